/*
 * Binds or unbinds a phone number for the current user through SMS codes, choosing the flow from
 * the "cmd" extra. A state field drives the screen. Binding first asks for the number and moves to
 * asking for the code once the server accepts it; unbinding asks for a code from the start. Each
 * server call runs on a ThreadManager worker and checks the JSON "code" field: 0 means success,
 * and any other value shows the server's "info" text. A one-second interval observable, delivered
 * on the main thread, drives a countdown that keeps the resend label locked until it runs out.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BindPhoneActivity extends Activity implements View.OnClickListener {

    /**
     * Unbind flow, where the input takes the SMS code for the stored number.
     */
    private static final int UNBIND_ACCOUTN = 1;
    /**
     * Intent extra key; a value of "bind" or "unbind" selects the flow in onCreate.
     */
    public static final String CODE = "cmd";
    /**
     * First step of the bind flow, where the input takes the 11-character phone number.
     */
    private static final int BIND_ACCOUTN_SEND_CODE = 2;
    /**
     * Second step of the bind flow, where the input takes the code sent to that number.
     */
    private static final int BIND_ACCOUTN_CODE = 3;
    private TextView title;
    private TextView codePrompt;
    private EditText input;
    private ImageView icon;
    private TextView time;

    private TextView next;
    private Subscription subscribe;
    /**
     * Built once in onCreate. Because interval is cold, each subscribe starts its own timer,
     * counting 0, 1, 2 and so on from that moment.
     */
    private Observable<Long> longObservable;
    /**
     * Set by sendPhone, then reused by the resend button and by bindCode to update the stored
     * number.
     */
    private String phone;
    /**
     * Stays at the unbind value, with the layout's default text and hints, when "cmd" is neither
     * "bind" nor "unbind".
     */
    private int state = UNBIND_ACCOUTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        // observeOn moves each tick to the main thread, so Countdown can update the label even
        // when it is subscribed from a worker thread, as the resend handler does.
        longObservable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        String code = getIntent().getStringExtra(CODE);
        if ("bind".equals(code)) {
            icon.setImageResource(R.mipmap.a36);
            codePrompt.setVisibility(View.GONE);
            state = BIND_ACCOUTN_SEND_CODE;
            next.setText("下一步");
            time.setVisibility(View.GONE);
            input.setHint("请输入手机号");
            title.setText("绑定手机");
        } else if ("unbind".equals(code)) {
            icon.setImageResource(R.mipmap.a34);
            codePrompt.setVisibility(View.VISIBLE);
            // The prompt shows the number currently held in MainViewAvtivity.mUserInfo.
            codePrompt.setText(getResources().getString(R.string.input_code_prompt, MainViewAvtivity.mUserInfo.getTelnum(true)));
            next.setText("解绑");
            time.setVisibility(View.VISIBLE);
            time.setText("发送短信");
            input.setHint("请输入验证码");
            state = UNBIND_ACCOUTN;
            title.setText("解绑手机");
            if (subscribe != null && !subscriber.isUnsubscribed()) {
                subscribe.unsubscribe();
            }
            // Each countdown gets a new subscriber (one that has unsubscribed takes no more ticks),
            // so the tick count restarts from 0 and it runs its full 120 seconds.
            longObservable.subscribe(subscriber = new Countdown());
        }



        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (state == BIND_ACCOUTN_SEND_CODE) {
                    if (s.length() == 11) {


                    }
                } else if (state == BIND_ACCOUTN_CODE) {

                } else if (state == UNBIND_ACCOUTN) {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initView() {
        codePrompt = (TextView) findViewById(R.id.bind_phone_code_prompt);
        icon = (ImageView) findViewById(R.id.bind_phone_icon);
        input = (EditText) findViewById(R.id.bind_phone_input);
        time = (TextView) findViewById(R.id.bind_phone_time);
        next = (TextView) findViewById(R.id.bind_phone_next);
        findViewById(R.id.title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title_name);
        time.setOnClickListener(this);
        next.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone_time:
                // Resend works only after the current countdown has unsubscribed itself, and only
                // in the two states where a code is expected. The label is also made unclickable
                // while the countdown runs.
                if (subscriber.isUnsubscribed() && (state == UNBIND_ACCOUTN || state == BIND_ACCOUTN_CODE)) {
                    final TextView view = (TextView) v;

                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            String ret = "";
                            // The unbind request names no number, while the bind request resends
                            // to the number that sendPhone saved.
                            if (state == UNBIND_ACCOUTN) {
                                ret = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=ChangePhoneCode");
                            } else if (state == BIND_ACCOUTN_CODE) {
                                ret = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=SendPhoneCode" + "&tel=" + phone);
                            }


                            try {
                                JSONObject jsonObject = new JSONObject(ret);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    if (subscribe != null && !subscriber.isUnsubscribed()) {
                                        subscribe.unsubscribe();
                                    }
                                    // A fresh 120-second countdown starts only after the server
                                    // confirms the send.
                                    longObservable.subscribe(subscriber = new Countdown());
                                } else {
                                    UiUtils.Toast(getBaseContext(), jsonObject.getString("info"));
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only printed: no message is shown, and the
                                // countdown is not restarted.
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case R.id.bind_phone_next:
                final String in = input.getText().toString().trim();
                if (state == UNBIND_ACCOUTN) {

                    unBindCode(in);

                } else if (state == BIND_ACCOUTN_SEND_CODE) {

                    sendPhone(in);

                } else if (state == BIND_ACCOUTN_CODE) {

                    bindCode(in);

                }
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Submits the code for the number entered earlier. On code 0, the shared user info gets that
     * number and the screen closes. Any reply that parses returns before the generic failure
     * toast; only a parse or field-read exception falls through to it.
     */
    private void bindCode(final String in) {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String ret = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=VerifyPhoneCode&code=" + in);
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        UiUtils.Toast(getBaseContext(), "绑定成功");
                        MainViewAvtivity.mUserInfo.setTelnum(phone);
                        finish();
                    } else {
                        UiUtils.Toast(getBaseContext(), jsonObject.getString("info"));
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UiUtils.Toast(getBaseContext(), "绑定失败");
            }
        });
    }

    /**
     * Checks only that the input is 11 characters before sending. The input is cleared so the same
     * field can take the code, and the number is kept in phone for the later steps. The UI
     * switches to code entry, starts the countdown and moves to BIND_ACCOUTN_CODE only after the
     * server accepts the number; until then the state stays at the first step.
     */
    private void sendPhone(final String in) {
        //发送手机号
        if (in.length() != 11) {
            UiUtils.Toast(getBaseContext(), "请输入有效电话号");
        } else {
            input.setText("");
            phone = in;
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    String ret = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=SendPhoneCode" + "&tel=" + in);
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // The UI changes are posted to the main thread because this callback
                            // runs on the worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    icon.setImageResource(R.mipmap.a34);
                                    codePrompt.setVisibility(View.VISIBLE);
                                    codePrompt.setText(getResources().getString(R.string.input_code_prompt, in));
                                    if (subscribe != null && !subscriber.isUnsubscribed()) {
                                        subscribe.unsubscribe();
                                    }
                                    longObservable.subscribe(subscriber = new Countdown());
                                    next.setText("提交");
                                    input.setHint("请输入验证码");
                                    time.setVisibility(View.VISIBLE);
                                    // From here on, next calls bindCode, and the resend label
                                    // becomes usable once the countdown ends.
                                    state = BIND_ACCOUTN_CODE;
                                }
                            });
                        } else {
                            UiUtils.Toast(getBaseContext(), jsonObject.getString("info"));
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached only when parsing the reply, or reading its fields, throws.
                    UiUtils.Toast(getBaseContext(), "发送失败");
                }
            });
        }
    }

    /**
     * Rejects empty input on the device. Otherwise it verifies the code, and on code 0 it writes
     * an empty number into the shared user info and closes the screen. Unlike bindCode, a reply
     * that cannot be parsed shows nothing.
     */
    private void unBindCode(final String in) {
        if (TextUtils.isEmpty(in)) {
            UiUtils.Toast(getBaseContext(), "请输入验证码");
        } else {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    String ret = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=VerifyCPhoneCode&code=" + in);
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            UiUtils.Toast(getBaseContext(), "解绑成功");
                            MainViewAvtivity.mUserInfo.setTelnum("");
                            finish();
                        } else {
                            UiUtils.Toast(getBaseContext(), jsonObject.getString("info"));
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 120 second countdown for resending the SMS code
    Subscriber subscriber = new Countdown();

    /**
     * Turns ticks into label text. Tick n shows 120 - n seconds and keeps the label locked. Once
     * the count passes zero, it shows the resend text, unlocks the label and unsubscribes itself,
     * which is the condition the resend handler waits for.
     */
    class Countdown extends Subscriber<Long> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Long aLong) {
            // For example, tick 0 arrives one second after subscribing and shows "120S", and tick
            // 120 shows "0S". Tick 121 gives -1, about 122 seconds in, and ends the countdown.
            long sub = 120 - aLong;
            if (sub < 0) {
                time.setText("重新发送");
                time.setClickable(true);
                if (!isUnsubscribed()) {
                    unsubscribe();
                }
            } else {
                time.setText(sub + "S");
                time.setClickable(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the current countdown so its ticks no longer reach this destroyed screen's label.
        if (!subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
