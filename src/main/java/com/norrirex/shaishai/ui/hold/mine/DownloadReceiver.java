/*
 * Handles a broadcast by looking up the single download whose id is kept in app preferences,
 * rather than any id carried by the intent. A download that is pending, running, paused or failed
 * is removed, and its id is cleared. A successful one also clears the id, then resolves the local
 * file and, if it exists, opens it with the package-archive viewer. The receiver does nothing
 * where DeviceUtil reports that DownloadManager cannot be used.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.norrirex.shaishai.session.AppPrefs;
import com.jaldezo.toolkit.util.DeviceUtil;

import java.io.File;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DeviceUtil.canUseDownloadManager()) {
			return;		// DownloadManager is not supported.
		}
		
        DownloadManager downloadManager = 
        		(DownloadManager) context.getSystemService(
        				Context.DOWNLOAD_SERVICE);
		long downloadId = AppPrefs.getDownloadId();
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        
        Cursor c = downloadManager.query(query);
        // An empty cursor, meaning no such download, leaves the stored id in place and does
        // nothing else.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
	            // Unfinished states are treated like failure, so a broadcast that arrives before
	            // completion cancels the download.
	            case DownloadManager.STATUS_PENDING:
	            case DownloadManager.STATUS_RUNNING:
	            case DownloadManager.STATUS_PAUSED:
	            case DownloadManager.STATUS_FAILED: {
	            	downloadManager.remove(downloadId);
	            	AppPrefs.clearDownloadId();
	            	break;
	            }
	            case DownloadManager.STATUS_SUCCESSFUL: {
	            	AppPrefs.clearDownloadId();
	            	
	            	String fileUri = c.getString(
	            			c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	            	String filePath;
	            	if (DeviceUtil.hasLocalFilenameColumn()) {
		            	filePath = c.getString(c.getColumnIndex(
		            			DownloadManager.COLUMN_LOCAL_FILENAME));
	            	} else {
	            		if (TextUtils.isEmpty(fileUri)) {
	            			break;
	            		}
	            		filePath = 
	            				fileUri.substring("file://".length());
	            	}
	            	if (!TextUtils.isEmpty(filePath)) {
	            		File file = new File(filePath);
	            		if (file.exists()) {
	            			// The intent uses the URI rather than the path, and NEW_TASK is needed
	            			// because a receiver's context is not an activity.
	            			Intent install = new Intent(
	            					Intent.ACTION_VIEW);
	            			install.addFlags(
	            					Intent.FLAG_ACTIVITY_NEW_TASK);
	            			install.setDataAndType(
	            					Uri.parse(fileUri),
	            					"application/vnd.android.package-archive");
	            			context.startActivity(install);
	            		}
	            	}
	            	break;
	            }
	            default:
	            	break;
            }
        }
        // break only leaves the switch, so the cursor is closed on every path that reaches the
        // query.
        c.close();
	}

}
