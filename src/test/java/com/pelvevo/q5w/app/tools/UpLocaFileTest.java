package com.pelvevo.q5w.app.tools;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import host.Backend;
import host.Loop;

/** The background refresh of the local pages that MainActivity posts (UPDATA_HTML, on Wi-Fi). */
@RunWith(RobolectricTestRunner.class)
public class UpLocaFileTest {
    @Test
    public void aPageTheServerHoldsNewerReplacesTheLocalCopy() throws Exception {
        Backend.ensure();
        Robolectric.buildActivity(MainViewAvtivity.class).setup();
        // a copy unpacked from an older assets.zip, recorded at the zip's time as the unpacking does
        File local = new File(AllPublicData.rootpath + AllPublicData.tempcat + "news.html");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "older page".getBytes());
        RouterList.get().value("data_local_push").open("news.html", AllPublicData.Uptime);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HandlerUtils.post(HandlerUtils.UPDATA_HTML);
        byte[] served = Files.readAllBytes(new File("src/main/assets/news.html").toPath());
        Loop.until(() -> {
            try {
                return Arrays.equals(served, Files.readAllBytes(local.toPath()));
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }
}
