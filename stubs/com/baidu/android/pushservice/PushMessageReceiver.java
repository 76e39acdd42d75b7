// Stand-in for the Baidu push SDK's receiver base: turns the PushManager stand-in's broadcasts into the
// bind and tag callbacks (messages would come the same way, but nothing pushes them here).
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        int error = intent.getIntExtra("error", 0);
        String requestId = intent.getStringExtra("request_id");
        List<String> tags = intent.getStringArrayListExtra("tags");
        // Only bind, tag and message broadcasts become callbacks, so onUnbind,
        // onNotificationClicked and onNotificationArrived are never called here, unlike in the
        // Baidu SDK.
        if ("bind".equals(method)) {
            onBind(context, error, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                    intent.getStringExtra("channel_id"), requestId);
        } else if ("set_tags".equals(method)) {
            // Failed tags are always an empty list here; the Baidu SDK lists the tags it could not
            // change.
            onSetTags(context, error, tags, new ArrayList<String>(), requestId);
        } else if ("del_tags".equals(method)) {
            onDelTags(context, error, tags, new ArrayList<String>(), requestId);
        } else if ("list_tags".equals(method)) {
            onListTags(context, error, tags, requestId);
        } else if ("message".equals(method)) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
