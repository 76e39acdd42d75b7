/*
 * Click handler on the account view that opens the withdraw-help web page named by the
 * withdraw_help_url string resource, using the view's context.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.web.CommonWebActivity;

class WithdrawHelpClickListener implements View.OnClickListener {
	
	final ModelAccountView view;
	
	WithdrawHelpClickListener(ModelAccountView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		CommonWebActivity.start(view.context, R.string.withdraw_help_url);
	}
	
}
