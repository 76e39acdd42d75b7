package com.norrirex.shaishai.ui.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norrirex.shaishai.R;

/**
 * A mask view consisting of four dark wings around a bordered clipping window.
 */
public class ImageClipMaskView extends View {

    private int shortPadding = 0; //the padding of the shorter edge
    /**
     * Derived in onDraw from the view size, not read from attributes, so it stays 0 until the
     * first draw.
     */
    private int longPadding = 0; //the padding of the longer edge
    private Paint paint;
    private int borderColor = Color.parseColor("#FFFFFF"); // border color of clipping window
    private int borderWidth = 1; // border width of clipping window, unit: pixel
    private int clipLeft = 0;
    private int clipTop = 0;
    private int clipRight = 0;
    private int clipBottom = 0;
    private int clipWindowWidth; //current clipping window's width, using this width to clip image

    public ImageClipMaskView(Context context) {
        this(context, null);
    }

    public ImageClipMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageClipMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default border is 1dp converted to pixels. An XML value read below replaces it and
        // is already in pixels.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth,
                getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageClipMaskView);
            try {
                shortPadding = ta.getDimensionPixelSize(0, shortPadding);
                borderWidth = ta.getDimensionPixelSize(1, borderWidth);
                borderColor = ta.getColor(2, borderColor);
            } finally {
                ta.recycle();
            }
        }
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * The clip getters read bounds written by onDraw, so before the first draw each one returns
     * only plus or minus borderWidth.
     */
    public int getClippingLeft() {
        return clipLeft + borderWidth;
    }

    public int getClippingTop() {
        return clipTop + borderWidth;
    }

    public int getClippingRight() {
        return clipRight - borderWidth;
    }

    public int getClippingBottom() {
        return clipBottom - borderWidth;
    }

    public int getShortPadding() {
        return shortPadding;
    }

    public int getLongPadding() {
        return longPadding;
    }

    public int getClipWindowWidth() {
        return clipWindowWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        // A square view takes the wide branch. In both branches the window is a square with side
        // clipWindowWidth.
        if (height > width) {
            //tall view
            clipWindowWidth = width - (shortPadding * 2);
            longPadding = (height - clipWindowWidth) / 2;
            //drawing four dark wings
            paint.setColor(Color.parseColor("#7f000000"));
            // Style is set on every draw because the same paint is left in STROKE after the border
            // is drawn.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, shortPadding, height, paint); //left dark wing
            canvas.drawRect(width - shortPadding, 0, width, height, paint); //right dark wing
            // Top and bottom wings span only between the side wings, so the translucent fill never
            // overlaps and darkens the corners.
            canvas.drawRect(shortPadding, 0, width - shortPadding, longPadding, paint); //top dark wing
            canvas.drawRect(shortPadding, height - longPadding, width - shortPadding, height, paint); //bottom dark wing
            //drawing clipping window border
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            // calculate the actual clipping area boundary
            clipLeft = shortPadding;
            clipTop = longPadding;
            clipRight = width - shortPadding;
            clipBottom = height - longPadding;
            // draw border around clipping window
            canvas.drawRect(clipLeft, clipTop, clipRight, clipBottom, paint);
        } else {
            //wide view
            clipWindowWidth = height - (shortPadding * 2);
            // Same layout as the tall branch with the axes swapped, e.g. height 720, width 1280
            // gives longPadding 320 on the left and right.
            longPadding = (width - clipWindowWidth) / 2;
            //drawing four dark wings
            paint.setColor(Color.parseColor("#7f000000"));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, longPadding, height, paint); //left dark wing
            canvas.drawRect(width - longPadding, 0, width, height, paint); //right dark wing
            canvas.drawRect(longPadding, 0, width - longPadding, shortPadding, paint); //top dark wing
            canvas.drawRect(longPadding, height - shortPadding, width - longPadding, height, paint); //bottom dark wing
            //drawing clipping window border
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            // calculate the actual clipping area boundary
            clipLeft = longPadding;
            clipTop = shortPadding;
            clipRight = width - longPadding;
            clipBottom = height - shortPadding;
            // draw border around clipping window
            canvas.drawRect(clipLeft, clipTop, clipRight, clipBottom, paint);
        }
    }
}
