/*
 * Handles the join button on the topic detail header. It starts PhotoPickActivity, passing the
 * bound topic's tag and a back-action value of 2. It does nothing while no topic has been set.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.publish.PhotoPickActivity;

class PublishTopicClickListener implements View.OnClickListener {
    final TopicDetailContentView view;

    PublishTopicClickListener(TopicDetailContentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The view assigns topic only from a non-null setTopic argument, so this guards clicks
        // made before the header is bound.
        if (view.topic != null) {
            String topicTag = view.topic.getTag();
            Intent intent = new Intent(view.context, PhotoPickActivity.class);
            // 将topicTag随Intent发送到PhotoPickActivity
            intent.putExtra("extra_topic_tag", topicTag);
            // 从PhotoPickActivity回跳到指定的activity
            intent.putExtra("extra_back_action", 2);
            view.context.startActivity(intent);
        }
    }
}
