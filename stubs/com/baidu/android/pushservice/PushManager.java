// Stand-in for the Baidu push SDK (its service and native code can't run here): starting work binds
// this install and hands the app, user and channel ids to the app's PushMessageReceiver by broadcast;
// tags are kept in this install's preferences and listed back the same way. No message is pushed.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    public static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("baidu_push_stand_in", Context.MODE_PRIVATE);
    }

    private static Intent answer(Context context, String method) {
        return new Intent(ACTION).setPackage(context.getPackageName()).putExtra("method", method)
                .putExtra("error", 0).putExtra("request_id", UUID.randomUUID().toString());
    }

    /**
     * loginType is ignored and nothing is sent over the network: the user and channel ids are
     * random values made once and kept in preferences, the app id comes from the key's hash, and
     * the error is always 0, whereas the Baidu service assigns these ids on its side and reports
     * failures.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains("user_id")) {
            sp.edit().putString("user_id", UUID.randomUUID().toString().replace("-", ""))
                    .putString("channel_id", String.valueOf(UUID.randomUUID().getMostSignificantBits() >>> 1)).commit();
        }
        context.sendBroadcast(answer(context, "bind").putExtra("app_id", String.valueOf(Math.abs(apiKey.hashCode())))
                .putExtra("user_id", sp.getString("user_id", null)).putExtra("channel_id", sp.getString("channel_id", null)));
    }

    private static ArrayList<String> change(Context context, List<String> tags, boolean add) {
        Set<String> kept = new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
        ArrayList<String> changed = new ArrayList<String>();
        for (String tag : tags) if (add ? kept.add(tag) : kept.remove(tag)) changed.add(tag);
        prefs(context).edit().putStringSet("tags", kept).commit();
        return changed;
    }

    public static void setTags(Context context, List<String> tags) {
        context.sendBroadcast(answer(context, "set_tags").putStringArrayListExtra("tags", change(context, tags, true)));
    }

    public static void delTags(Context context, List<String> tags) {
        context.sendBroadcast(answer(context, "del_tags").putStringArrayListExtra("tags", change(context, tags, false)));
    }

    public static void listTags(Context context) {
        ArrayList<String> tags = new ArrayList<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
        context.sendBroadcast(answer(context, "list_tags").putStringArrayListExtra("tags", tags));
    }
}
