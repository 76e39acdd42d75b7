/*
 * Shows a hit-point value as "score/max" text next to an optional icon in a horizontal row, styled
 * from XML attributes.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Memeda;

public class PhotoHitPointTextView extends LinearLayout
{
    private Drawable icon = null;

    private int iconPadding = 0;

    private int textSizePx = 0;

    /**
     * These defaults apply when an attribute is absent or the view is created in code.
     */
    private int textColor = Color.parseColor("#F56C6C");

    private ImageView iconView;

    private TextView textView;

    public PhotoHitPointTextView(Context context)
    {
        super(context);
        init(context, null);
    }

    public PhotoHitPointTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.photo_hit_point_text, this, true);
        iconView = (ImageView) rootView
                .findViewById(R.id.image_photo_hit_point_icon);
        textView = (TextView) rootView
                .findViewById(R.id.text_photo_hit_point);

        // Attributes are read by index from two styleables: the icon and its padding from
        // PhotoHitPointTextView, and the text size and color from CustomAttrs. Both arrays are
        // recycled even if reading fails.
        if (attrs != null)
        {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.PhotoHitPointTextView);
            final TypedArray b = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomAttrs);
            try
            {
                icon = a.getDrawable(0);
                iconPadding = a.getDimensionPixelSize(1, iconPadding);
                textSizePx = b.getDimensionPixelSize(0, textSizePx);
                textColor = b.getColor(1, textColor);
            } finally
            {
                a.recycle();
                b.recycle();
            }
        }

        // The padding goes on the icon's right side, spacing it from the text.
        iconView.setPadding(0, 0, iconPadding, 0);
        iconView.setImageDrawable(icon);

        textView.setTextColor(textColor);
        // A size of 0 keeps the layout's own text size, and any set size is applied in raw pixels.
        if (textSizePx > 0)
        {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }

        this.setOrientation(HORIZONTAL);
    }

    /**
     * Placeholder text shown until setMemeda is called.
     */
    public void showLoading()
    {
        textView.setText("加载中...");
    }

    /**
     * A null memeda shows "?/?". Otherwise a score of 30 and a max of 100 read "30/100".
     */
    public void setMemeda(Memeda memeda)
    {
        if (memeda == null)
        {
            textView.setText("?/?");
        } else
        {
            StringBuilder sb = new StringBuilder();
            sb.append(memeda.getScore()).append("/").append(
                    memeda.getMaxScore());
            textView.setText(sb.toString());
        }
    }
}
