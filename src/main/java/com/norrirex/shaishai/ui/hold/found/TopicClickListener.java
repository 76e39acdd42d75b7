/*
 * Opens TopicListActivity from the fragment's host activity on a click. Unlike the follow, tuhao
 * and @-message listeners, it sends no flags to the host listener.
 */
package com.norrirex.shaishai.ui.hold.found;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.topic.TopicListActivity;

class TopicClickListener implements View.OnClickListener {
	final FoundFragment fragment;

	TopicClickListener(FoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.hostActivity, TopicListActivity.class);
        fragment.startActivity(intent);
	}
}
