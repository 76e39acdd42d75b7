/*
 * On a click of the @-message panel, passes the host listener's onError a map with key 2 set to
 * false, the key FoundFragment uses for its @-message badge. It then starts AtMsgActivity, so
 * hostListener must already be set.
 */
package com.norrirex.shaishai.ui.hold.found;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.found.AtMsgActivity;

import java.util.HashMap;
import java.util.Map;

class AtMsgClickListener implements View.OnClickListener {
	final FoundFragment fragment;

	AtMsgClickListener(FoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Map<Integer,Boolean> flags = new HashMap<Integer, Boolean>();
		flags.put(2, false);
		fragment.hostListener.onError(flags);
		Intent intent = new Intent(fragment.hostActivity,
				AtMsgActivity.class);
        fragment.startActivity(intent);
	}
}
