/*
 * Task that calls the selection activity's loadUsers(0, false, false) when it runs.
 */
package com.norrirex.shaishai.ui.feed.publish;

class LoadUsersRunnable implements Runnable {
	
	final BaseUserSelectActivity activity;
	
	LoadUsersRunnable(BaseUserSelectActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.loadUsers(0, false, false);
	}
}
