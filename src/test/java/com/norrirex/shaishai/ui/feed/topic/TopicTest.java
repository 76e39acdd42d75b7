/*
 * Drives the topic list and a topic's detail screen against the test server. Ann posts two photos
 * under one tag and a third under another tag. Bob then likes the older photo, which makes "hot"
 * and "latest" order differently. photoIds reads the detail list's order. The test follows the
 * list to topic 1, compares both sort orders, then checks the join button and a topic opened from
 * a pushed data URI.
 */
package com.norrirex.shaishai.ui.feed.topic;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.find;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.like.LikeTask;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.publish.PhotoPickActivity;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The topic list as the discover tab opens it, and a topic's photos by hot and by latest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicTest {

    /**
     * A new server rule for each test gives a fresh set of accounts, photos and likes.
     */
    @Rule
    public ApiTestServer api = new ApiTestServer();

    /** The ids of the photo rows, in list order. */
    private static String photoIds(ListView list) {
        // Rows that are not Photo items are skipped, so headers or footers in the adapter never
        // show up in the result.
        StringBuilder ids = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Photo) {
                ids.append(((Photo) adapter.getItem(i)).getId()).append(' ');
            }
        }
        // The trim drops the trailing space. For example, ids 5 then 7 give "5 7", and a list with
        // no photos gives an empty string.
        return ids.toString().trim();
    }

    @Test
    public void topicListOpensATopicWhosePhotosSortHotAndLatest() throws Exception {
        ApiTestServer.register("Ann");
        // Both photos carry the same tag, so they both land in one topic. The publish order makes
        // `older` the earlier post.
        int older = ApiTestServer.publish("one #自拍#").getData().id;
        int newer = ApiTestServer.publish("two #自拍#").getData().id;
        // A third tag keeps this photo out of the topic under test.
        ApiTestServer.publish("elsewhere #旅行#");
        ApiTestServer.register("Bob");
        // Bob's like is the only like, so the hot sort must put `older` ahead of `newer`, while
        // the latest sort puts it behind.
        ApiTestServer.finish(new LikeTask(app(), null).execute(older));
        ScreenHost.install();

        TopicListActivity topics = (TopicListActivity) ScreenHost.launch(new Intent(app(), TopicListActivity.class), Duration.ZERO);
        ListView list = ((PullToRefreshListView) topics.findViewById(R.id.list_topic)).getRefreshableView();
        // The test waits for the first page to reach three topic rows before it pulls for more.
        until(() -> list.getAdapter().getCount() == 3);
        // Loading past the last topic keeps the list.
        topics.onPullUpToRefresh(null);
        ScreenHost.settle();
        assertEquals(3, list.getAdapter().getCount());

        // The first TopicListItemView found is clicked. The next assertions expect it to be topic
        // 1, the one whose tag is joined below.
        find(list, v -> v instanceof TopicListItemView).performClick();
        Intent open = shadowOf(topics).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("extra_topic_id", 0));
        TopicDetailActivity topic = (TopicDetailActivity) ScreenHost.launch(open, Duration.ZERO);
        ListView photos = ((PullToRefreshListView) topic.findViewById(R.id.list_topic_detail)).getRefreshableView();
        // Hot order: `older` comes first because it holds the single like. For example, ids 10 and
        // 11 give "10 11".
        until(() -> (older + " " + newer).equals(photoIds(photos)));
        topic.findViewById(R.id.text_topic_sort_latest).performClick();
        // Switching to latest reverses the order, putting the newer post first.
        until(() -> (newer + " " + older).equals(photoIds(photos)));

        topic.findViewById(R.id.button_topic_join).performClick();
        Intent join = shadowOf(topic).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), join.getComponent().getClassName());
        // The join intent carries the topic's tag without the surrounding '#' marks.
        assertEquals("自拍", join.getStringExtra("extra_topic_tag"));

        // A push names the topic in the intent data.
        TopicDetailActivity pushed = (TopicDetailActivity) ScreenHost.launch(new Intent(app(), WrapTopicDetailActivity.class)
                .setData(Uri.parse("shaishai://topic/2")), Duration.ZERO);
        // The topic id is read from the last path segment of the data URI. The test waits for that
        // topic's title to load.
        until(() -> "在路上".equals(((TextView) pushed.findViewById(R.id.text_topic_title)).getText().toString()));
    }
}
