/*
 * Collects a real name and an ID card number and submits them as real-name verification. One
 * TextWatcher on both fields, after each edit, makes the submit view clickable and recolours it
 * when Tool.IdentityNumber accepts the trimmed number and the trimmed name is non-empty, and greys
 * it otherwise. Submitting builds a JSON body with user id, name and number, sends it through
 * Sdk.getSdk().req_Now on a ThreadManager worker, and reads value.data.code; code 0 stores the ID
 * and name in MainViewAvtivity.mUserInfo and finishes the activity, any other result toasts a
 * failure. UserInfoActivity picks up the stored ID on its next resume.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.view.LimitInputTextWatcher;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.ItemView;
import com.pelvevo.sdk.utils.JFConstants;
import com.pelvevo.sdk.utils.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifiedActivity extends Activity implements View.OnClickListener {
    private View back;
    private TextView titleName;
    private EditText nameET, numberET;
    private TextView numberSub;
    private TextView verifiedShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified);
        initView();
    }

    /**
     * Caches the title-bar views that setView wires up.
     */
    private void initView() {
        back = findViewById(R.id.title_back);
        titleName = findViewById(R.id.title_name);
        setView();
    }

    private void setView() {
        back.setOnClickListener(this);
        titleName.setText("实名认证");

        View infoName = findViewById(R.id.net1798_float_info_name);
        View infoNumber = findViewById(R.id.net1798_float_info_number);
        numberSub = findViewById(R.id.net1798_float_info_number_sub);
        ((TextView) infoName.findViewById(R.id.net1798_input_item_title)).setText("姓名");
        ((TextView) infoNumber.findViewById(R.id.net1798_input_item_title)).setText("身份证");

        nameET = infoName.findViewById(R.id.net1798_input_item_cont);
        numberET = infoNumber.findViewById(R.id.net1798_input_item_cont);

        /* 设置只能输入数字或字母 */
        nameET.setInputType(InputType.TYPE_CLASS_TEXT);
        // Accepted characters come from the key listener set next: digits plus X in either case.
        numberET.setInputType(InputType.TYPE_NULL);
        numberET.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));


        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the ID card field and the name field have this watcher, so editing either
                // re-checks the state.
                if (Tool.IdentityNumber(numberET.getText().toString().trim())
                        && nameET.getText().toString().trim().length() > 0) {
                    // Enabled style; the else branch applies the matching greyed background and
                    // text colour.
                    numberSub.setClickable(true);
                    numberSub.setBackgroundResource(R.drawable.net1798_66ac33_1234_100_1_);
                    numberSub.setTextColor(0xff66ac33);
                } else {
                    numberSub.setClickable(false);
                    numberSub.setBackgroundResource(R.drawable.net1798_999999_1234_100_1_);
                    numberSub.setTextColor(0xff999999);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // The name field also gets LimitInputTextWatcher, which filters what may be typed.
        numberET.addTextChangedListener(watcher);
        nameET.addTextChangedListener(watcher);
        nameET.addTextChangedListener(new LimitInputTextWatcher(nameET));
        numberSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The request runs off the main thread; results return to it through
                // runOnUiThread.
                ThreadManager.init().exe(new Run() {

                    @Override
                    public void exe() {
                        try {
                            // 组装p数据， 向服务器提交实名认证
                            JSONObject jsonObject = new JSONObject();
                            // The user id comes from the SDK's stored user, not from the form.
                            jsonObject.put("userid", new UserConfig(getBaseContext()).getUser()._id);
                            jsonObject.put("realname", nameET.getText().toString().trim());
                            jsonObject.put("idcard", numberET.getText().toString().trim());
                            String setFCM = Sdk.getSdk().req_Now(JFConstants.REQ_OP_SET_USER_FCMINFO, jsonObject.toString());
                            // The reply must nest code under value.data; a missing level throws
                            // JSONException and ends in the failure toast.
                            final int code = new JSONObject(setFCM).getJSONObject("value").getJSONObject("data").getInt("code");
                            if (code == 0) {
                                // 设置成功
                                MainViewAvtivity.mUserInfo.setIdcard(numberET.getText().toString().trim());
                                MainViewAvtivity.mUserInfo.setRealname(nameET.getText().toString().trim());
                            }

                            // Toasts and finish must run on the UI thread; code is final so the
                            // Runnable can capture it.
                            VerifiedActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (code == 0) {
                                        // finish comes before the toast, which still shows because
                                        // it uses the base context.
                                        VerifiedActivity.this.finish();
                                        Toast.makeText(getBaseContext(), "设置成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getBaseContext(), "设置失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            VerifiedActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(getBaseContext(), "设置失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });


            }
        });

        verifiedShow = findViewById(R.id.verified_show);

        // Fills the verification notice view, passing this app's package name.
        ItemView.TextViewDraw(verifiedShow, getPackageName());
    }

    @Override
    public void onClick(View view) {

        // Only the back view routes here; the submit view has its own listener.
        if (view == back) {
            finish();
        }
    }
}
