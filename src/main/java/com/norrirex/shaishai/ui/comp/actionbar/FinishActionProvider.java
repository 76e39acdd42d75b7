/*
 * Supplies a menu item's action view: a text button whose title and enabled state can be set at
 * any time, are cached, and are applied when onCreateActionView inflates the view. Clicks go
 * through FinishClickListener, which reads the package-visible listener and actionView fields and
 * reports the finish to the OnFinishListener.
 */
package com.norrirex.shaishai.ui.comp.actionbar;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class FinishActionProvider extends ActionProvider {

	private TextView titleView;
	/**
	 * Package-visible so FinishClickListener can read them; actionView stays null until
	 * onCreateActionView has run.
	 */
	OnFinishListener listener;
	View actionView;
	/**
	 * The button starts disabled and cannot be pressed until setEnabled(true) is called.
	 */
	private boolean enabled = false;
	private CharSequence title;
	private Context context;

	public FinishActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View onCreateActionView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.feed_finish_action_provider, null);

		titleView = (TextView) view.findViewById(R.id.text_feed_finish_action);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		titleView.setOnClickListener(new FinishClickListener(this));
		titleView.setEnabled(enabled);

		this.actionView = view;
		return view;
	}

	@Override
	public View onCreateActionView(MenuItem forItem) {
		return super.onCreateActionView(forItem);
	}

	public void setListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setTitle(int titleId) {
		this.title = context.getString(titleId);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (titleView != null) {
			titleView.setEnabled(enabled);
		}
	}

	public interface OnFinishListener {

		void onFinish(View v);
	}
}
