// Stand-in for the polites GestureImageView (an outside view): shows its image fitted and centred,
// lets the user zoom it by pinching and move it by dragging, and reports scale and position to its
// listener; reset() puts the image back to its fitted place. A clip padding makes it fit the window
// inside that padding instead of the whole view.
package com.polites.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
    // The library's listener (its onTouch is left out: nothing here reports it): onScale, the scale
    // changed; onPosition, the image moved.
    public interface GestureImageViewListener {
        void onScale(float scale);

        void onPosition(float x, float y);
    }

    private GestureImageViewListener listener;
    private final PointF position = new PointF();
    private float scale;
    private final int[] clip = new int[4];
    private ScaleGestureDetector scaler;
    private GestureDetector mover;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector d) {
                scale = Math.max(getFitScale() / 2, Math.min(scale * d.getScaleFactor(), getFitScale() * 5));
                if (listener != null) listener.onScale(scale);
                invalidate();
                return true;
            }
        });
        mover = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                position.offset(-dx, -dy);
                if (listener != null) listener.onPosition(position.x, position.y);
                invalidate();
                return true;
            }

            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        this.listener = listener;
    }

    public void setClipPadding(int left, int top, int right, int bottom) {
        clip[0] = left;
        clip[1] = top;
        clip[2] = right;
        clip[3] = bottom;
        reset();
    }

    public int getImageWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    public int getImageHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    public float getFitScaleHorizontal() {
        return getImageWidth() <= 0 ? 1f : (float) (getWidth() - getPaddingLeft() - getPaddingRight() - clip[0] - clip[2]) / getImageWidth();
    }

    public float getFitScaleVertical() {
        return getImageHeight() <= 0 ? 1f : (float) (getHeight() - getPaddingTop() - getPaddingBottom() - clip[1] - clip[3]) / getImageHeight();
    }

    private float getFitScale() {
        float h = getFitScaleHorizontal(), v = getFitScaleVertical();
        return getScaleType() == ScaleType.CENTER_CROP || clip[0] + clip[1] > 0 ? Math.max(h, v) : Math.min(h, v);
    }

    public float getScale() {
        if (scale <= 0) reset();
        return scale;
    }

    public int getScaledWidth() {
        return Math.round(getImageWidth() * getScale());
    }

    public int getScaledHeight() {
        return Math.round(getImageHeight() * getScale());
    }

    public PointF getPosition() {
        if (scale <= 0) reset();
        return position;
    }

    public void reset() {
        scale = getFitScale();
        position.set(getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        if (!scaler.isInProgress()) mover.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) return;
        float s = getScale();
        d.setBounds(0, 0, getImageWidth(), getImageHeight());
        int count = canvas.save();
        canvas.translate(position.x - getImageWidth() * s / 2, position.y - getImageHeight() * s / 2);
        canvas.scale(s, s);
        d.draw(canvas);
        canvas.restoreToCount(count);
    }
}
