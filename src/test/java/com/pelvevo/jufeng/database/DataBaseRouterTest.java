package com.pelvevo.jufeng.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.base.InitBase;
import com.pelvevo.jufeng.base.data.AllPublicData;
import com.pelvevo.jufeng.database.file.FileStringImpl;
import com.pelvevo.jufeng.routing.RouterList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.Backend;

/** The data routes: local store, string file cache, plain GET with a callback. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseRouterTest {

    @Before
    public void setUp() throws Exception {
        Backend.ensure();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        InitBase.instance(app);
        new DataBaseRouter().instance(app);
    }

    @Test
    public void localPullIsTypedByTheDefaultValue() {
        RouterList.get().value("data_local_push").open("Cache_Time", 60000L);
        assertEquals(Long.valueOf(60000L), RouterList.get().value("data_local_pull").callBack(Long.class, 3600000L, "Cache_Time"));
        // another type than the stored one gives the default back
        assertEquals(Integer.valueOf(3600000), RouterList.get().value("data_local_pull").callBack(Integer.class, 3600000, "Cache_Time"));
    }

    @Test
    public void fileCacheServesUntilItsTimeThenAsksTheServer() {
        String url = AllPublicData.RequestUrl + "?sign=game_footprint&user_id=10001&key=123&cache=true&cachetime=";
        String live = url + (System.currentTimeMillis() + 60000);
        FileStringImpl file = new FileStringImpl();
        file.setPath(live);
        file.set("cached");
        assertEquals("cached", RouterList.get().value("data_cache_callback").callBack(String.class, live));

        String expired = url + (System.currentTimeMillis() - 1000);
        file.setPath(expired);
        file.set("cached");
        String reply = RouterList.get().value("data_cache_callback").callBack(String.class, expired);
        assertTrue(reply, reply.contains("\"data\""));
    }

    @Test
    public void getWithOneUrlRunsTheCallback() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        RouterList.get().value("data_http_get").runBack(latch::countDown, AllPublicData.RequestUrl + "?sign=Appsafety&key=123");
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }
}
