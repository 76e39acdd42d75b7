/*
 * Opens NearByActivity from the fragment's host activity on a click. Unlike the follow, tuhao and
 * @-message listeners, it sends no flags to the host listener.
 */
package com.norrirex.shaishai.ui.hold.found;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.found.NearByActivity;

class NearByClickListener implements View.OnClickListener {
	final FoundFragment fragment;

	NearByClickListener(FoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.hostActivity,
				NearByActivity.class);
        fragment.startActivity(intent);
	}
}
