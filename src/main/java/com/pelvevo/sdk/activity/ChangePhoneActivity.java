/*
 * A screen for binding or unbinding a phone number, chosen by the "type" extra: "change" unbinds
 * and anything else binds. Layouts, ids and drawables are looked up by name at runtime. Text
 * watchers enable the send-code button once the phone field has 11 characters, and enable submit
 * once the code has 6 and the phone has 11. A Handler counts down before a code can be sent again.
 * Both requests run through ThreadManager, sign their parameters with JavaScript.JsonPar and
 * report results with JavaScript.Toast.
 */
package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.utils.Http;
import com.pelvevo.sdk.utils.ItemView;
import com.pelvevo.sdk.utils.ThreadManager;

import org.json.JSONObject;

public class ChangePhoneActivity extends Activity implements View.OnClickListener {
    private View titleBack;
    private TextView sendCodeTV, phone_sub;
    private EditText phoneET, phoneCodeET;
    private JavaScript javaScript;
    private ClipboardManager clipboardManager;

    private int contentlayout, green_1234_5Draw, gray_1234_5Draw;
    /**
     * Countdown length in seconds. Each countdown message carries the seconds left in arg1,
     * starting here.
     */
    private int sendTime = 180;
    /**
     * Holds BIND_PHONG or NUBIND_PHONE, which picks the server mod "bin" or "rel" in onClick.
     */
    private int bindType;

    private static final int BIND_PHONG = 1;
    private static final int NUBIND_PHONE = 2;
    private static final int HANDLER_CODE = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which takes the bind branch.
        String type = getIntent().getStringExtra("type");
        // Constructing this also makes it the global instance that JavaScript.get() returns, bound
        // to this activity.
        javaScript = new JavaScript(this);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // getIdentifier returns 0 when a name is not found in the package.
        green_1234_5Draw = getResources().getIdentifier("net1798_66ac33_1234_100_1", "drawable", getPackageName());
        gray_1234_5Draw = getResources().getIdentifier("net1798_999999_1234_100_1", "drawable", getPackageName());
        contentlayout = getResources().getIdentifier("net1798_float_change_phone", "layout", getPackageName());
        setContentView(contentlayout);
        titleBack = findViewById(getResources().getIdentifier("net1798_float_setting_title_back", "id", getPackageName()));
        TextView titleCont = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_cont", "id", getPackageName()));
        TextView titleBtn = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_btn", "id", getPackageName()));

        titleBack.setOnClickListener(this);
        titleBtn.setVisibility(View.GONE);

