/*
 * Builds two models and one VIP on the test server, then checks the model flower rank, the VIP
 * tuhao and glamour ranks, and a model's own place. model registers an account and signs the
 * contract while logged in as it. flowers sends flowers as the current user and requires success.
 * ids flattens a rank list into one string, so a whole ordering is checked with one assert. Which
 * account is logged in at each step decides who sends, publishes and likes.
 */
package com.norrirex.shaishai.model.rank;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RankItemData;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.gift.SendFlowerTask;
import com.norrirex.shaishai.model.like.LikeTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Model and vip ranks ordered by the flowers a vip sends and the likes on a vip's photos, and a model's own place. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    /**
     * Registering leaves the new account logged in, so signContract signs for it. Reply code 2 is
     * what a fresh model gets.
     */
    private ApiTestServer.Account model(String name, long mobile) throws Exception {
        ApiTestServer.Account account = ApiTestServer.register(name);
        assertEquals(2, server.signContract(mobile).code); // signed, and asked for a first photo
        return account;
    }

    private static void flowers(int modelId, int count) throws Exception {
        SendFlowerTask.SendFlowerParams params = new SendFlowerTask.SendFlowerParams();
        params.modelId = modelId;
        params.count = count;
        Result<ApiResult<SendFlowerTask.SendFlowerResult>> result = new Result<>();
        assertEquals(0, result.of(new SendFlowerTask(app(), result).execute(params)).getErrno());
    }

    /**
     * Writes each item as id:score, with the score cast to int, separated by spaces, and trim
     * drops the last space. For example, ids 8 and 5 with scores 3 and 1 give "8:3 5:1".
     */
    private static String ids(RankItemData[] items) {
        StringBuilder sb = new StringBuilder();
        for (RankItemData item : items) {
            sb.append(item.getId()).append(':').append((int) item.getScore()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void flowersOrderTheRanks() throws Exception {
        ApiTestServer.Account mia = model("Mia", 13800000001L);
        int nora = model("Nora", 13800000002L).user.getId();
        // Victor registers last, so he is logged in and sends both batches: one flower to Mia and
        // three to Nora.
        int victor = ApiTestServer.register("Victor").user.getId();
        flowers(mia.user.getId(), 1);
        flowers(nora, 3);

        RankListTask.RankListParams params = new RankListTask.RankListParams();
        params.limit = 10;
        params.rankName = "flower";
        params.rankType = "week";
        Result<ApiResult<RankListTask.RankListResult>> list = new Result<>();
        RankListTask.RankListResult ranks = list.of(new RankListTask(app(), list).execute(params)).getData();
        // Nora's three flowers put her ahead of Mia's one.
        assertEquals(nora + ":3 " + mia.user.getId() + ":1", ids(ranks.rankitems));
        assertEquals(2, ranks.models.length);

        VipRankListTask.VipRankListParams vipParams = new VipRankListTask.VipRankListParams();
        vipParams.limit = 10;
        vipParams.rankName = "tuhao";
        vipParams.rankType = "all";
        Result<ApiResult<VipRankListTask.VipRankListResult>> vips = new Result<>();
        // Victor's tuhao score of 4 is the sum of the flowers he sent, 1 plus 3.
        assertEquals(victor + ":4", ids(vips.of(new VipRankListTask(app(), vips).execute(vipParams)).getData().rankitems));
        // The VIP glamour rank counts the likes on a VIP's photos; Mia's liked photo doesn't put a model on it.
        int victorsPhoto = ApiTestServer.publish("Victor").getData().id;
        // Victor's photo was published while he was still logged in; switching to Mia makes the
        // next photo hers.
        mia.use();
        int miasPhoto = ApiTestServer.publish("Mia").getData().id;
        // The callback is null because only the like is wanted: Mia likes Victor's photo, then
        // Walt registers and likes Mia's. Only Victor appears on the glamour rank, with one like.
        ApiTestServer.finish(new LikeTask(app(), null).execute(victorsPhoto));
        ApiTestServer.register("Walt");
        ApiTestServer.finish(new LikeTask(app(), null).execute(miasPhoto));
        vipParams.rankName = "glamour";
        assertEquals(victor + ":1", ids(vips.of(new VipRankListTask(app(), vips).execute(vipParams)).getData().rankitems));

        // Walt was logged in last, so Mia is selected again, because GetMyRankTask asks for the
        // logged-in user's place.
        mia.use();
        GetMyRankTask.MyRankParams mine = new GetMyRankTask.MyRankParams();
        mine.rankName = "flower";
        mine.rankType = "week";
        Result<ApiResult<GetMyRankTask.MyRankResult>> myRank = new Result<>();
        assertEquals(1, myRank.of(new GetMyRankTask(app(), myRank).execute(mine)).getData().userrank);
    }
}
