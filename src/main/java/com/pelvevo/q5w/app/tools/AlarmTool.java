package com.pelvevo.q5w.app.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelvevo.jufeng.routing.RouterList;

import java.util.Calendar;

/**
 * 签到提醒：每天在设置的 mHour:mMinute（首次运行写入 20:20）触发 AlarmReceiver。
 */
public class AlarmTool {
    public static void SetAlarm(Context context) {
        Integer hour = RouterList.get().value("data_local_pull").callBack(Integer.class, 20, "mHour");
        Integer minute = RouterList.get().value("data_local_pull").callBack(Integer.class, 20, "mMinute");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour == null ? 20 : hour);
        calendar.set(Calendar.MINUTE, minute == null ? 20 : minute);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }
}