        TextView promptTV = (TextView) findViewById(getResources().getIdentifier("net1798_float_phone_title_prompt", "id", getPackageName()));
        String[] clickText = {"4001234567"};
        View.OnClickListener[] click = {new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the contact number shown in the prompt to the clipboard and confirms with
                // a toast.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", "4001234567"));
                toast("成功复制QQ号");
            }
        }};

        View phone_cont = findViewById(getResources().getIdentifier("net1798_float_change_phone_cont", "id", getPackageName()));
        View phone_code = findViewById(getResources().getIdentifier("net1798_float_change_phone_code", "id", getPackageName()));
        phone_sub = (TextView) findViewById(getResources().getIdentifier("net1798_float_change_phone_sub", "id", getPackageName()));
        // Both input rows reuse the same field id, so each EditText is looked up inside its own
        // row container rather than in the activity.
        phoneET = (EditText) phone_cont.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
        phoneCodeET = (EditText) phone_code.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
        sendCodeTV = (TextView) phone_code.findViewById(getResources().getIdentifier("net1798_input_item_send_code", "id", getPackageName()));
        ItemView.SetInputItemTitle(phone_code, "验证码", 3, false, true, getPackageName());
        if ("change".equals(type)) {
            bindType = NUBIND_PHONE;
            titleCont.setText("解绑手机");
            // Unbind needs no number entry. The hidden field is filled with 11 characters so the
            // length checks pass once a 6-digit code is typed.
            phoneET.setText("00000000000");
            phone_cont.setVisibility(View.GONE);
            sendCodeTV.setText(sendTime + "S");
            sendCodeTV.setTextColor(0xff999999);
            sendCodeTV.setBackgroundResource(gray_1234_5Draw);
            sendCodeTV.setClickable(false);
            // The countdown starts at once, with the send button greyed out. arg1 is 180, so the
            // first tick one second later shows 179S.
            handler.sendMessageDelayed(handler.obtainMessage(HANDLER_CODE, sendTime, 0), 1000);
            phone_sub.setText("解绑");
            promptTV.setText("[*]为了你的账户安全,需要验证手机\n[*]暂时只支持中国大陆手机号\n[*]更多问题请联系客服QQ:4001234567");
        } else {
            bindType = BIND_PHONG;
            titleCont.setText("绑定手机");
            ItemView.SetInputItemTitle(phone_cont, "手机号", 3, false, false, getPackageName());
            phone_sub.setText("绑定");
            promptTV.setText("[*]暂时只支持中国大陆手机号\n[*]更多问题请联系客服QQ:4001234567");
        }

        ItemView.SetTextClick(promptTV, clickText, click);
        ItemView.TextViewDraw(promptTV, getPackageName());

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send-button state is refreshed before the submit button. Both watched fields
                // share this watcher.
                checkPhoneCode();
                // These lengths are untrimmed, whereas checkPhoneCode trims the phone number, so
                // surrounding spaces can enable one button and not the other.
                if (phoneCodeET.length() == 6 && phoneET.length() == 11) {
                    phone_sub.setBackgroundResource(green_1234_5Draw);
                    phone_sub.setTextColor(0xff66ac33);
                    phone_sub.setClickable(true);
                } else {
                    phone_sub.setBackgroundResource(gray_1234_5Draw);
                    phone_sub.setTextColor(0xff999999);
                    phone_sub.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        phoneET.addTextChangedListener(watcher);
        phoneCodeET.addTextChangedListener(watcher);

        phone_sub.setOnClickListener(this);
        sendCodeTV.setOnClickListener(this);
    }

    private void toast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fillView() {

    }

    private void initView() {

    }

    private void checkPhoneCode() {
        // Only acts while the button's tag is null. This class never sets a tag, so a typed
        // 11-character number can re-enable the button even during a countdown.
        if (sendCodeTV.getTag() == null) {
            String originStr = phoneET.getText().toString().trim();
            if (originStr.length() == 11) {
                sendCodeTV.setBackgroundResource(green_1234_5Draw);
                sendCodeTV.setTextColor(0xff66ac33);
                sendCodeTV.setClickable(true);
            } else {
                sendCodeTV.setBackgroundResource(gray_1234_5Draw);
                sendCodeTV.setTextColor(0xff999999);
                sendCodeTV.setClickable(false);
            }
        }
    }


    // 验证码倒计时, arg1 为剩余秒数
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE:
                    // Example: arg1 180 becomes 179, which is shown, and the message is posted
                    // again. When the decrement reaches 0, the button resets to enabled.
                    msg.arg1--;
                    if (msg.arg1 > 0) {
                        sendCodeTV.setText(msg.arg1 + "S");
                        // checkPhoneCode may have re-enabled the button during the countdown, so
                        // each tick greys it again if needed.
                        if (sendCodeTV.isClickable()) {
                            sendCodeTV.setTextColor(0xff999999);
                            sendCodeTV.setBackgroundResource(gray_1234_5Draw);
                            sendCodeTV.setClickable(false);
                        }

                        // The looper recycles msg after handleMessage returns, so a copy is posted
                        // rather than the same instance.
                        handler.sendMessageDelayed(Message.obtain(msg), 1000);
                    } else {
                        sendCodeTV.setText("发送验证码");
                        sendCodeTV.setTextColor(0xff66ac33);
                        sendCodeTV.setBackgroundResource(green_1234_5Draw);
                        sendCodeTV.setClickable(true);

                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Send and submit pass "bin" or "rel" according to the mode chosen in onCreate.
        if (view == titleBack) {
            finish();
        } else if (view == sendCodeTV) {
            if (bindType == BIND_PHONG) {
                sendCodeFun("bin");
            } else {
                sendCodeFun("rel");
            }
        } else if (view == phone_sub) {
            if (bindType == BIND_PHONG) {
                phoneSubFun("bin");
            } else {
                phoneSubFun("rel");
            }
        }
    }

    private void phoneSubFun(String mod) {
        // The text is read on the UI thread before the work is handed off, so the worker never
        // reads the view.
        final String originStr = phoneCodeET.getText().toString().trim();
        ThreadManager.init().exe(new Runnable() {
            @Override
            public void run() {
                try {
                    // The code is appended without encoding. Any failure, such as an unreachable
                    // server, a non-JSON reply or a missing "code", ends in the failure toast
                    // below.
                    String reqData = Http.http_post("http://sdk.gamesdk.example/sdkapi.php", javaScript.JsonPar("verify_phone_code") + "&mod=" + mod + "&code=" + originStr);
                    JSONObject json = new JSONObject(reqData);
                    int code = json.getInt("code");
                    // A code of 0 means success. The toast is posted to the UI thread by
                    // JavaScript.Toast, then the screen closes. Other codes keep it open.
                    if (code == 0) {
                        if (bindType == BIND_PHONG) {
                            javaScript.Toast("绑定成功");
                        } else {
                            javaScript.Toast("解绑成功");
                        }
                        finish();
                    } else {
                        if (bindType == BIND_PHONG) {
                            javaScript.Toast("绑定失败");
                        } else {
                            javaScript.Toast("解绑失败");
                        }
                    }
                } catch (Exception e) {
                    if (bindType == BIND_PHONG) {
                        javaScript.Toast("绑定失败");
                    } else {
                        javaScript.Toast("解绑失败");
                    }
                }
            }
        });
    }

    private void sendCodeFun(String bin) {
        // In unbind mode this is the hidden 11-character placeholder.
        final String originStr = phoneET.getText().toString().trim();
        ThreadManager.init().exe(new Runnable() {
            @Override
            public void run() {
                try {
                    String reqData = Http.http_post("http://sdk.gamesdk.example/sdkapi.php", javaScript.JsonPar("send_phone_code") + "&mod=" + bin + "&tel=" + originStr);
                    JSONObject json = new JSONObject(reqData);
                    int code = json.getInt("code");
                    // info is read before code is checked, so a successful reply without "info"
                    // throws and shows the generic error toast without starting the countdown.
                    String info = json.getString("info");
                    if (code == 0) {
                        // View changes are posted to the UI thread. The handler message can be
                        // sent from this worker, and it is delivered on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendCodeTV.setText(sendTime + "S");
                                sendCodeTV.setTextColor(0xff999999);
                                sendCodeTV.setBackgroundResource(gray_1234_5Draw);
                                sendCodeTV.setClickable(false);
                            }
                        });
                        handler.sendMessageDelayed(handler.obtainMessage(HANDLER_CODE, sendTime, 0), 1000);
                    } else {
                        javaScript.Toast(info);
                    }
                } catch (Exception e) {
                    javaScript.Toast("发送错误");
                }
            }
        });
    }
}
