/*
 * A badge naming who gave a photo its first kiss. setKisserName shows the prefixed name in white,
 * while playKissAnimation switches the text to the loot message in the loot colour and wobbles the
 * name panel. The loot colour stays until setKisserName is called again.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.util.OscillatingInterpolator;

/**
 * Photo kisser badge comp.
 */
public class PhotoKisserBadgeView extends LinearLayout {

    private Resources resources;

    private ViewGroup namePanel;
    private TextView nameText;

    private int lootColor;

    public PhotoKisserBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public PhotoKisserBadgeView(Context context) {
        super(context);

        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {

        resources = context.getResources();

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.photo_kisser_badge, this, true);

        namePanel = (ViewGroup) rootView.findViewById(R.id.panel_photo_kisser_name);
        nameText = (TextView) rootView.findViewById(R.id.text_photo_kisser_name);

        // Read once at init and reused by every playKissAnimation call.
        lootColor = resources.getColor(R.color.memeda_kisser_badge_loot_color);

        setOrientation(HORIZONTAL);
    }

    public void setKisserName(String kisserName) {

        // Resets the colour a previous kiss animation may have changed.
        nameText.setTextColor(Color.WHITE);
        nameText.setText("初吻: " + kisserName);
    }

    public void playKissAnimation() {

        nameText.setTextColor(lootColor);
        nameText.setText("你获得了一枚初吻");

        // Rotates up to 10 degrees counter-clockwise around the panel's left edge at mid-height.
        Animation animation = new RotateAnimation(0, -10, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new OscillatingInterpolator(4));
        animation.setDuration(800);
        // Without fill-after the panel snaps back to its unrotated pose when the 800 ms run ends.
        animation.setFillAfter(false);

        namePanel.startAnimation(animation);
    }
}
