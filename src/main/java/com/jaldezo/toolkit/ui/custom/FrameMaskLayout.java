package com.jaldezo.toolkit.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Overlay container over a screen, into which the fly and loot animations add their views.
 */
public class FrameMaskLayout extends FrameLayout {

	public FrameMaskLayout(Context context) {
		super(context);
	}

	public FrameMaskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
