/*
 * On a click of the tuhao panel, passes the host listener's onError a map with key 4 set to false,
 * the key FoundFragment uses for its tuhao badge. It then starts TuhaoDynamicActivity, so
 * hostListener must already be set.
 */
package com.norrirex.shaishai.ui.hold.found;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.found.TuhaoDynamicActivity;

import java.util.HashMap;
import java.util.Map;

class TuhaoClickListener implements View.OnClickListener {
	final FoundFragment fragment;

	TuhaoClickListener(FoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Map<Integer, Boolean> flags = new HashMap<Integer, Boolean>();
		flags.put(4, false);
		fragment.hostListener.onError(flags);
		Intent intent = new Intent(fragment.hostActivity,
				TuhaoDynamicActivity.class);
        fragment.startActivity(intent);
	}
}
