package com.pelvevo.jufeng.turntablelottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.jufeng.turntablelottery.bean.ActivesLotteryList;
import com.pelvevo.jufeng.turntablelottery.bean.ActivesLotteryRecord;
import com.pelvevo.jufeng.turntablelottery.bean.TurntableApi;
import com.pelvevo.q5w.app.App.JavaScriptObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import host.Loop;
import host.User;

/** A draw shows and records the award the server gave, on the cell of that award (backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TurntableActivityTest {

    @Test
    public void drawStopsOnTheAwardAndRecordsIt() throws Exception {
        User.player2();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new JavaScriptObject(from).OpenTurntable(); // the points mall's entry
        TurntableActivity act = Robolectric.buildActivity(TurntableActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView number = act.findViewById(R.id.turntable_number);
        Loop.until(() -> number.getText().length() > 0);

        act.findViewById(R.id.turntable_loop_0).performClick();
        View success = act.findViewById(R.id.turntable_success_bg);
        Loop.until(() -> success.getVisibility() == View.VISIBLE);

        Calendar now = Calendar.getInstance();
        ActivesLotteryRecord.RecordBean record = new TurntableApi().activesLotteryRecord(
                String.valueOf(now.get(Calendar.YEAR)), String.valueOf(now.get(Calendar.MONTH) + 1)).getRecord().get(0);
        String name = record.getInfo().getName();
        assertEquals(name, ((TextView) act.findViewById(R.id.turntable_success_content)).getText().toString());

        // the lit cell is the drawn award's one-based position minus one
        JSONArray data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data/lottery.json").toPath()), "UTF-8")).getJSONArray("awards");
        int lit = -1;
        for (int ind = 0; ind < CELLS.length; ind++) {
            if (act.findViewById(CELLS[ind]).getBackgroundTintList().getDefaultColor() == 0xffffffff) {
                lit = ind;
            }
        }
        for (int a = 0; a < data.length(); a++) {
            if (data.getJSONObject(a).getString("position").equals(String.valueOf(lit + 1))) {
                assertEquals(name, data.getJSONObject(a).getString("name"));
            }
        }
    }

    private static final int[] CELLS = {R.id.turntable_loop_1, R.id.turntable_loop_2, R.id.turntable_loop_3, R.id.turntable_loop_4,
            R.id.turntable_loop_5, R.id.turntable_loop_6, R.id.turntable_loop_7, R.id.turntable_loop_8};
}
