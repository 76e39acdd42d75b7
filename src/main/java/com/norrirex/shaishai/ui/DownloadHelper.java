/*
 * Enqueues an APK download with the system DownloadManager and stores the returned id in AppPrefs,
 * where DownloadReceiver later reads it to find the result. getInstance creates the single
 * instance on its first call and takes the DownloadManager from the Context passed that time;
 * contexts passed on later calls are ignored. While an id is stored, enqueueDownload does nothing,
 * so repeated calls do not queue a second copy.
 */
package com.norrirex.shaishai.ui;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.norrirex.shaishai.session.AppPrefs;

/**
 * 处理新版本APK下载的帮助类，使用系统DownloadManager。
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class DownloadHelper {

    private static DownloadHelper instance;

    private DownloadManager downloadManager;

    private DownloadHelper(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    /**
     * 加入新版本APK到下载队列。
     * @param url   版本下载地址。
     * @param version   版本。用于文件名。
     */
    public void enqueueDownload(String url, String version) {
        // The stored id works as a guard: DownloadReceiver clears it when the download ends or is
        // removed, and only then can a new download be queued here.
        if (!AppPrefs.hasDownloadId()) {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // The MIME type is guessed from the file extension in the URL; an unknown extension
            // yields null.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            // The file name is built from the version, e.g. version 2.1 gives jaldezo2.1.apk.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "jaldezo" + version + ".apk");
            request.setTitle("哇晒 " + version);

            long downloadId = downloadManager.enqueue(request);
            AppPrefs.setDownloadId(downloadId);
        }
    }
}
