/*
 * Runnable that posts the bound push ids to the given URL through a new BaiduPushSender.
 * BaiduPushMessageReceiver.onBind runs it on a new thread. All fields are fixed at construction.
 */
package com.norrirex.shaishai.push;

import com.norrirex.shaishai.model.push.BaiduPushTask.BaiduPushParams;
import com.norrirex.shaishai.model.push.BaiduPushTask.BaiduPushSender;

class BindTask implements Runnable {
	
	private final String url;
	private final BaiduPushParams info;
	
	final BaiduPushMessageReceiver receiver;
	
	BindTask(BaiduPushMessageReceiver receiver, String url, BaiduPushParams info) {
		this.receiver = receiver;
		this.url = url;
		this.info = info;
	}
	
	@Override
	public void run() {
		new BaiduPushSender().post(url, info);
	}
}
