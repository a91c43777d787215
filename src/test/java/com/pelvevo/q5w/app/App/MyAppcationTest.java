package com.pelvevo.q5w.app.App;

import static org.junit.Assert.assertTrue;

import com.pelvevo.jufeng.routing.RouterList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** The manifest's Application registers every route the code looks up (an unregistered one is a silent no-op). */
@RunWith(RobolectricTestRunner.class)
public class MyAppcationTest {

    @Test
    public void startRegistersTheRoutesTheCodeReads() throws Exception {
        MyAppcation app = (MyAppcation) RuntimeEnvironment.getApplication();
        Field field = RouterList.class.getDeclaredField("mActivityMap");
        field.setAccessible(true);
        Map<?, ?> routes = (Map<?, ?>) field.get(null);
        routes.clear(); // other tests register routes themselves; only the start's count here
        app.onCreate();

        for (String key : new String[]{"share", "api_req_user_callback", "activity_task_module_open", "smallfeatures_footprint_open",
                "playh5", "userinfor_login", "Turntable_open", "data_local_pull", "data_local_push", "data_http_get_callback",
                "data_http_get_callback_bytes", "data_cache_callback", "data_image_cache_open", "data_view_bg_cache_open"}) {
            assertTrue(key, routes.containsKey(key));
        }
    }
}
