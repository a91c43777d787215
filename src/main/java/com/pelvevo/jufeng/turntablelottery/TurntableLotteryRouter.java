/*
 * Registers a route named Turntable_open whose opener starts TurntableActivity from the Activity
 * passed as its first argument; instance returns this.
 */
package com.pelvevo.jufeng.turntablelottery;

import android.app.Activity;
import android.content.Intent;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.routing.RouterOpen;

public class TurntableLotteryRouter {
    public TurntableLotteryRouter instance(final BaseApplication application) {
        RouterList.get().registAct("Turntable_open", new RouterOpen() {
            @Override
            public void open(Object... objects) {
                // objects[0] must be an Activity, and an empty array or another type throws here.
                Activity activity = (Activity) objects[0];
                Intent turntable = new Intent(activity,TurntableActivity.class);
                activity.startActivity(turntable);
            }
        });
        return this;
    }
}
