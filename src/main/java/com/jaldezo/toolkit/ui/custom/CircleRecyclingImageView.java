/*
 * Draws the inherited image clipped to a circle centred in the padded content area, then strokes
 * an optional ring over it. The constructor reads border width, colour and overlay flag once into
 * a stroke paint. onDraw recomputes centre and radius from the current size and padding on every
 * frame, so nothing has to be recalculated on layout.
 */
package com.jaldezo.toolkit.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.jaldezo.toolkit.ResourceIds;
import com.jaldezo.toolkit.util.image.RecyclingImageView;

/**
 * Shows its image cut to a circle, with an optional ring around it. Without border_overlay the
 * image is shrunk to sit inside the ring; with it the ring is drawn over the image's edge.
 */
public class CircleRecyclingImageView extends RecyclingImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	/**
	 * Ring width in pixels; zero means no ring is drawn and the clip keeps the full radius.
	 */
	private int borderWidth;
	private boolean borderOverlay;

	public CircleRecyclingImageView(Context context) {
		this(context, null);
	}

	public CircleRecyclingImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleRecyclingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Passing defStyleAttr lets a theme style supply these attributes; the TypedArray must be
		// recycled, hence the finally.
		TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CircleRecyclingImageView, defStyleAttr, 0);
		try {
			borderWidth = ta.getDimensionPixelSize(ResourceIds.Styleable.CircleRecyclingImageView_border_width, 0);
			borderPaint.setColor(ta.getColor(ResourceIds.Styleable.CircleRecyclingImageView_border_color, Color.BLACK));
			borderOverlay = ta.getBoolean(ResourceIds.Styleable.CircleRecyclingImageView_border_overlay, false);
		} finally {
			ta.recycle();
		}
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centre of the padded content area, e.g. width 200 with paddings 10 and 10 gives cx = 10
		// + 180 / 2 = 100.
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The smaller half-size makes the circle fit a non-square view, e.g. content 180 x 120
		// gives radius 60.
		float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop());
		clipPath.reset();
		// Without overlay the clip shrinks by the whole border width so the image sits inside the
		// ring; with overlay it keeps the full radius and the ring covers its edge.
		clipPath.addCircle(cx, cy, borderOverlay ? radius : radius - borderWidth, Path.Direction.CW);
		// save and restore keep the clip from also cutting the ring drawn afterwards.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its path, so radius minus half the width puts the ring's
			// outer edge on radius, e.g. radius 60 and width 4 draw at 58, covering 56 to 60.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
