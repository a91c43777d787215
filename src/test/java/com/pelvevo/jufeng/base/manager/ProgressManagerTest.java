package com.pelvevo.jufeng.base.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

import com.pelvevo.jufeng.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Checks the resource pipeline: a layout of the app, inflated through the generated R, shows in its dialog. */
@RunWith(RobolectricTestRunner.class)
public class ProgressManagerTest {
    @Test
    public void showInflatesTheProgressLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ProgressManager(activity).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull((ProgressBar) dialog.findViewById(R.id.toast_pro_pro));
    }
}
