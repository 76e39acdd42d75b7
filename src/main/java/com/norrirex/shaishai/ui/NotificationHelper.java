package com.norrirex.shaishai.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.push.PushMessage;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.message.ConversationActivity;

/**
 * 处理界面显示通知的帮助类。
 * 用定义int值在notify、cancel通知的类别。
 * 统一通知参数如下：
 * 1   会话未读消息数量提示
 * 其余通知id由推送消息类型决定。
 * 通知是否有声音、震动，由AppPrefs的偏好设定决定。
 */
public final class NotificationHelper {


    /**
     * 显示未读私信数量的通知。
     */
    public static void showUnreadNotification(Context context, int unreadCount) {
        // Shown only when message hints are on and the count is positive. Id 1 replaces any
        // earlier unread-count notification.
        if (AppPrefs.isNewMessageHint() && unreadCount > 0) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("你收到了")
                    .setContentText("[" + unreadCount + "条]新私信")
                    .setAutoCancel(true)
                    .setDefaults(getNotificationFlags());

            // 启动会话列表Activity
            Intent launchIntent = new Intent(context, ConversationActivity.class);
            // The parent stack sends back from ConversationActivity to its declared parent instead
            // of leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(ConversationActivity.class);
            stackBuilder.addNextIntent(launchIntent);
            // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with request code 0 for the
            // same intent, so old extras are not reused.
            PendingIntent launchPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(launchPendingIntent);

            NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationMgr.notify(1, builder.build());
        }
    }

    /**
     * 根据推送消息内容，显示收到推送消息提示。
     */
    public static void showPushNotification(Context context, PushMessage message) {
        // Needs a non-empty title and a target activity. All such messages share id 2, so a newer
        // one replaces an older one.
        if (message != null && !TextUtils.isEmpty(message.getTitle())) {
            Class<?> clazz = message.getActivityClass();
            if (clazz != null) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(message.getTitle())
                        .setContentText(message.getSummary())
                        .setAutoCancel(true)
                        .setDefaults(-1);

                Intent launchIntent = message.createIntent(context);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(clazz);
                stackBuilder.addNextIntent(launchIntent);
                PendingIntent launchPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(launchPendingIntent);

                NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationMgr.notify(2, builder.build());
            }
        }
    }

    /**
     * 推送消息的目标用户为当前登录用户时，显示收到推送消息提示。
     * 通知id由消息类型决定。
     */
    public static void showConversationNotification(Context context, PushMessage message) {
        if (AppPrefs.isNewMessageHint() && message != null && !TextUtils.isEmpty(message.getTitle())) {
            Class<?> clazz = message.getActivityClass();
            if (clazz != null) {
                User user = UserPrefs.getUser();
                int uid = message.getUid();
                // Shown only to the logged-in user the message is addressed to; a uid of 0 or less
                // never matches.
                if (uid > 0 && user != null && user.getId() == uid) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(message.getTitle())
                            .setContentText(message.getSummary())
                            .setAutoCancel(true)
                            .setDefaults(getNotificationFlags());

                    Intent launchIntent = message.createIntent(context);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(clazz);
                    stackBuilder.addNextIntent(launchIntent);
                    PendingIntent launchPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(launchPendingIntent);

                    NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Each message type has its own id, so different types appear side by side and
                    // a repeated type replaces itself.
                    notificationMgr.notify(toNotificationId(message.getType()), builder.build());
                }
            }
        }
    }

    /**
     * Cancels the unread-count notification.
     */
    public static void cancelNotification1(Context context) {
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(1);
    }

    /**
     * Cancels notifications for push types 101 and 106.
     */
    public static void cancelNotification3(Context context) {
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(3);
    }

    /**
     * Cancels notifications for push type 104.
     */
    public static void cancelNotification6(Context context) {
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(6);
    }

    /**
     * Cancels notifications for push type 102.
     */
    public static void cancelNotification4(Context context) {
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(4);
    }

    /**
     * Cancels notifications for push type 103.
     */
    public static void cancelNotification5(Context context) {
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(5);
    }


    /**
     * 清理全部通知
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancelAll();
    }

    /**
     * The at-message and comment types share id 3; the model ID request, VIP ID request, model
     * account and praise types map to 4, 5, 6 and 7. Any other type gets 2, the id
     * showPushNotification also uses.
     */
    private static int toNotificationId(int messageType) {
        int id;

        switch (messageType) {
            case PushMessage.TYPE_CONVERSATION_AT_MESSAGE:
            case PushMessage.TYPE_CONVERSATION_COMMENT:
                id = 3;
                break;

            case PushMessage.TYPE_CONVERSATION_MODEL_ID_REQUEST:
                id = 4;
                break;

            case PushMessage.TYPE_CONVERSATION_VIP_ID_REQUEST:
                id = 5;
                break;

            case PushMessage.TYPE_CONVERSATION_MODEL_ACCOUNT:
                id = 6;
                break;

            case PushMessage.TYPE_CONVERSATION_PRAISE:
                id = 7;
                break;

            default:
                id = 2;
                break;
        }

        return id;
    }

    private static int getNotificationFlags() {
        // Lights are always on; sound and vibrate follow AppPrefs, e.g. sound on and vibrate off
        // gives DEFAULT_LIGHTS | DEFAULT_SOUND.
        int flags = Notification.DEFAULT_LIGHTS;
        if (AppPrefs.isNewMessageSoundHint()) {
            flags |= Notification.DEFAULT_SOUND;
        }
        if (AppPrefs.isNewMessageVibrateHint()) {
            flags |= Notification.DEFAULT_VIBRATE;
        }

        return flags;
    }

}
