/*
 * Runs a password-change screen. On creation it hides the three password fields and the submit
 * button, then asks the server on a background thread whether the account is a phone user.
 * Depending on the reply, it shows either only the new and repeat fields or all three fields, each
 * with its own prompt. Focus and text listeners on every field keep that field's show/hide
 * checkbox, its clear button and the submit button's enabled state in step with the typed lengths.
 * Submitting checks the old password locally, checks that the two new entries match, then posts
 * the new password on a background thread and stores the returned value on success.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.listener.DefTextWatcher;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.view.LimitInputTextWatcher;
import com.pelvevo.sdk.utils.ItemView;
import com.pelvevo.sdk.utils.Md5;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChangePwdActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ChangePwdActivity";

    /**
     * Old, new and repeated password fields, in that order; which ones appear depends on the
     * phone-user reply handled in onCreate.
     */
    private EditText inputOneET;
    private EditText inputTwoET;
    private EditText inputThreeET;
    private TextView pass_sub;
    private TextView change_content;

    /**
     * Checkboxes that switch the matching field between masked and plain text; each is visible
     * only while its field has focus and holds text.
     */
    AppCompatCheckBox oneShowCB;
    AppCompatCheckBox twoShowCB;
    AppCompatCheckBox threeShowCB;

    /**
     * Clear buttons for the matching field, shown under the same focus-and-text rule as the
     * checkboxes.
     */
    View oneClean;
    View twoClean;
    View threeClean;

    /**
     * Created in onResume and released in onDestroy; the submit handler's error dialogs are shown
     * through it.
     */
    private ToastManager toastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("修改密码");
        initView();

        // Everything stays hidden until the server reply decides which fields apply. initView must
        // run before this, since this method reads the fields that initView assigns.
        viewNone();
        // Phone users have no initial password, so the old-password field stays hidden for them
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String user = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=isPhoneUser");
                try {
                    // Boolean.valueOf gives true only for the text "true" in any letter case. Any
                    // other reply, including null, throws here and lands in the catch branch,
                    // which treats the account as having an old password.
                    if (!Boolean.valueOf(user))
                        throw new Exception();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPrompt("[*]\t该账号无初始密码，可直接设置新密码；\n\n[*]\t密码长度6~20个字符；\n\n[*]\t建议至少包含字母、数字、英文标点符号中的两种。");
                            inputTwoET.setVisibility(View.VISIBLE);
                            inputThreeET.setVisibility(View.VISIBLE);
                            pass_sub.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    // This branch shows all three fields and moves focus to the old-password
                    // field, so the user starts by confirming the current password.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputOneET.setVisibility(View.VISIBLE);
                            inputTwoET.setVisibility(View.VISIBLE);
                            inputThreeET.setVisibility(View.VISIBLE);
                            pass_sub.setVisibility(View.VISIBLE);

                            inputOneET.requestFocus();
                            setPrompt("[*]\t需要验证原密码，才可以修改新密码；\n\n[*]\t密码长度6~20个字符；\n\n[*]\t建议至少包含字母、数字、英文标点符号中的两种。");
                        }
                    });
                }
            }
        });
    }

    /**
     * URL-encodes the value as UTF-8 so characters such as & or = cannot split the form
     * parameters. Java always supports UTF-8, so the wrapping RuntimeException is not expected to
     * fire.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the prompt text first, then hands the view and this app's package name to
     * ItemView.TextViewDraw.
     */
    private void setPrompt(String text) {
        change_content.setText(text);
        ItemView.TextViewDraw(change_content, getPackageName());
    }

    private void viewNone() {
        inputOneET.setVisibility(View.GONE);
        inputTwoET.setVisibility(View.GONE);
        inputThreeET.setVisibility(View.GONE);
        pass_sub.setVisibility(View.GONE);
    }

    private void initView() {
        inputOneET = (EditText) findViewById(R.id.input_one);
        inputTwoET = (EditText) findViewById(R.id.input_two);
        inputThreeET = (EditText) findViewById(R.id.input_three);

        pass_sub = (TextView) findViewById(R.id.btn);

        change_content = (TextView) findViewById(R.id.change_content);
        oneShowCB = (AppCompatCheckBox) findViewById(R.id.one_show_hidden);
        twoShowCB = (AppCompatCheckBox) findViewById(R.id.two_show_hidden);
        threeShowCB = (AppCompatCheckBox) findViewById(R.id.three_show_hidden);

        oneClean = findViewById(R.id.one_clean);
        twoClean = findViewById(R.id.two_clean);
        threeClean = findViewById(R.id.three_clean);
        oneClean.setOnClickListener(this);
        twoClean.setOnClickListener(this);
        threeClean.setOnClickListener(this);

        // Checked drops the password variation so the text shows plainly; unchecked restores
        // TYPE_TEXT_VARIATION_PASSWORD to mask it again. The same pattern repeats for the other
        // two fields.
        oneShowCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    inputOneET.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    inputOneET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        twoShowCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    inputTwoET.setInputType(InputType.TYPE_CLASS_TEXT);
                }else {
                    inputTwoET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        threeShowCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    inputThreeET.setInputType(InputType.TYPE_CLASS_TEXT);
                }else {
                    inputThreeET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Losing focus passes false, which hides this field's checkbox and clear button whatever
        // text it holds.
        inputOneET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setOne(hasFocus);
            }
        });

        // Any edit passes true, because typing implies focus. It also reruns the submit-enable
        // check, so every keystroke can enable or disable submit.
        inputOneET.addTextChangedListener(new DefTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setOne(true);
            }
        });

        inputTwoET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setTwo(hasFocus);
            }
        });

        // Only printable ASCII characters are allowed in the new password
        inputTwoET.addTextChangedListener(new LimitInputTextWatcher(inputTwoET,"[^!-~]"){
            @Override
            public void afterTextChanged(Editable s) {
                // The pattern matches any character outside '!' through '~', so the space
                // character is also matched. super runs before setTwo so the parent watcher's
                // handling comes before the lengths are read.
                super.afterTextChanged(s);
                setTwo(true);
            }
        });

        inputThreeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setThree(hasFocus);
            }
        });

        inputThreeET.addTextChangedListener(new LimitInputTextWatcher(inputThreeET,"[^!-~]") {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Same arrangement as the new-password field, so the repeat field follows
                // identical character and length rules.
                setThree(true);
            }
        });

        pass_sub.setOnClickListener(this);
    }

    /**
     * Shows the toggle and the clear button only while the field has focus and holds at least one
     * character. Submit is enabled only when each field has six or more characters (length > 5):
     * for example 6/6/6 enables it and 5/8/8 disables it. This rule counts the old field's length
     * whether or not that field is shown.
     */
    private void setOne(boolean focus) {
        if (inputOneET.length() > 0 && focus)
            oneShowCB.setVisibility(View.VISIBLE);
        else
            oneShowCB.setVisibility(View.GONE);

        if (focus && inputOneET.length() > 0)
            oneClean.setVisibility(View.VISIBLE);
        else
            oneClean.setVisibility(View.GONE);

        if (inputOneET.length() > 5
                && inputTwoET.length() > 5
                && inputThreeET.length() > 5)
            pass_sub.setEnabled(true);
        else
            pass_sub.setEnabled(false);
    }

    private void setTwo(boolean focus) {
        if (inputTwoET.length() > 0 && focus)
            twoShowCB.setVisibility(View.VISIBLE);
        else
            twoShowCB.setVisibility(View.GONE);

        if (focus && inputTwoET.length() > 0)
            twoClean.setVisibility(View.VISIBLE);
        else
            twoClean.setVisibility(View.GONE);

        // A hidden old-password field counts as satisfied, as for phone users, so only the new and
        // repeat lengths matter then. For example, a hidden old field with 6 and 7 characters in
        // the other two enables submit.
        if ((inputOneET.length() > 5 || !inputOneET.isShown())
                && inputTwoET.length() > 5
                && inputThreeET.length() > 5)
            pass_sub.setEnabled(true);
        else
            pass_sub.setEnabled(false);
    }

    private void setThree(boolean focus) {
        if (inputThreeET.length() > 0 && focus)
            threeShowCB.setVisibility(View.VISIBLE);
        else
            threeShowCB.setVisibility(View.GONE);

        if (focus && inputThreeET.length() > 0)
            threeClean.setVisibility(View.VISIBLE);
        else
            threeClean.setVisibility(View.GONE);

        // Same enable rule as setTwo, so editing either new-password field reevaluates submit in
        // the same way.
        if ((inputOneET.length() > 5 || !inputOneET.isShown())
                && inputTwoET.length() > 5
                && inputThreeET.length() > 5)
            pass_sub.setEnabled(true);
        else
            pass_sub.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps a single instance, even though onResume runs each time the screen
        // comes back to the front.
        if (toastManager == null) {
            toastManager = new ToastManager();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn: {
                // Blocks repeated taps while the input is checked or the request is in flight.
                // Each rejection below makes the button clickable again, as does a failed server
                // reply.
                pass_sub.setClickable(false);

                // Values are trimmed, so leading or trailing spaces never reach the comparisons or
                // the server.
                final String old = inputOneET.getText().toString().trim();
                final String news = inputTwoET.getText().toString().trim();
                final String rep = inputThreeET.getText().toString().trim();

                // Checked only when the old field is visible. The stored "mystr" string must equal
                // the lowercased Md5.exec result of the typed old password.
                if (inputOneET.isShown() && !Router.getRouter().getLocalString("mystr").equals(Md5.exec(old).toLowerCase())) {
                    toastManager.setContext("\n原密码输入有误，请重新输入");
                    toastManager.setBtnCenter("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toastManager.close();
                        }
                    });
                    toastManager.show();

                    pass_sub.setClickable(true);
                    break;
                }else if (!news.equals(rep)) {
                    toastManager.setContext("\n两次密码输入不一致，请重新输入");
                    toastManager.setBtnCenter("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toastManager.close();
                        }
                    });
                    toastManager.show();

                    pass_sub.setClickable(true);
                    break;
                }

                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        // Sends rep, which equals news at this point, URL-encoded into the request
                        // body.
                        String modPass = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=ModPass&pass=" + encodeParam(rep));
                        JSONObject object = null;
                        try {
                            object = new JSONObject(modPass);
                            int code = object.getInt("code");
                            // Only code 0 counts as success. Any other code, or a JSONException
                            // while parsing the reply, falls through to the failure toast below.
                            if (code == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                    }
                                });

                                // The server's returned pass value replaces the stored "mystr",
                                // which later old-password checks compare against.
                                Router.getRouter().setLocalString("mystr", object.getString("pass"));
                                ChangePwdActivity.this.finish();
                                // Returning here skips the failure toast and the re-enabling of
                                // the button.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getBaseContext(), "修改失败", Toast.LENGTH_SHORT).show();
                                pass_sub.setClickable(true);
                            }
                        });
                    }
                });
            }
            break;
            // Setting empty text fires the field's text watcher. Because the length is now zero,
            // the watcher hides the toggle and the clear button and disables submit.
            case R.id.one_clean:
                inputOneET.setText("");
                break;
            case R.id.two_clean:
                inputTwoET.setText("");
                break;
            case R.id.three_clean:
                inputThreeET.setText("");
                break;
            // Leaves the screen without any request, so whatever was typed is discarded.
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager created in onResume, then drops the reference.
        toastManager.clear();
        toastManager = null;
    }
}
