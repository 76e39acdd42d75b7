/*
 * Opens RechargeActivity from the VIP mine fragment on a tap; the fragment starts the intent,
 * using its host activity as the context.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.recharge.RechargeActivity;

class VipMineRechargeClickListener implements View.OnClickListener {
	
	final VipMineFragment fragment;
	
	VipMineRechargeClickListener(VipMineFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent it = new Intent(fragment.getActivity(), RechargeActivity.class);
		fragment.startActivity(it);
	}
	
}
