package com.norrirex.shaishai.ui.feed.rank;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.UserList;
import com.norrirex.shaishai.model.follow.FollowerListTask;
import com.norrirex.shaishai.model.gift.SendFlowerTask;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.FeedScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The models' glamour rank: the ranked rows, then follow and send a flower from the first row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModelRankListTest {

    @Rule
    public final ApiTestServer api = new ApiTestServer();

    @Test
    public void followAndSendFlowerFromRow() throws Exception {
        User ann = ApiTestServer.register("Ann").user;
        api.signContract(13800000001L);
        ApiTestServer.register("Bob");
        SendFlowerTask.SendFlowerParams flower = new SendFlowerTask.SendFlowerParams();
        flower.modelId = ann.getId();
        flower.count = 1;
        Result<ApiResult<SendFlowerTask.SendFlowerResult>> sent = new Result<>();
        sent.of(new SendFlowerTask(app(), sent).execute(flower));
        ScreenHost.install();

        ModelGlamourRankListActivity rank = FeedScreens.open(ModelGlamourRankListActivity.class, null);
        FeedScreens.draw(rank);
        assertTrue(ScreenHost.texts(rank).contains("Ann"));

        rank.findViewById(R.id.image_model_ranklist_item_follow).performClick();
        ScreenHost.settle();
        assertTrue(rank.findViewById(R.id.image_model_ranklist_item_follow).isSelected());
        Result<ApiResult<UserList>> following = new Result<>();
        UserList followed = following.of(new FollowerListTask(app(), following).execute(new PageParams(0, 20))).getData();
        assertEquals(ann.getId(), followed.users[0].getId());

        // One of the day's five flowers goes to her.
        TextView flowers = (TextView) rank.findViewById(R.id.text_model_ranklist_item_flower_count);
        assertEquals("5", flowers.getText().toString());
        rank.findViewById(R.id.panel_model_ranklist_item_flower).performClick();
        ScreenHost.settle();
        assertEquals("4", flowers.getText().toString());
    }
}
