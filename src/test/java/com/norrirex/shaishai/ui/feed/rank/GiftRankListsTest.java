package com.norrirex.shaishai.ui.feed.rank;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.gift.SendGiftTask;
import com.norrirex.shaishai.model.location.UpdateLocationTask;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.FeedScreens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ranks that gifts make: the VIPs' tuhao rank (my rank, nearby), the fans' pairs, and a model's supporters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftRankListsTest {

    @Rule
    public final ApiTestServer api = new ApiTestServer();

    @After
    public void noFix() {
        System.clearProperty("baidu.location");
    }

    @Test
    public void ranksOfGifts() throws Exception {
        User ann = ApiTestServer.register("Ann").user;
        api.signContract(13800000001L);
        ApiTestServer.register("Bob");
        FeedScreens.bindMobile(api, 13900000002L);
        SendGiftTask.SendGiftParams gift = new SendGiftTask.SendGiftParams();
        gift.modelId = ann.getId();
        gift.itemId = 11;
        gift.itemCount = 3;
        Result<ApiResult<SendGiftTask.SendGiftResult>> sent = new Result<>();
        sent.of(new SendGiftTask(app(), sent).execute(gift));
        UpdateLocationTask.LocationParams here = new UpdateLocationTask.LocationParams();
        here.latitude = 31.2300;
        here.longitude = 121.4700;
        Result<ApiResult<Boolean>> located = new Result<>();
        located.of(new UpdateLocationTask(app(), located).execute(here));
        ApiTestServer.register("Cat");
        System.setProperty("baidu.location", "31.2310,121.4710");
        ScreenHost.install();

        VipTuhaoRankListActivity tuhao = FeedScreens.open(VipTuhaoRankListActivity.class, null);
        FeedScreens.draw(tuhao);
        assertTrue(ScreenHost.texts(tuhao).toString(), ScreenHost.texts(tuhao).contains("Bob"));
        // "My rank" from the submenu: Cat gave nothing, so the list shows she isn't ranked.
        View myRank = new View(tuhao);
        myRank.setId(R.id.menuitem_ranklist_myrank);
        tuhao.onSubMenuItemClick(myRank);
        ScreenHost.settle();
        View page = tuhao.pagerAdapter.findFragment(tuhao.pager.getCurrentItem()).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.panel_no_rank_number).getVisibility());

        // Nearby: located by the stand-in close to Bob.
        tuhao.pager.setCurrentItem(3);
        FeedScreens.draw(tuhao);
        ScreenHost.pass(java.time.Duration.ofSeconds(2));
        FeedScreens.draw(tuhao);
        assertTrue(ScreenHost.texts(tuhao).toString(), ScreenHost.texts(tuhao).contains("Bob"));

        RomanticRankListActivity fans = FeedScreens.open(RomanticRankListActivity.class, null);
        FeedScreens.draw(fans);
        assertTrue(ScreenHost.texts(fans).toString(),
                ScreenHost.texts(fans).contains("Bob") && ScreenHost.texts(fans).contains("Ann"));

        SupporterRankListActivity supporters = FeedScreens.open(SupporterRankListActivity.class,
                new Intent().putExtra("extra_model", ann));
        FeedScreens.draw(supporters);
        assertTrue(ScreenHost.texts(supporters).toString(), ScreenHost.texts(supporters).contains("Bob"));
    }
}
