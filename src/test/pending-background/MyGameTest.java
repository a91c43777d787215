package com.pelvevo.q5w.app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen "my games" grid lists the installed games of the box (package suffix), not other apps. */
@RunWith(RobolectricTestRunner.class)
public class MyGameTest {

    private static void install(String pack, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = pack;
        p.versionName = "1.0";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pack;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    @Test
    public void listsTheInstalledGames() {
        install("com.example.xianxia.q5w", "仙侠传说");
        install("com.example.notes", "Notes");
        AllPublicData.UpDatas = false;
        MyGame screen = Robolectric.setupActivity(MyGame.class);
        GridView grid = (GridView) screen.findViewById(R.id.gview);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("仙侠传说", ((TextView) item.findViewById(R.id.input_text)).getText().toString());
    }
}
