/*
 * Starts QQAuthActivity for a result with request code 1, which AccountActivity routes to its
 * shared auth result handling.
 */
package com.norrirex.shaishai.ui.iuc.account;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.qqapi.QQAuthActivity;

class QQLoginClickListener implements View.OnClickListener{
	final AccountActivity activity;

	QQLoginClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		final Intent intent = new Intent(activity, QQAuthActivity.class);
		activity.startActivityForResult(intent, 1);
	}    
}
