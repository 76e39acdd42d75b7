/*
 * Starts WeiboAuthActivity for a result with request code 1, the same code the QQ button uses, so
 * AccountActivity handles both logins alike.
 */
package com.norrirex.shaishai.ui.iuc.account;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.wbapi.WeiboAuthActivity;

class WeiboLoginClickListener implements View.OnClickListener{
	final AccountActivity activity;

	WeiboLoginClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		final Intent intent = new Intent(activity, WeiboAuthActivity.class);
		activity.startActivityForResult(intent, 1);
	}    
}
