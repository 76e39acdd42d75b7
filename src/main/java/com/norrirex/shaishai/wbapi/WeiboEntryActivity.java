/*
 * Shares the message text plus the prepared bitmap to Weibo and reacts to the Weibo app's reply.
 * onCreate registers the share API, and onBitmapReady builds and sends the request. The reply
 * comes back through handleWeiboResponse into onResponse, which shows a toast, records a
 * successful share and closes the activity.
 */
package com.norrirex.shaishai.wbapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.share.ShareEntryActivity;
import com.norrirex.shaishai.ui.comp.share.SharePlatformDialog.SharePlatform;
import com.norrirex.shaishai.util.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

public class WeiboEntryActivity extends ShareEntryActivity implements IWeiboHandler.Response {
    private IWeiboShareAPI shareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        shareApi.registerApp();
        // A reply carried by the launching intent is handled here only when the activity is being
        // recreated; a fresh launch handles nothing at this point.
        if (savedInstanceState != null) {
            shareApi.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When Weibo returns to a running instance, its reply arrives as a new intent and is
        // parsed directly from that argument.
        shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "微博分享");
    }

    @Override
    public void onResponse(BaseResponse resp) {
        // Every response ends with finish(), and a code other than 0, 1 or 2 shows no toast at
        // all. On success, the analytics event uses the user's id, or the literal "unknow" when no
        // user is set.
        switch (resp.errCode) {
            case 0: // success
                ToastUtils.showToastRes(this, R.string.weibo_share_toast_share_success);
                share(SharePlatform.WEIBO);
                MobclickAgent.onSocialEvent(this,
                        new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO,
                        (user == null ? "unknow" : user.getId())));
                break;
            case 1: // canceled
                ToastUtils.showToastRes(this, R.string.weibo_share_toast_share_canceled);
                break;
            case 2: // failed
                Toast.makeText(this, getString(R.string.weibo_share_toast_share_failed) + "Error Message: " + resp.errMsg,
                        Toast.LENGTH_SHORT).show();
                break;
        }
        finish();
    }

    @Override
    protected void onBitmapReady() {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        message.textObject.text = this.message;
        message.imageObject = new ImageObject();
        message.imageObject.setImageObject(shareBitmap);
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction string that tags this
        // request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        shareApi.sendRequest(this, request);
    }
}
