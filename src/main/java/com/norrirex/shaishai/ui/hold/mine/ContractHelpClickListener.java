/*
 * Click handler on the contract screen that opens the user-help web page, whose address comes from
 * the refer_user_help_url string resource.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.web.CommonWebActivity;

class ContractHelpClickListener implements View.OnClickListener {
	
	final ContractActivity activity;
	
	ContractHelpClickListener(ContractActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		CommonWebActivity.start(activity, R.string.refer_user_help_url);
	}
	
}
