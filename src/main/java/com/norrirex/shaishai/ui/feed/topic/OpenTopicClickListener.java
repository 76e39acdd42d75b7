/*
 * Opens TopicDetailActivity for the topic bound to a list row, passing that topic's id under
 * "extra_topic_id". Clicks made while the row has no topic are ignored.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.content.Intent;
import android.view.View;

class OpenTopicClickListener implements View.OnClickListener {
    final TopicListItemView view;

    OpenTopicClickListener(TopicListItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.topic != null) {
            Intent intent = new Intent(view.context,
                    TopicDetailActivity.class);
            intent.putExtra("extra_topic_id",
                    view.topic.getId());

            view.context.startActivity(intent);
        }
    }
}
