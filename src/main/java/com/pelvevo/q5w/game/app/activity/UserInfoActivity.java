/*
 * Shows the signed-in user's profile rows (nick, sex, phone, ID verification, email) and avatar
 * from the shared MainViewAvtivity.mUserInfo, and routes taps on them to inline editing, phone
 * binding or the verification screen. onResume posts one handler message per row id, and
 * handleMessage fills that included row through setItem, which also makes this activity the row's
 * click listener, so rows take taps only after the first resume. Tapping the nick row opens an
 * inline input panel and records changeItem; confirming runs upDate on a ThreadManager worker,
 * which sends the nick and, on success, updates mUserInfo and re-posts the nick row. A receiver
 * registered in onCreate and unregistered in onDestroy redraws the avatar on the "UP_IMAGE"
 * command.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.Uri;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.utils.Utils;
import com.pelvevo.q5w.game.app.view.TouchSelect;

import org.json.JSONException;
import org.json.JSONObject;

// UserInfoActivity : 个人信息
public class UserInfoActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "UserInfoActivity";

    private ImageView icon;
    /**
     * Values for changeItem that tell upDate which field the input panel edits; upDate acts only
     * on CHANGE_NICK, so for any other value req stays "" and the success branch is skipped.
     */
    public final static int CHANGE_NICK = 1;
    private final static int CHANGE_SEX = 2;
    private final static int CHANGE_NAME = 3;
    private TextView inputTitle;
    private View inputCancel, inputAffirm;
    private EditText inputEdit;
    private TouchSelect inputGroup;
    private ToastManager manager;
    /**
     * Written on the main thread by onClick or unBindAccount before the panel opens, then read by
     * upDate on a worker thread after confirm.
     */
    private int changeItem;
    /**
     * Panel holding the title, edit field, group and cancel/confirm buttons; both buttons hide it
     * together with the edit field and group.
     */
    private View inputSettingView;
    /**
     * Passed as the BIND argument of unBindAccount and stored in changeItem.
     */
    private final static int BIND_QQ = 4;
    private final static int BIND_WX = 5;
    private final static int BIND_WB = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // setView must run after setContentView, since every findViewById in it looks into that
        // layout.
        setView();
        // Adds the status bar height to the title container's layout height, so a 48px title with
        // a 24px status bar becomes 72px tall.
        findViewById(R.id.title_cont).getLayoutParams().height += Utils.getStatusBarHeight(getBaseContext());
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(receiver, new IntentFilter("app.funcation.action"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Message codes are the row view ids; the Handler is built during activity construction on the
     * main thread, so handleMessage touches views on that thread even when upDate sends from a
     * worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.nick:
                    setItem(R.id.nick, "昵称", MainViewAvtivity.mUserInfo.getNick(), R.mipmap.userinfor_nick, true);
                    break;
                case R.id.sex:
                    setItem(R.id.sex, "性别", MainViewAvtivity.mUserInfo.getSex(), R.mipmap.userinfor_sex, true);
                    break;
                case R.id.phone:
                    setItem(R.id.phone, "电话", MainViewAvtivity.mUserInfo.getTelnum(true), R.mipmap.userinfor_phone, true);
                    break;
                case R.id.name_number:
                    setItem(R.id.name_number, "实名认证", MainViewAvtivity.mUserInfo.getIdcard(true), R.mipmap.userinfor_namenumber, true);
                    break;
                case R.id.email:
                    setItem(R.id.email, "邮箱", MainViewAvtivity.mUserInfo.getEmail(), R.mipmap.userinfor_email, true);
                    break;
            }
        }
    };
    /**
     * Acts only when the "cmd" extra equals "UP_IMAGE", redrawing the avatar from the head icon
     * currently held in mUserInfo.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            if ("UP_IMAGE".equals(cmd))
                UiUtils.HttpDrawView(icon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo.defIcon);
        }
    };

    /**
     * id is an included row layout; its children share the same sub-ids in every row, so lookups
     * are scoped to includeV. next uses GONE rather than INVISIBLE so a hidden arrow frees its
     * space.
     */
    private void setItem(int id, String title, String content, int iconRes, boolean next) {
        View includeV = findViewById(id);
        TextView titleTV = includeV.findViewById(R.id.userinfor_title);
        titleTV.setText(title);
        TextView contentTV = includeV.findViewById(R.id.userinfor_cont);
        contentTV.setText(content);
        ImageView icon = includeV.findViewById(R.id.userinfor_icon);
        icon.setImageResource(iconRes);
        ImageView next_icon = includeV.findViewById(R.id.userinfor_next_icon);
        next_icon.setVisibility(next ? View.VISIBLE : View.GONE);
        includeV.setOnClickListener(this);
    }

    private void setView() {
        icon = findViewById(R.id.icon);
        icon.setOnClickListener(this);
        TextView title = findViewById(R.id.title_name);
        title.setText("个人资料");
        findViewById(R.id.title_back).setOnClickListener(this);
        inputSettingView = findViewById(R.id.input_setting_view);
        inputTitle = findViewById(R.id.select_title);
        inputCancel = findViewById(R.id.inout_setting_cancel);
        inputAffirm = findViewById(R.id.inout_setting_affirm);
        inputEdit = findViewById(R.id.select_input);
        inputGroup = findViewById(R.id.menu_group);
        inputCancel.setOnClickListener(this);
        inputAffirm.setOnClickListener(this);
        // Hides the soft keyboard whenever the edit field loses focus.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager method = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    method.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
            }
        });

        // First avatar draw; later redraws come only from the receiver.
        UiUtils.HttpDrawView(icon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo.defIcon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are rebuilt on every resume, so values changed in VerifiedActivity or
        // BindPhoneActivity appear when the user returns.
        handler.sendEmptyMessage(R.id.nick);
        handler.sendEmptyMessage(R.id.phone);
        handler.sendEmptyMessage(R.id.sex);
        handler.sendEmptyMessage(R.id.name_number);
        handler.sendEmptyMessage(R.id.email);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, String.format("onActivityResult: %s %s %s value:%s", requestCode, resultCode, data, data.getStringExtra("value")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inout_setting_cancel:
                inputEdit.setVisibility(View.GONE);
                inputGroup.setVisibility(View.GONE);
                inputSettingView.setVisibility(View.GONE);
                break;
            case R.id.inout_setting_affirm:
                // upDate reads inputEdit on the worker; the panel is hidden right after
                // scheduling, but the text is cleared only at the end of upDate, so hiding does
                // not lose the input.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        upDate();
                    }
                });
                inputEdit.setVisibility(View.GONE);
                inputGroup.setVisibility(View.GONE);
                inputSettingView.setVisibility(View.GONE);
                break;
            case R.id.icon:
                // Avatar tap hands the upload to getmJs().OpUpLoadHead().
                MainViewAvtivity.getmJs().OpUpLoadHead();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.nick:
                changeItem = CHANGE_NICK;
                inputTitle.setText("设置昵称");
                inputEdit.setVisibility(View.VISIBLE);
                inputSettingView.setVisibility(View.VISIBLE);
                break;
            case R.id.sex:
                // Without an ID card, posts a hint message (what 5) to the main thread and
                // returns; with one, nothing happens.
                if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getIdcard())) {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = "请完善实名认证，性别将同步实名信息";
                    HandlerUtils.postMain(msg);
                    return;
                }
                break;
            case R.id.phone:

                // An empty phone opens BindPhoneActivity with cmd "bind"; a bound phone asks to
                // unbind through tost.
                if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getTelnum(true))) {
                    Intent intent = new Intent(getBaseContext(), BindPhoneActivity.class);
                    intent.putExtra("cmd", "bind");
                    startActivity(intent);
                } else {
                    tost();
                }
                break;
            case R.id.name_number:
                // Verification opens only while no ID card is stored; afterwards it only shows a
                // toast.
                if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getIdcard())) {
                    startActivity(new Intent(this, VerifiedActivity.class));
                } else {
                    UiUtils.Toast(getBaseContext(), "实名认证后不可更改");
                }
                break;
            case R.id.email:
                UiUtils.Toast(getBaseContext(), "功能未开放");
                break;
        }
    }

    /**
     * Builds a fresh two-button confirmation each call. The right button posts
     * "sign=ChangePhoneCode" on a worker; reply code 0 or 122 both open BindPhoneActivity with cmd
     * "unbind", other codes toast the reply's "info", and an unparseable reply toasts a failure.
     * The dialog closes right after scheduling, not after the reply.
     */
    private void tost() {
        manager = new ToastManager();
        manager.clear();
        manager.setContext("确定要解除绑定吗");
        manager.setBtnLeft("取消", 6, v -> manager.close());
        manager.setBtnRight("解除绑定", 6, v -> {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    Intent intent = new Intent(getBaseContext(), BindPhoneActivity.class);
                    String war = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=ChangePhoneCode");
                    JSONObject warJS;
                    try {
                        warJS = new JSONObject(war);
                        int code = warJS.getInt("code");
                        if (code == 0 || code == 122) {
                            intent.putExtra("cmd", "unbind");
                            startActivity(intent);
                        } else
                            UiUtils.Toast(getBaseContext(), warJS.getString("info"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UiUtils.Toast(getBaseContext(), "解绑失败");
                    }
                }
            });
            manager.close();
        });
        manager.show();
    }

    /**
     * The row's setting_item_content text decides the branch: non-empty shows the input panel
     * titled with type and stores BIND in changeItem, empty shows a toast.
     */
    private void unBindAccount(View v, String type, int BIND) {
        TextView textView = v.findViewById(R.id.setting_item_content);
        if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
            changeItem = BIND;
            inputTitle.setText(type + "(请输入密码)");
            inputEdit.setVisibility(View.VISIBLE);
            inputSettingView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getBaseContext(), "未绑定", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on a ThreadManager worker. An empty trimmed nick shows a toast and returns before the
     * input is cleared. The nick is passed through Uri.encode, so "a b" is sent as "&nick=a%20b".
     */
    private void upDate() {
        String req = "";
        switch (changeItem) {
            case CHANGE_NICK:
                String newNick = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newNick)) {
                    MainViewAvtivity.getmJs().showToast("昵称不能为空");
                    return;
                }
                req = MainViewAvtivity.getmJs().SetUserInfoOne("&nick=" + Uri.encode(newNick));
                break;
        }

        // 设置成功
        if (req.indexOf("succeed") != -1) {
            // Success means the reply contains "succeed" anywhere; the nick is then re-read from
            // inputEdit, stored in mUserInfo and the row is refreshed through handler.
            MainViewAvtivity.getmJs().SendMessage("", "UP_IMAGE");
            switch (changeItem) {
                case CHANGE_NICK:
                    MainViewAvtivity.mUserInfo.setNick(inputEdit.getText().toString().trim());
                    handler.sendEmptyMessage(R.id.nick);
                    break;
            }
        }
        // Posted to the main thread because upDate runs on a worker; it clears the field after
        // success and failure alike.
        HandlerUtils.postMain(() -> inputEdit.setText(""));
    }

    private void toast(String s) {
        Toast.makeText(getBaseContext(), s, Toast.LENGTH_SHORT).show();
    }

}
