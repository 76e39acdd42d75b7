/*
 * Sends a visitor from VisitorMineFragment to AccountActivity on a tap, launching through the
 * fragment with its host activity as the Intent context.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.iuc.account.AccountActivity;

class VisitorAccountClickListener implements View.OnClickListener {
	
	final VisitorMineFragment fragment;
	
	VisitorAccountClickListener(VisitorMineFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent it = new Intent(fragment.getActivity(), AccountActivity.class);
		fragment.startActivity(it);
	}
}
