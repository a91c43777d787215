package com.pelvevo.jufeng.smallfeatures.footprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.smallfeatures.R;
import com.pelvevo.jufeng.smallfeatures.SmallFeaturesRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Loop;
import host.User;

/** The footprint screen lists the games the user played, day after day (backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class FootprintActivityTest {

    @Test
    public void listsTheGamesPlayed() throws Exception {
        User.player2();
        new SmallFeaturesRouter().instance();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouterList.get().value("smallfeatures_footprint_open").open(from);
        FootprintActivity act = Robolectric.buildActivity(FootprintActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        // four games on three days, plus the user title and the bottom row
        Loop.until(() -> list.getAdapter().getItemCount() == 6);
        Loop.until(() -> list.getChildCount() > 1);
        assertEquals("仙侠传说", ((TextView) list.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
    }
}
