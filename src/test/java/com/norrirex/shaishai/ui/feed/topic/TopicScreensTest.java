package com.norrirex.shaishai.ui.feed.topic;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.like.LikeTask;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.FeedScreens;
import com.norrirex.shaishai.ui.feed.publish.PhotoPickActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The topic list, a topic opened from it with its photos hottest or latest first, and a model joining it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicScreensTest {

    @Rule
    public final ApiTestServer api = new ApiTestServer();

    static String shown(TopicDetailActivity topic) {
        List<String> texts = new ArrayList<>();
        android.widget.ListView list = ((PullToRefreshListView) topic.findViewById(R.id.list_topic_detail))
                .getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Photo) {
                texts.add(((Photo) list.getAdapter().getItem(i)).getText());
            }
        }
        return texts.toString();
    }

    @Test
    public void listDetailSortAndJoin() throws Exception {
        ApiTestServer.Account ann = ApiTestServer.register("Ann");
        api.signContract(13800000001L);
        int liked = ApiTestServer.publish("#自拍# liked").getData().id;
        ApiTestServer.publish("#自拍# newest");
        ApiTestServer.publish("#旅行# elsewhere");
        ApiTestServer.register("Bob");
        Result<ApiResult<LikeTask.LikeResult>> like = new Result<>();
        like.of(new LikeTask(app(), like).execute(liked));
        ann.use();
        ScreenHost.install();

        TopicListActivity list = FeedScreens.open(TopicListActivity.class, null);
        assertTrue(ScreenHost.texts(list).contains("今日自拍"));
        ((android.view.View) list.findViewById(R.id.image_topic_banner).getParent().getParent().getParent()).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());

        TopicDetailActivity topic = (TopicDetailActivity) ScreenHost.launch(opened, Duration.ofMillis(500));
        List<String> texts = ScreenHost.texts(topic);
        assertTrue(texts.toString(), texts.contains("晒出你今天的样子") || texts.contains("今日自拍"));
        assertEquals("[#自拍# liked, #自拍# newest]", shown(topic));

        topic.findViewById(R.id.text_topic_sort_latest).performClick();
        ScreenHost.settle();
        assertEquals("[#自拍# newest, #自拍# liked]", shown(topic));

        // A model joins: the pick screen opens with the topic's tag for the text.
        topic.findViewById(R.id.button_topic_join).performClick();
        Intent pick = shadowOf(topic).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("自拍", pick.getStringExtra("extra_topic_tag"));
    }
}
