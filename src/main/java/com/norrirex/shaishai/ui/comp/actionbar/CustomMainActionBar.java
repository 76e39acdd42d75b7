/*
 * Inflates the main action bar layout into this view, then forces its own layout params so the bar
 * wraps its content's width and fills its parent's height.
 */
package com.norrirex.shaishai.ui.comp.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrirex.shaishai.R;

public class CustomMainActionBar extends LinearLayout {

	public CustomMainActionBar(Context context) {
		super(context);
		initView(context, null);
	}

	public CustomMainActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(
				R.layout.custom_actionbar_main, this, true);

		// New params are created only when none are set; existing params are changed in place, so
		// their other fields are kept.
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		
		this.setLayoutParams(lp);
	}
}
