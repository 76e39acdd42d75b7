/*
 * Provides a second-level action bar with a home button, a title and an optional subtitle, all
 * inflated from its layout in initView. Titles can be given before or after inflation: the setters
 * store the text and push it to the text views once they exist, and initView applies any stored
 * text. Pressing the home button calls goBack, which hands the press to the hosting Activity's
 * back handling when the view's context is an Activity.
 */
package com.norrirex.shaishai.ui.comp.actionbar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class CustomSecondLevelActionBar extends LinearLayout {

	private ImageView homeButton;
	private TextView titleView;
	private TextView subTitleView;

	/**
	 * Stored apart from the views so that text set while the views are still null is not lost.
	 */
	private CharSequence title;
	private CharSequence subTitle;

	public CustomSecondLevelActionBar(Context context) {
		super(context);
		initView(context, null);
	}

	public CustomSecondLevelActionBar(Context context, String title) {
		super(context);

		// initView must run before setTitle so that titleView exists and the text is shown at
		// once.
		initView(context, null);
		this.setTitle(title);
	}

	public CustomSecondLevelActionBar(Context context, int titleResId) {
		super(context);

		initView(context, null);
		// titleResId must name a string resource; getString throws Resources.NotFoundException
		// otherwise.
		this.setTitle(this.getResources().getString(titleResId));
	}

	public CustomSecondLevelActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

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

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.custom_actionbar_second_level,
				this, true);

		this.homeButton = (ImageView) view
				.findViewById(R.id.custom_actionbar_home);
		titleView = (TextView) view
				.findViewById(R.id.text_custom_actionbar_title);
		subTitleView = (TextView) view
				.findViewById(R.id.text_custom_actionbar_subtitle);

		homeButton.setOnClickListener(new BackClickListener());

		// Only non-empty stored text is applied, and the subtitle view is made visible only then,
		// so the layout's own visibility is kept otherwise.
		if (!TextUtils.isEmpty(title)) {
			this.titleView.setText(title);
		}

		if (!TextUtils.isEmpty(subTitle)) {
			this.subTitleView.setVisibility(View.VISIBLE);
			this.subTitleView.setText(subTitle);
		}
	}

	public void setTitle(CharSequence title) {
		this.title = title;

		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Makes the subtitle visible even when the text is null or empty.
	 */
	public void setSubTitle(CharSequence subTitle) {
		this.subTitle = subTitle;

		if (subTitleView != null) {
			subTitleView.setVisibility(View.VISIBLE);
			subTitleView.setText(subTitle);
		}
	}

	/**
	 * Any context that is not itself an Activity, such as a wrapper around one, makes this do
	 * nothing.
	 */
	public void goBack() {
		Context context = this.getContext();

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.onBackPressed();
		}
	}

	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			goBack();
		}
	}
}
