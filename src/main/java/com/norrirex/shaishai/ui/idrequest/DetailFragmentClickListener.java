/*
 * Click listener that dismisses the given detail fragment, whatever view was clicked.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.view.View;

class DetailFragmentClickListener implements View.OnClickListener {
	final IDRequestDetailFragment fragment;
	
	DetailFragmentClickListener(IDRequestDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.dismiss();
	}
}
