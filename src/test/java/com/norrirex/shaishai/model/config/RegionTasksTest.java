/*
 * Runs three region tasks against the bundled region data and checks what each hands its callback.
 * Each test builds a task with the application context and a Holder. finish blocks until the
 * background work is done, drains the main looper so the callback runs, checks that it ran, and
 * returns its value. One test looks up a province and city pair by code, then a pair that does not
 * belong together; the other counts the provinces and reads one province's cities.
 */
package com.norrirex.shaishai.model.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.norrirex.shaishai.entity.ApiResult;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Province and city names come from res/xml/provinces.xml through ConfigDatabaseHelper and RegionDao. */
@RunWith(RobolectricTestRunner.class)
public class RegionTasksTest {

    /**
     * Records whether onSuccess ran as well as its value, so a null result can be told apart from
     * a callback that never fired.
     */
    static class Holder<T> extends WeakCallbackTask.SimpleCallback<T> {
        T value;
        boolean called;

        @Override
        public void onSuccess(T t) {
            value = t;
            called = true;
        }
    }

    /**
     * task.get only waits for the background work; the result reaches the callback through the
     * main looper, so idle() must run before the holder is read, or value would still be unset.
     */
    static <T> T finish(AsyncTask<?, ?, T> task, Holder<T> holder) throws Exception {
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Every use of finish also checks that success was reported, so a null it returns means
        // onSuccess got null.
        assertEquals(true, holder.called);
        return holder.value;
    }

    @Test
    public void regionQueryNamesProvinceAndCity() throws Exception {
        Holder<ApiResult<RegionQueryTask.RegionInfo>> holder = new Holder<>();
        RegionQueryTask.RegionQueryParams params = new RegionQueryTask.RegionQueryParams();
        params.provinceCode = 44;
        params.cityCode = 4403;
        ApiResult<RegionQueryTask.RegionInfo> result =
                finish(new RegionQueryTask(RuntimeEnvironment.getApplication(), holder).execute(params), holder);
        assertEquals("广东", result.getData().provinceName);
        assertEquals("深圳", result.getData().cityName);

        // A city of another province matches nothing.
        Holder<ApiResult<RegionQueryTask.RegionInfo>> none = new Holder<>();
        // Only the city code changes. The callback still fires, as finish checks, but the
        // ApiResult it gets is itself null.
        params.cityCode = 3301;
        assertNull(finish(new RegionQueryTask(RuntimeEnvironment.getApplication(), none).execute(params), none));
    }

    @Test
    public void provincesAndTheirCitiesAreListed() throws Exception {
        Holder<ApiResult<Province[]>> provinces = new Holder<>();
        Province[] list = finish(new ProvinceLoader(RuntimeEnvironment.getApplication(), provinces).execute(), provinces)
                .getData();
        // Six is the province count in the test data, so adding one to the resource breaks this
        // assert.
        assertEquals(6, list.length);

        Holder<ApiResult<City[]>> cities = new Holder<>();
        // The province code is the task's single execute argument. Only the first two cities are
        // read, so the list must hold at least two.
        City[] zhejiang = finish(new CityListTask(RuntimeEnvironment.getApplication(), cities).execute(33), cities).getData();
        String[] names = {zhejiang[0].cityName, zhejiang[1].cityName};
        // City order is not part of the contract, so the names are sorted before they are
        // compared.
        java.util.Arrays.sort(names);
        assertArrayEquals(new String[]{"宁波", "杭州"}, names);
        assertEquals(33, zhejiang[0].provinceCode);
    }
}
