/*
 * Shows a web page in a full-screen activity with a second-level action bar, and reports that no
 * login is required. Callers use either start overload, which puts the URL under the
 * "common_web_url" extra. onCreate reads that extra back and loads it once setupWebView has turned
 * on JavaScript, installed the in-view link client and installed TitleUpdater, which copies page
 * titles into the action bar. Back walks the page history first and leaves the activity only when
 * there is none.
 */
package com.norrirex.shaishai.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.jaldezo.toolkit.ui.custom.ProgressWebView;

public class CommonWebActivity extends CustomSecondLevelActionBarActivity {

	private ProgressWebView webView;
	
	@Override
	protected boolean requiresLogin() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_webview);
		
		this.webView = (ProgressWebView) this.findViewById(R.id.common_webview);
		// Runs before loadUrl so that the first page already uses these settings and clients.
		setupWebView();

		Intent intent = this.getIntent();
		String url = intent.getStringExtra("common_web_url");

		webView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		WebSettings settings = webView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		
		JsInterface jsInterface = new JsInterface(this);
		// The JavaScript bridge is registered only from API 17 up, so on older devices pages see
		// no "shaishai" object.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(jsInterface, "shaishai");
		}
		
		webView.setWebViewClient(new CommonWebViewClient(this));
		webView.setWebChromeClientWrapper(new TitleUpdater(this));		
	}
	
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Resolves the URL from a string resource, then hands it to the String overload.
	 */
	public static void start(Context context, int stringResourceId) {
		String url = context.getString(stringResourceId);
		start(context, url);
	}
	
	public static void start(Context context, String url) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("common_web_url", url);
		context.startActivity(intent);
	}
	
    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
    	// Starts with an empty title, which TitleUpdater fills in once the page reports one.
    	return new CustomSecondLevelActionBar(this, "");
    }
	
	private class JsInterface {

		private Context context;
		
		public JsInterface(Context context) {
			this.context = context;
		}
	}
}
