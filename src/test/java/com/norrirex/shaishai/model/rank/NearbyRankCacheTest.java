/*
 * Saves a nearby rank list locally with SaveRankTask and reads it back with LoadNearbyRankTask
 * under different ages, positions and list kinds. save stores a two-entry week list for models at
 * a fixed point, backdating its location time by ageMillis. load asks for that week list at the
 * same longitude and a chosen latitude, with or without realtime. A load that is refused comes
 * back with a null data array, which the tests assert.
 */
package com.norrirex.shaishai.model.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.Gson;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserRank;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** SaveRankTask stores a nearby list; LoadNearbyRankTask hands it back only while it is fresh and near. */
@RunWith(RobolectricTestRunner.class)
public class NearbyRankCacheTest {

    /**
     * Keeps only the value. It doesn't record whether the callback ran, so a null from finish can
     * mean either case.
     */
    static class Holder<T> extends WeakCallbackTask.SimpleCallback<T> {
        T value;

        @Override
        public void onSuccess(T t) {
            value = t;
        }
    }

    /**
     * Waits for the background work, then idles the main looper so the callback can store the
     * result before it is returned.
     */
    static <T> T finish(AsyncTask<?, ?, T> task, Holder<T> holder) throws Exception {
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return holder.value;
    }

    /**
     * Backdating locationTime by ageMillis is how the tests age the list. Rank entries are parsed
     * with Gson from JSON with unquoted keys.
     */
    private void save(long ageMillis) throws Exception {
        SaveRankTask.SaveRankParams p = new SaveRankTask.SaveRankParams();
        p.isModel = true;
        p.rankName = "week";
        p.longitude = 121.47;
        p.latitude = 31.23;
        p.locationTime = System.currentTimeMillis() - ageMillis;
        p.rankItems = new Gson().fromJson("[{userid:7,distance:50,rank:1},{userid:9,distance:80,rank:2}]",
                UserRank[].class);
        Holder<ApiResult<Boolean>> holder = new Holder<>();
        // The save must report true, or the loads below would check nothing.
        assertTrue(finish(new SaveRankTask(RuntimeEnvironment.getApplication(), holder).execute(p), holder).getData());
    }

    /**
     * Only the latitude, the model flag and the realtime switch vary between calls. Realtime
     * applies the tighter time and distance limits.
     */
    private UserRank[] load(boolean realtime, double latitude, boolean isModel) throws Exception {
        LoadNearbyRankTask.LoadRankParams p = new LoadNearbyRankTask.LoadRankParams();
        p.isRealtime = realtime;
        p.rankName = "week";
        p.isModel = isModel;
        p.longitude = 121.47;
        p.latitude = latitude;
        Holder<ApiResult<UserRank[]>> holder = new Holder<>();
        return finish(new LoadNearbyRankTask(RuntimeEnvironment.getApplication(), holder).execute(p), holder).getData();
    }

    @Test
    public void freshNearbyListIsReadBack() throws Exception {
        save(0);
        // Same point, saved just now, and a model list: the stored entries come back in order.
        UserRank[] ranks = load(true, 31.23, true);
        assertEquals(2, ranks.length);
        assertEquals(7, ranks[0].getUserid());
        assertEquals(2, ranks[1].getRank());
        // Model and vip lists are kept apart.
        assertNull(load(false, 31.23, false));
    }

    @Test
    public void realtimeAllowsOneMinuteAndHundredMetres() throws Exception {
        save(0);
        // about 550 m north: too far for realtime, near enough otherwise
        assertNull(load(true, 31.235, true));
        assertEquals(2, load(false, 31.235, true).length);

        // Each save replaces the list stored before it; otherwise the fresh list above would still
        // answer the realtime load.
        save(2 * 60 * 1000L);
        // Two minutes old is past realtime's one minute but accepted without realtime.
        assertNull(load(true, 31.23, true));
        assertEquals(2, load(false, 31.23, true).length);

        // Eleven minutes old is refused even without realtime, so the plain age limit lies between
        // two and eleven minutes.
        save(11 * 60 * 1000L);
        assertNull(load(false, 31.23, true));
    }
}
