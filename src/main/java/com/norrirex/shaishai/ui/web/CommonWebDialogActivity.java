/*
 * Shows a web page in a dialog-style activity that reports no login required, taking its URL from
 * the same "common_web_url" extra that CommonWebActivity uses. onCreate works out the dialog
 * height from the screen size. setupWebView then writes that height into the view's layout params,
 * turns on JavaScript and installs DialogWebViewClient so that links open in place.
 */
package com.norrirex.shaishai.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.base.BaseActivity;
import com.jaldezo.toolkit.util.DeviceUtil;

/**
 * Web Dialog，高度为屏幕高度的一半
 */
public class CommonWebDialogActivity extends BaseActivity {

	private WebView webView;
	private int dialogHeight;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_webview);
        
        // Must be computed before setupWebView, which copies it into the layout params.
        dialogHeight = DeviceUtil.getScreenSize(this).y / 2;
        webView = (WebView) findViewById(R.id.common_dialog_webview);

		Intent intent = this.getIntent();
		String url = intent.getStringExtra("common_web_url");

		webView.loadUrl(url);

		setupWebView();
    }

	@Override
	protected boolean requiresLogin() {
		return false;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.height = dialogHeight;
        webView.setLayoutParams(layoutParams);
        
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new DialogWebViewClient(this));
	}
}
