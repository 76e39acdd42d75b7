/*
 * Keeps app-wide values in one private prefs file: the API domain, a matrix item version and
 * count, the nearby type, the auto-buy and daily-task expiries, the notification toggles, the last
 * recharge amount and a download id. Every setter first updates its static field and then writes
 * the same key through an editor. Most getters return the field and read prefs only while the
 * field holds its unloaded value. The download id has no field and is always read from prefs. The
 * time-based flags store an end-of-day stamp and compare it with the current clock.
 */
package com.norrirex.shaishai.session;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.GlobalContext;
import com.jaldezo.toolkit.util.DeviceUtil;

/**
 * Settings stored in the "com.norrirex.shaishai.CONFIG" prefs file and mirrored in static fields.
 * Each field starts at a sentinel meaning "not loaded", and its getter rereads prefs while the
 * field still holds that sentinel. Setters update the field before writing, so getters see the new
 * value even before an asynchronous write lands.
 */
public class AppPrefs {

    /**
     * MIN_VALUE is only an initial marker; the getter replaces it with the stored value, or with
     * -1 when nothing was saved.
     */
    private static int nearbyType = Integer.MIN_VALUE;
    /**
     * Zero marks the matrix version and count as not loaded, and it is also the default for a
     * missing key, so a stored zero is read again on every call.
     */
    private static int matrixItemVersion = 0;
    private static int matrixItemStatus = 0;
    /**
     * These int flags use -1 for not loaded, 0 for off and 1 for on; the setters only ever store 0
     * or 1.
     */
    private static int autoFollowWhenSendMsg = -1;
    private static int newMessageHint = -1;
    private static int newMessageSoundHint = -1;
    private static int newMessageVibrateHint = -1;

    /**
     * -1 marks not loaded; the setter clamps to 0 or more, so once loaded the field never returns
     * to -1.
     */
    private static int lastRechargeAmount = -1;

    /**
     * An expiry in epoch milliseconds; 0 means off or not loaded, and any stamp not yet passed
     * means on.
     */
    private static long autoBuyMemedaExpiry = 0L;

    /**
     * An epoch-millis stamp before which the daily task is not watched; 0 means watch now, or not
     * loaded.
     */
    private static long watchDailyTask = 0L;

    /**
     * An empty string marks not loaded; the getter reads prefs again until a non-empty domain is
     * stored.
     */
    private static String domain = "";

    /**
     * The application context is fetched once, when the class loads, and every method here uses
     * that same reference.
     */
    private static final Context context = GlobalContext.getInstance();

    /**
     * 设置接口域名
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setDomain(String domain) {
        // The field changes first, so getDomain returns the new value at once, even before apply
        // has reached disk.
        AppPrefs.domain = domain;

        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        editor.putString("pref_domain", domain);
        // The branch picks apply, which queues the disk write and returns and is available from
        // Gingerbread, or commit, which blocks until written; every setter below repeats this
        // split.
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static String getDomain() {
        // A stored empty domain looks the same as not loaded, so it is read from prefs on every
        // call until a real domain is set.
        if (TextUtils.isEmpty(domain)) {
            domain = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getString(
                    "pref_domain", "");
        }
        return domain;
    }

    /**
     * 设置矩阵项的版本和次数
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setMatrixItem(int version, int status) {
        // Both values go through one editor, so the version and the count are written together.
        matrixItemVersion = version;
        matrixItemStatus = status;

        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("pref_matrix_item_version", version);
        editor.putInt("pref_matrix_item_status", status);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 设置矩阵项的次数
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setMatrixItemStatus(int status) {
        // Only the count changes; the stored version stays as it is.
        matrixItemStatus = status;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("pref_matrix_item_status", status);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 矩阵项的次数减1
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void decrementMatrixItemStatus() {
        // Starts from the stored value (loaded if this process has not read it yet) and writes the result back.
        matrixItemStatus = getMatrixItemStatus() - 1;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        // The decremented field is what gets written. For example, a stored 3 with the field at 0
        // is loaded by the getter, becomes 2, and 2 is saved. A count of 0 becomes -1, and the
        // getter keeps -1 because only 0 triggers a reload.
        editor.putInt("pref_matrix_item_status", matrixItemStatus);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 获取矩阵项的版本
     */
    public static int getMatrixItemVersion() {
        // Zero means not loaded, and 0 is also returned when the key was never written.
        if (matrixItemVersion == 0) {
            matrixItemVersion = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getInt(
                    "pref_matrix_item_version", 0);
        }
        return matrixItemVersion;
    }

    /**
     * 获取矩阵项的次数
     */
    public static int getMatrixItemStatus() {
        if (matrixItemStatus == 0) {
            matrixItemStatus = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getInt(
                    "pref_matrix_item_status", 0);
        }
        return matrixItemStatus;
    }

    /**
     * 设置上一次的附近搜索选择类型
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setNearbyType(int type) {
        // Any int is accepted and stored as is; nothing validates the type value.
        nearbyType = type;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("pref_nearby_type", nearbyType);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 获取上一次的附近搜索选择类型
     */
    public static int getNearbyType() {
        // 此条件恒为真，每次都从配置中读取
        if (nearbyType != -1 && nearbyType != 0 || nearbyType != 1) {
            // The default is -1 when no type was ever saved.
            nearbyType = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getInt("pref_nearby_type", -1);
        }
        return nearbyType;
    }

