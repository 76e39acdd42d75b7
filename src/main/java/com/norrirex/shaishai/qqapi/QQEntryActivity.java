/*
 * Shares a prepared image to QQ friends or QQ Zone through the Tencent SDK; a positive
 * "extra_share_qzone" intent extra means Zone. onBitmapReady builds the share request from
 * imagePath. ShareListener then shows a toast for the outcome and finishes. Only on success does
 * it also record the share through share() and a Umeng social event.
 */
package com.norrirex.shaishai.qqapi;

import android.content.Intent;
import android.os.Bundle;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.share.ShareEntryActivity;
import com.norrirex.shaishai.ui.comp.share.SharePlatformDialog.SharePlatform;
import com.norrirex.shaishai.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import org.json.JSONObject;

/**
 * 发送QQ和QQ空间分享消息。
 * 
 */
public class QQEntryActivity extends ShareEntryActivity {
	
	/**
	 * Stays 0 when there is no intent or no extra, which means sharing to QQ friends.
	 */
	private int shareToQzone;
	
	private Tencent tencent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		
		Intent intent = getIntent();
		if(intent != null) {
			shareToQzone = intent.getIntExtra("extra_share_qzone", 0);
		}
		
		// The same positive test also picks the cflag, the analytics media and the share platform
		// later on.
		if(shareToQzone > 0) {
			customActionBar.setTitle("分享到QQ空间");
		} else {
			customActionBar.setTitle("发送给QQ好友");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Forwarding lets the Tencent SDK deliver the share result to the ShareListener.
		tencent.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "QQ分享");
	}
	
	@Override
	protected void onBitmapReady() {
		Bundle arguments = new Bundle();
		arguments.putString("imageLocalUrl", imagePath);
		arguments.putString("appName", getString(R.string.app_name));
		// These keys form the argument bundle for Tencent's shareToQQ; imagePath is a field of the
		// base class.
		arguments.putInt("req_type", 5);
		if(shareToQzone > 0)
			arguments.putInt("cflag", 1); // 用于分享到Qzone
		else
			arguments.putInt("cflag", 2); // 用于分享到QQ
		
		tencent.shareToQQ(QQEntryActivity.this, arguments, new ShareListener());
	}
	
	/**
	 * QQ分享消息的回调类
	 * 
	 */
	private class ShareListener implements IUiListener {
		
		@Override
		public void onComplete(Object response) {
			// Responses that are not a JSONObject are ignored, so the activity neither toasts nor
			// finishes.
			if(response instanceof JSONObject) {
				handleShareResult((JSONObject) response);
			}
		}
		
		protected void handleShareResult(JSONObject response) {
			ToastUtils.showLongToastRes(QQEntryActivity.this,
					R.string.qq_share_errcode_success);
			
			share(shareToQzone > 0 ? SharePlatform.QZONE : SharePlatform.QQ);
			
			UMPlatformData.UMedia shareMedia = shareToQzone > 0
					? UMPlatformData.UMedia.TENCENT_QZONE
					: UMPlatformData.UMedia.TENCENT_QQ;
			UMPlatformData event = new UMPlatformData(shareMedia,
					(user == null) ? "unknow" : user.getId());
			MobclickAgent.onSocialEvent(QQEntryActivity.this, event);
			
			finish();
		}
		
		@Override
		public void onError(UiError uiError) {
			String msg = null;
			// Any non-null error is shown with its code, whether or not it has a message.
			if(uiError != null) { 
				msg = getString(R.string.qq_share_errcode_fail_withcode, uiError.errorCode);
			} else {
				msg = getString(R.string.qq_share_errcode_fail);
			}
			ToastUtils.showToast(QQEntryActivity.this, msg);
			
			finish();
		}
		
		@Override
		public void onCancel() {
			ToastUtils.showLongToastRes(QQEntryActivity.this,
					R.string.qq_share_errcode_cancel);
			finish();
		}
	}
}
