package com.pelvevo.q5w.app.App;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import host.Backend;
import host.Loop;

/** Self-update: the server's version (1.0.1) against the installed one decides whether an update is offered. */
@RunWith(RobolectricTestRunner.class)
public class UpAppDataTest {
    private PackageInfo self;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Backend.ensure();
        new HandlerUtils();
        activity = Robolectric.setupActivity(Activity.class);
        self = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        ShadowAlertDialog.reset();
    }

    private AlertDialog check(String installed) throws Exception {
        self.versionName = installed;
        new UpAppData(RuntimeEnvironment.getApplication(), AllPublicData.BoxName, false, true).run();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aProgressBoxClosedRightAfterItIsShownDoesNotStay() {
        // a download that fails at once closes the box before the main thread has shown it
        ToastManager box = new ToastManager(activity);
        box.show();
        box.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void newerVersionIsOfferedSameIsNot() throws Exception {
        assertNull(check("1.0.1"));
        AlertDialog offer = check("1.0.0");
        assertNotNull(offer);
        assertTrue(((TextView) offer.findViewById(R.id.tost_title)).getText().toString().contains("1.0.1"));
    }

    @Test
    public void olderServerVersionIsNoUpdate() throws Exception {
        assertNull(check("1.1.0"));
        // a larger gap than the last number forces the update
        String forced = ((TextView) check("0.9.0").findViewById(R.id.tost_context)).getText().toString();
        assertTrue(forced, forced.contains("强制更新"));
    }

    @Test
    public void updateDownloadsTheApkAndAsksToInstallIt() throws Exception {
        check("1.0.0").findViewById(R.id.toast_right).performClick();
        Loop.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(install.getType(), "application/vnd.android.package-archive".equals(install.getType()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "gamebox/gbox.apk").length() > 0);
    }
}
