/*
 * Click handler for a hot topic row: when the row holds a topic, it starts the topic detail screen
 * from the row's context, passing the topic id under extra_topic_id.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.topic.TopicDetailActivity;

class HotTopicClickListener implements View.OnClickListener

{

	final HotTopicDataView topicView;

	HotTopicClickListener(HotTopicDataView topicView)
	{
		this.topicView = topicView;
	}

	@Override
	public void onClick(View v)
	{
		if (topicView.topic != null)
		{
			Intent intent = new Intent(topicView.context,
					TopicDetailActivity.class);
			intent.putExtra("extra_topic_id", topicView.topic.getId());
			topicView.context.startActivity(intent);
		}
	}
}
