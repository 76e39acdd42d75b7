/*
 * Receives page titles from ProgressWebView and writes each one into CommonWebActivity's action
 * bar, so the bar follows the current page.
 */
package com.norrirex.shaishai.ui.web;

import android.webkit.WebView;

import com.jaldezo.toolkit.ui.custom.ProgressWebView;

class TitleUpdater implements ProgressWebView.TitleListener {

	final CommonWebActivity activity;
	
	TitleUpdater(CommonWebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTitleReceived(WebView view, String title) {
		activity.customActionBar.setTitle(title);
	}
}
