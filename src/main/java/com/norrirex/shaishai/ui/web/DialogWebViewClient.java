/*
 * Does the same for CommonWebDialogActivity: each tapped URL is loaded into the same view and true
 * is returned, so navigation stays inside the dialog.
 */
package com.norrirex.shaishai.ui.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class DialogWebViewClient extends WebViewClient {

	final CommonWebDialogActivity activity;
	
	DialogWebViewClient(CommonWebDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);		// no new intent, no internet-app
		return true;
	}
}
