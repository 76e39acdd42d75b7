/*
 * Sends the prepared share image to WeChat, either to a friend chat or to the timeline depending
 * on the "extra_share_weixin_timeline" intent extra, and handles WeChat's reply. onCreate
 * registers the API, sets the title and checks timeline support. onBitmapReady builds the image
 * message with a scaled thumbnail. Replies return through handleIntent into onResp, which toasts
 * the outcome, records a successful share and finishes.
 */
package com.norrirex.shaishai.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.share.ShareEntryActivity;
import com.norrirex.shaishai.ui.comp.share.SharePlatformDialog.SharePlatform;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

public class WXEntryActivity extends ShareEntryActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * A value above zero means timeline sharing; it selects the title, share platform, analytics
     * media type and request scene.
     */
    private int shareToTimeline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");

        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves the value at 0, which means sending to a friend.
            shareToTimeline = intent.getIntExtra("extra_share_weixin_timeline", 0);
        }

        // finish() does not return early, so the setup below still runs after the unsupported
        // toast.
        if (shareToTimeline > 0) {
            customActionBar.setTitle("分享到朋友圈");
            int wxVersion = wxApi.getWXAppSupportAPI();
            // minimum WeChat API level that supports sharing to the timeline
            if (wxVersion < 553779201) {
                ToastUtils.showToastRes(this, R.string.weixin_share_errcode_api_unsupport);
                finish();
            }
        } else {
            customActionBar.setTitle("发送给朋友");
        }

        if (savedInstanceState != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this reply intent rather than the
        // launching one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "微信分享");
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // The value starts as the unknown-error text, which ERR_COMM and any unlisted code keep.
        // Only ERR_OK records the share and the analytics event, and every path toasts and
        // finishes.
        int result = R.string.weixin_share_errcode_unknown;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_COMM:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.weixin_share_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.weixin_share_errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_OK:
                share(shareToTimeline > 0 ? SharePlatform.WEIXIN_TIMELINE : SharePlatform.WEIXIN_FRIENDS);
                UMPlatformData.UMedia shareType = shareToTimeline > 0
                        ? UMPlatformData.UMedia.WEIXIN_CIRCLE
                        : UMPlatformData.UMedia.WEIXIN_FRIENDS;
                MobclickAgent.onSocialEvent(this,
                        new UMPlatformData(shareType, (user == null ? "unknow" : user.getId())));
                result = R.string.weixin_share_errcode_success;
                break;
        }

        ToastUtils.showToastRes(this, result);
        finish();
    }

    @Override
    protected void onBitmapReady() {
        WXImageObject imgObj = new WXImageObject(shareBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The longer side becomes 200 and the other side is scaled and rounded. For example,
        // 800x600 gives 600*200/800+0.5 = 150.5, truncated to 150, so the thumbnail is 200x150. A
        // square image takes the else branch and comes out as 200x200.
        int width = photo.getWidth();
        int height = photo.getHeight();

        // 设置缩略图
        int thumb_size = 200;
        int targetWidth = thumb_size;
        int targetHeight = thumb_size;
        if (width > height) {
            targetHeight = (int) ((float) height * thumb_size / width + 0.5f);
        } else {
            targetWidth = (int) ((float) width * thumb_size / height + 0.5f);
        }

        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, targetWidth, targetHeight, true);
        // createScaledBitmap can return the source object itself when no scaling is needed, so the
        // source is recycled only when a new bitmap was made.
        if (thumbBmp != shareBitmap) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        msg.thumbData = ImageHelper.compressToBytes(thumbBmp, 32 * 1024, true);

        msg.title = message;
        msg.description = message;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = shareToTimeline > 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * The result is the type followed by the current millisecond count, for example "img" plus
     * those digits; a null type yields the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
