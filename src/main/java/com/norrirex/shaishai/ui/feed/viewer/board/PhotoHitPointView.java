/*
 * A hit-point bar with a current/total text label. setHitPoint, showLoading and showUnknown all go
 * through updateValue, which stores the values and rewrites the text. It then posts either a
 * one-shot width refresh or a BarAnimationRunnable that eases the bar from the old ratio to the
 * new one over a second. onMeasure derives the bar's maximum width, and updateBarWidth scales the
 * health bar's layout width within it.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.LayoutParamsUtil;

/**
 * Photo take hit comp.
 */
public class PhotoHitPointView extends LinearLayout {

    /**
     * Both start at 1, so the first animated update starts from a full ratio of 1.0.
     */
    private int totalValue = 1;
    private int currentValue = 1;
    private int barMaxWidth = 0;

    private ViewGroup barPanel;
    private ImageView placeholderImage;
    private View healthBar;
    private ViewGroup textPanel;
    private TextView valueText;

    private BarRefreshRunnable barRefresher;
    private BarAnimationRunnable barAnimation;

    public PhotoHitPointView(Context context) {
        super(context);
        init(context, null);
    }

    public PhotoHitPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PhotoHitPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_hit_point_bar, this, true);
        LayoutParamsUtil.setMatchWidthWrapHeight(this);

        setBaselineAligned(false);
        setOrientation(HORIZONTAL);
        setPadding(0, 0, 0, 0);

        barPanel = (ViewGroup) findViewById(R.id.panel_photo_hit_point_bar);
        placeholderImage = (ImageView) findViewById(R.id.image_photo_hit_point_placeholder);
        healthBar = findViewById(R.id.view_photo_health_bar);

        textPanel = (ViewGroup) findViewById(R.id.panel_photo_hit_point_text);
        valueText = (TextView) findViewById(R.id.text_photo_hit_point_value);

        barRefresher = new BarRefreshRunnable();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // At least 1, so the bar always has a width to scale against; a 300 px panel with a 40 px
        // placeholder gives 260.
        barMaxWidth = Math.max(1, barPanel.getMeasuredWidth() - placeholderImage.getMeasuredWidth());
    }

    public void setHitPoint(int current, int total, boolean needAnimation) {

        updateValue(current, total, needAnimation);
    }

    public void showLoading() {

        // An empty bar (0 of 1); the text is overwritten after updateValue, which writes its own
        // current/total text.
        updateValue(0, 1, false);

        valueText.setText("加载中...");
    }

    public void showUnknown() {

        // A full bar (1 of 1) shown behind the unknown-value text.
        updateValue(1, 1, false);

        valueText.setText("?/?");
    }

    public ViewGroup getBarPanel() {

        return barPanel;
    }

    public ViewGroup getTextPanel() {

        return textPanel;
    }

    private void updateValue(int current, int total, boolean needAnimation) {

        // Update layout
        requestLayout();

        // An animation still running from an earlier update would overwrite the new width.
        removeCallbacks(barAnimation);

        // Update bar width
        if (needAnimation == false) {

            // Posted rather than run, so the width is set on a later pass of the UI thread after
            // the requested layout; it reads the fields assigned below.
            post(barRefresher);
        }
        else
        {
            // Must be computed before the fields are overwritten below, since this is the starting
            // ratio. Each animated call posts its own runnable in place of the last one.
            float fromCurrent = (float) currentValue / totalValue;
            float toCurrent = (float) current / total;
            barAnimation = new BarAnimationRunnable(fromCurrent, toCurrent);
            post(barAnimation);
        }

        // Set current value
        currentValue = current;
        totalValue = total;

        // Set text view
        valueText.setText(new StringBuilder().append(current).append("/").append(total).toString());
    }

    private void updateBarWidth(float currentValue, float totalValue) {

        int newWidth;

        // A negative current or a non-positive total draws an empty bar.
        if (currentValue < 0 || totalValue <= 0) {

            newWidth = 0;
        }
        else {

            // Scales the ratio to the bar, rounded and capped: 3 of 4 on a 260 px bar gives
            // round(195) = 195, and 5 of 4 is capped at 260.
            newWidth = Math.min(barMaxWidth, Math.round(barMaxWidth * currentValue / totalValue));
        }

        ViewGroup.LayoutParams params = healthBar.getLayoutParams();
        params.width = newWidth;
        healthBar.setLayoutParams(params);
    }

    private class BarRefreshRunnable implements Runnable {

        @Override
        public void run() {

            updateBarWidth(currentValue, totalValue);
        }
    }

    /**
     * Eases the bar between two current/total ratios over 1000 ms, re-posting itself on the view
     * every 16 ms.
     */
    private class BarAnimationRunnable implements Runnable {

        private final Interpolator interpolator;

        private float fromValue;
        private float toValue;
        /**
         * Negative until the first run, which only records the start time and schedules the first
         * frame.
         */
        private long startTime = -1;

        public BarAnimationRunnable(float fromValue, float toValue) {

            this.fromValue = fromValue;
            this.toValue = toValue;

            this.interpolator = new DecelerateInterpolator();
        }

        @Override
        public void run() {

            long milliSeconds = 1000;

            if (startTime < 0) {

                startTime = System.currentTimeMillis();

                postDelayed(this, 16);
            }
            else {

                // Calculate progress
                long duration = System.currentTimeMillis() - startTime;
                // Elapsed time mapped onto the 1000 ms scale and clamped to 0..1000; with a 1000
                // ms duration this equals the elapsed milliseconds.
                long newDuration = duration * 1000 / milliSeconds;
                if (newDuration > milliSeconds) {
                    newDuration = milliSeconds;
                }
                if (newDuration < 0) {
                    newDuration = 0;
                }

                // Finish animation
                if (newDuration >= milliSeconds) {

                    // Draw to target
                    updateBarWidth(toValue * totalValue, totalValue);
                    // Returning without re-posting ends the animation at exactly the target ratio.
                    return;
                }

                // Calculate current value
                float offsetValue = toValue - fromValue;
                float progressRate = (float) newDuration / milliSeconds;
                // Decelerating ease: at 500 ms, progress 0.5 maps to 0.75, so going from 1.0 to
                // 0.5 gives 0.75 × -0.5 + 1.0 = 0.625.
                float newValue = interpolator.getInterpolation(progressRate) * offsetValue + fromValue;

                // The ratio is turned back into a value with the current totalValue field, which
                // updateBarWidth divides out again.
                updateBarWidth(newValue * totalValue, totalValue);

                postDelayed(this, 16);
            }
        }
    }
}
