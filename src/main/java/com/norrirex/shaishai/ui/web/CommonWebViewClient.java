/*
 * Keeps links tapped in CommonWebActivity inside its WebView by loading each URL into the view and
 * returning true, so no other app is asked to handle them.
 */
package com.norrirex.shaishai.ui.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CommonWebViewClient extends WebViewClient {

	final CommonWebActivity activity;
	
	CommonWebViewClient(CommonWebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);		// no new intent, no internet-app
		return true;
	}
}
