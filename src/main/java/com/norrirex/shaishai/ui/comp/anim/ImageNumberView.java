/*
 * Shows an integer as a horizontal row of digit images. setNumber rebuilds the row on each call:
 * it removes the old children, adds a minus image for negatives, then adds one image per character
 * of the number's decimal text. Each image has wrap-content size and is centred vertically.
 */
package com.norrirex.shaishai.ui.comp.anim;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrirex.shaishai.R;

public class ImageNumberView extends LinearLayout {

	private Context context;

	private int number;

	public ImageNumberView(Context context) {
		super(context);
		initView(context, null);
	}

	public ImageNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * Zero padding and a transparent background mean only the digit images are drawn.
	 */
	private void initView(Context context
			, AttributeSet attrs) {

		this.context = context;
		this.setOrientation(HORIZONTAL);
		this.setPadding(0, 0, 0, 0);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * For 305 the text is "305", so the row becomes three images, for 3, 0 and 5; earlier children
	 * are removed first, so calls never accumulate.
	 */
	public void setNumber(int number) {
		this.number = number;

		removeAllViews();

		if (number < 0) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.minus);

			addView(iv, createLayoutParams());
		}

		// For -42 the text is "-42", so after the minus image the loop also passes '-' to
		// createDigitView, then 4 and 2.
		String str = "" + number;
		int len = str.length();

		for (int i = 0; i < len; ++i) {
			char ch = str.charAt(i);
			ImageView iv = createDigitView(ch);
			addView(iv, createLayoutParams());
		}
	}

	public int getNumber() {
		return number;
	}

	/**
	 * Characters other than 0 to 9, such as '-', fall through the switch and give an ImageView
	 * with no image.
	 */
	private ImageView createDigitView(char ch) {
		ImageView iv = new ImageView(context);

		switch (ch) {
		case '0':
			iv.setImageResource(R.drawable.zero);
			break;
		case '1':
			iv.setImageResource(R.drawable.one);
			break;
		case '2':
			iv.setImageResource(R.drawable.two);
			break;
		case '3':
			iv.setImageResource(R.drawable.three);
			break;
		case '4':
			iv.setImageResource(R.drawable.four);
			break;
		case '5':
			iv.setImageResource(R.drawable.five);
			break;
		case '6':
			iv.setImageResource(R.drawable.six);
			break;
		case '7':
			iv.setImageResource(R.drawable.seven);
			break;
		case '8':
			iv.setImageResource(R.drawable.eight);
			break;
		case '9':
			iv.setImageResource(R.drawable.nine);
			break;
		}

		return iv;
	}

	/**
	 * Wrap-content size with vertical centring keeps digits of different heights aligned on one
	 * centre line.
	 */
	private LinearLayout.LayoutParams createLayoutParams() {

		LinearLayout.LayoutParams pparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pparams.gravity = Gravity.CENTER_VERTICAL;

		return pparams;
	}

}
