/*
 * Sends a share request to the entry activity for the chosen platform, passing the photo, the
 * model user and a message chosen by getShareMessage as extras. Platforms that share one activity
 * are told apart by an int extra. A platform value not named in the switch starts nothing.
 */
package com.norrirex.shaishai.ui;

import android.content.Context;
import android.content.Intent;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.qqapi.QQEntryActivity;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.share.SharePlatformDialog;
import com.norrirex.shaishai.wbapi.WeiboEntryActivity;
import com.norrirex.shaishai.wxapi.WXEntryActivity;

/**
 * 分享界面的帮助类
 */
public class ShareHelper {

    public static void shareToPlatform(Context context, SharePlatformDialog.SharePlatform platform, Photo photo, User model) {
        // The message is built before the switch, so it is computed for every platform value,
        // including ones the switch ignores.
        String message = getShareMessage(context, photo);

        switch (platform) {
            case WEIXIN_FRIENDS:
            case WEIXIN_TIMELINE: {
                Intent intent = new Intent(context, WXEntryActivity.class);
                intent.putExtra("extra_photo", photo);
                intent.putExtra("extra_model", model);
                intent.putExtra("extra_message", message);
                // 1 marks WEIXIN_TIMELINE and 0 marks WEIXIN_FRIENDS; this flag is the only
                // difference between the two intents.
                intent.putExtra("extra_share_weixin_timeline", platform == SharePlatformDialog.SharePlatform.WEIXIN_TIMELINE ? 1 : 0);
                context.startActivity(intent);
                break;
            }
            case WEIBO: {
                Intent intent = new Intent(context, WeiboEntryActivity.class);
                intent.putExtra("extra_photo", photo);
                intent.putExtra("extra_model", model);
                intent.putExtra("extra_message", message);
                context.startActivity(intent);
                break;
            }
            case QQ:
            case QZONE: {
                Intent intent = new Intent(context, QQEntryActivity.class);
                intent.putExtra("extra_photo", photo);
                intent.putExtra("extra_model", model);
                intent.putExtra("extra_message", message);
                // 1 marks QZONE and 0 marks QQ, in the same way as the flag for the WEIXIN pair.
                intent.putExtra("extra_share_qzone", platform == SharePlatformDialog.SharePlatform.QZONE ? 1 : 0);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Chooses the ID-photo message only when the photo's target uid is positive and UserPrefs says
     * it belongs to the current user. Any other uid gets the common message, e.g. a touid of 0
     * never reaches the user check and always gets the common message.
     */
    private static String getShareMessage(Context context, Photo photo) {
        String message;
        int toUid = photo.getTouid();
        if (toUid > 0 && UserPrefs.isCurrentUserId(toUid)) {
            message = context.getString(R.string.share_idphoto_message);
        } else {
            message = context.getString(R.string.share_common_message);
        }
        return message;
    }
}
