/*
 * Subclass of TopicDetailActivity that adds no members, so it behaves exactly like its parent.
 */
package com.norrirex.shaishai.ui.feed.topic;

public class WrapTopicDetailActivity extends TopicDetailActivity {

}
