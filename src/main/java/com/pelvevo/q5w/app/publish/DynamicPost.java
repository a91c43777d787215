package com.pelvevo.q5w.app.publish;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.sdk.activity.SendDynamic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 发动态（分享面板的"发动态"、动态页的"发布"）：SendDynamic 的页面，extra image 为本地图片（可无）；
 * 发布时先上传图片，再把文字和图片以 DT 接口 dynamic_public 发到社区，成功后通知动态页刷新。
 */
public class DynamicPost extends SendDynamic {
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("path", getIntent().getStringExtra("image"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != getResources().getIdentifier("net1798_dynamic_sub_btn", "id", getPackageName())) {
            super.onClick(view);
            return;
        }
        EditText cont = (EditText) findViewById(getResources().getIdentifier("net1798_dynamic_cont", "id", getPackageName()));
        final String text = cont.getText().toString().trim();
        final String path = getIntent().getStringExtra("image");
        if (sending || !"1".equals(MainViewAvtivity.getmJs().IsLogin())) {
            if (!sending) MainViewAvtivity.getmJs().StartLoginActivity();
            return;
        }
        sending = true;
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                boolean ok = false;
                try {
                    JSONArray attachment = new JSONArray();
                    if (!TextUtils.isEmpty(path)) {
                        String url = AllPublicData.RequestUrl + "?sign=uploadFankuiImg&userid=" + MainViewAvtivity.mUserInfo.getUserid()
                                + "&mystr=" + Router.getRouter().getLocalString("mystr") + "&key=123&channel=" + AllPublicData.Channel;
                        String image = AllPublicData.ImgServer + new JSONObject(Fhttp.POSTFile(url, new File(path))).getString("image");
                        HashMap<String, String> attach = new HashMap<>();
                        attach.put("attach_url", image);
                        attach.put("thum", image);
                        attach.put("attach_type", "1");
                        attachment.put(new JSONObject(attach));
                    }
                    String back = MainViewAvtivity.getmJs().DT_Post("dynamic_public", String.format(
                            "user_id=%s&account=%s&dynamic=%s&attachment=%s&from_device=%s&game_host=&game_type=",
                            MainViewAvtivity.mUserInfo.getUserid(), MainViewAvtivity.mUserInfo.getAccount(),
                            android.net.Uri.encode(text), android.net.Uri.encode(attachment.toString()), android.net.Uri.encode(Build.MODEL)));
                    ok = new JSONObject(back).getInt("errno") == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                runOnUiThread(() -> {
                    sending = false;
                    MainViewAvtivity.getmJs().showToast(success ? "发布成功" : "发布失败");
                    if (success) {
                        MainViewAvtivity.getmJs().SendMessage("", "PublishSucceed");
                        setResult(SEND_BACK_SUCCESS);
                        finish();
                    }
                });
            }
        });
    }
}