    /**
     * 设置是否自动购买memeda
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setAutoBuyMemeda(boolean buy) {
        // Turning the option on records the DateUtils.todayEndMillis() stamp, so it lapses by
        // itself once that time passes; turning it off stores 0.
        autoBuyMemedaExpiry = buy ? DateUtils.todayEndMillis() : 0;

        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        editor.putLong("pref_auto_buy_memeda_item", autoBuyMemedaExpiry);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 是否开启了自动购买memeda
     */
    public static boolean isAutoBuyMemedaActive() {
        // Only a non-positive cached value is reloaded, so after a lapse the old stamp stays
        // cached and the comparison below simply returns false.
        if (autoBuyMemedaExpiry <= 0) {
            autoBuyMemedaExpiry = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getLong(
                    "pref_auto_buy_memeda_item", 0);
        }

        long now = System.currentTimeMillis();
        // Active while the stamp is not yet reached: with a stamp of 1000, a time of 999 gives
        // true and a time of 1001 gives false.
        return autoBuyMemedaExpiry >= now;
    }

    /**
     * 为false时记录当天截止时间，在此之前不再监视每日任务
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setWatchDailyTask(boolean watchedToday) {

        // The sense is inverted: false, meaning not watched today, stores the end-of-day stamp,
        // and true stores 0.
        watchDailyTask = !watchedToday ? DateUtils.todayEndMillis() : 0;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        editor.putLong("pref_watch_daily_task", watchDailyTask);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static boolean isWatchDailyTaskActive() {
        if (watchDailyTask <= 0) {
            watchDailyTask = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getLong(
                    "pref_watch_daily_task", 0);
        }

        long now = System.currentTimeMillis();
        // Active when no stamp is set (0 is less than now) or the stamp has passed; while the
        // stamp is still in the future it returns false.
        return watchDailyTask < now;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setAutoFollowWhenSendMsg(boolean isChecked) {

        // Booleans are stored as 1 or 0 so that -1 can keep marking the field as not loaded.
        autoFollowWhenSendMsg = isChecked ? 1 : 0;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("pref_auto_follow_when_sendmsg", autoFollowWhenSendMsg);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static boolean isAutoFollowWhenSendMsg() {
        // When the key was never written the default 0 is read, so the option counts as off.
        if (autoFollowWhenSendMsg < 0) {
            autoFollowWhenSendMsg = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                    .getInt("pref_auto_follow_when_sendmsg", 0);
        }
        return autoFollowWhenSendMsg > 0;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setLastRechargeAmount(int amount) {
        // Zero and negative amounts are saved as 0: -5 stores 0, and 50 stores 50.
        lastRechargeAmount = amount <= 0 ? 0 : amount;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("pref_last_recharge_amount", lastRechargeAmount);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static int getLastRechargeAmount() {
        // -1 occurs only before the first load; a missing key gives 0.
        if (lastRechargeAmount < 0) {
            lastRechargeAmount = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getInt(
                    "pref_last_recharge_amount", 0);
        }
        return lastRechargeAmount;
    }

    /**
     * 设置是否开启新消息通知
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setNewMessageHint(boolean isChecked) {

        newMessageHint = isChecked ? 1 : 0;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("pref_new_message_hint", newMessageHint);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static boolean isNewMessageHint() {
        // 默认为开启状态
        if (newMessageHint < 0) {
            newMessageHint = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getInt(
                    "pref_new_message_hint", 1);
        }
        // Any positive stored value counts as on.
        return newMessageHint > 0;
    }

    /**
     * 设置是否开启新消息声音提醒
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setNewMessageSoundHint(boolean isChecked) {

        newMessageSoundHint = isChecked ? 1 : 0;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        // The setter and the getter share this exact key string; changing only one of them would
        // lose the saved setting.
        editor.putInt("pref_new_message_sount_hint", newMessageSoundHint);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static boolean isNewMessageSoundHint() {
        // 默认为开启状态
        if (newMessageSoundHint < 0) {
            newMessageSoundHint = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getInt(
                    "pref_new_message_sount_hint", 1);
        }
        return newMessageSoundHint > 0;
    }

    /**
     * 设置是否开启新消息震动提醒
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setNewMessageVibrateHint(boolean isChecked) {

        newMessageVibrateHint = isChecked ? 1 : 0;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        // The setter and the getter must use the same key; the getter's default of 1 applies only
        // while the key is absent.
        editor.putInt("pref_new_message_vibrate_hint", newMessageVibrateHint);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static boolean isNewMessageVibrateHint() {
        // 默认为开启状态
        if (newMessageVibrateHint < 0) {
            newMessageVibrateHint = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getInt(
                    "pref_new_message_vibrate_hint", 1);
        }
        return newMessageVibrateHint > 0;

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setDownloadId(long downloadId) {
        // No static field backs the download id; it exists only in prefs and is read fresh on each
        // call.
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        editor.putLong("pref_download_id", downloadId);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void clearDownloadId() {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE)
                .edit();
        // Removing the key, rather than writing 0, is what makes hasDownloadId return false
        // afterwards.
        editor.remove("pref_download_id");
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static long getDownloadId() {
        // Returns 0 when no id is stored; use hasDownloadId to tell that apart from a stored 0.
        return context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).getLong(
                "pref_download_id", 0);
    }

    public static boolean hasDownloadId() {
        return context.getSharedPreferences("com.norrirex.shaishai.CONFIG", Context.MODE_PRIVATE).contains(
                "pref_download_id");
    }
}
