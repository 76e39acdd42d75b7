/*
 * Runnable that posts push ids to a URL through a new BaiduPushSender; PushTags.syncPushInfo
 * builds it and runs it on a new thread.
 */
package com.norrirex.shaishai.push;

import com.norrirex.shaishai.model.push.BaiduPushTask.BaiduPushParams;
import com.norrirex.shaishai.model.push.BaiduPushTask.BaiduPushSender;

class PushUploadTask implements Runnable {
	
	private final String url;
	private final BaiduPushParams info;
	
	PushUploadTask(String url, BaiduPushParams info) {
		this.url = url;
		this.info = info;
	}
	
	@Override
	public void run() {
		new BaiduPushSender().post(url, info);
	}
}
