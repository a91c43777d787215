package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.App.AllPublicData;

/**
 * 隐藏页面（MouseDoor 连点 20 次进入）：列出渠道、设备、服务器地址、本地设置和操作日志，便于排查问题。
 */
public class MouseDoorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder info = new StringBuilder()
                .append("Channel: ").append(AllPublicData.Channel)
                .append("\nDevice: ").append(AllPublicData.mDeviceID)
                .append("\nUser: ").append(AllPublicData.UserId)
                .append("\nRequest: ").append(AllPublicData.RequestUrl)
                .append("\nHtml: ").append(AllPublicData.HtmlServer)
                .append("\nRoot: ").append(AllPublicData.rootpath);
        for (String key : AllPublicData.appsetting) {
            info.append('\n').append(key).append(": ").append(Router.getRouter().getLocalString(key));
        }
        info.append("\nLog: ").append(AllPublicData.ActionLogs);
        TextView text = new TextView(this);
        text.setTextIsSelectable(true);
        text.setText(info);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
