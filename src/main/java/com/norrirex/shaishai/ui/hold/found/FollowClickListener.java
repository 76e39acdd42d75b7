/*
 * On a click of the follow panel, passes the host listener's onError a map with key 1 set to
 * false, the key FoundFragment uses for its follow badge. It then starts FollowingDynamicActivity,
 * so hostListener must already be set.
 */
package com.norrirex.shaishai.ui.hold.found;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.found.FollowingDynamicActivity;

import java.util.HashMap;
import java.util.Map;

class FollowClickListener implements View.OnClickListener {
	final FoundFragment fragment;

	FollowClickListener(FoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Map<Integer, Boolean> flags = new HashMap<Integer, Boolean>();
		flags.put(1, false);
		fragment.hostListener.onError(flags);
		Intent intent = new Intent(fragment.hostActivity,
				FollowingDynamicActivity.class);
        fragment.startActivity(intent);
	}
}
