/*
 * Handles a broadcast by looking up the download whose id AppPrefs holds, as stored by
 * DownloadHelper. An unfinished or failed download is removed and its id cleared. A successful one
 * has its id cleared, and if the file exists and is an APK signed like this installed package, the
 * system installer is opened on it. Nothing happens when DeviceUtil reports that DownloadManager
 * can't be used, or when no row matches the id.
 */
package com.norrirex.shaishai.ui;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.norrirex.shaishai.session.AppPrefs;
import com.jaldezo.toolkit.util.DeviceUtil;

import java.io.File;
import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceUtil.canUseDownloadManager()) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = AppPrefs.getDownloadId();
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            try {
            // An empty cursor, meaning the manager knows no such id, skips all handling; the
            // finally block closes the cursor on every path, including the early return below.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_RUNNING:
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_FAILED:
                    case DownloadManager.STATUS_PENDING:
                        // Every state other than success, including one still running, cancels the
                        // download and clears the id, so DownloadHelper can enqueue a fresh one.
                        downloadManager.remove(downloadId);
                        AppPrefs.clearDownloadId();
                        break;

                    case DownloadManager.STATUS_SUCCESSFUL:
                        // The id is cleared before the file is checked, so a missing or mismatched
                        // file is not looked up again on a later broadcast.
                        AppPrefs.clearDownloadId();
                        String filename;
                        String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (DeviceUtil.hasLocalFilenameColumn()) {
                            filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        } else {
                            if (TextUtils.isEmpty(localUri)) {
                                return;
                            }
                            filename = localUri.substring("file://".length());
                        }
                        if (!TextUtils.isEmpty(filename)) {
                            File file = new File(filename);
                            if (file.exists() && isSignedLikeInstalledApp(context, filename)) {
                                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The installer gets the local URI, not the stripped path;
                                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context
                                // is not an Activity.
                                launchIntent.setDataAndType(Uri.parse(localUri), "application/vnd.android.package-archive");
                                context.startActivity(launchIntent);
                            }
                        }
                        break;
                }
            }
            } finally {
                c.close();
            }
        }
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, carries at
     * least one signature, and its signature array equals the installed package's, element by
     * element in the same order.
     */
    private static boolean isSignedLikeInstalledApp(Context context, String filename) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(filename, PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
