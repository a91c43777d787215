/*
 * Shows a dialog that switches between binding an existing account and registering a new one, then
 * hands the entered account and password to a LoginFunc. setView inflates the layout, lets
 * settingView configure each row for the current state, and shows the dialog. The row-four link
 * flips the state and runs settingView again on the same views. Views carry integer tags from 1 to
 * 5, and onClick and onFocusChange dispatch on them. The submit button stays disabled until the
 * Run passed to LoginFunc re-enables it and dismisses the dialog.
 */
package com.pelvevo.q5w.game.app.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.view.LimitInputTextWatcher;

/**
 * Describe:登录注册弹窗
 * 功能
 * 1.注册与登录用户
 */
public class LoginRegistManager implements TextWatcher,
        View.OnFocusChangeListener,
        View.OnClickListener {
    private final int STATE_LOGIN = 1;
    private final int STATE_REGIST = 2;
    /**
     * Public, so a caller can set it before setView to open the dialog in register mode.
     */
    public int state = STATE_LOGIN;//状态默认为登录
    private Context cont;
    /**
     * Tag of the focused field (1 account, 2 password, 3 repeated password) or 0 when none has
     * focus; it picks which of StrOne, StrTwo and StrThree the text callbacks update.
     */
    private int mEditView = 0;
    private InputMethodManager inputMethodManager;
    private EditText acc;
    private EditText pass;
    private EditText passReq;

    /**
     * Filled as the user types; onClick declares locals with the same names and reads the
     * EditTexts directly.
     */
    private String StrOne;
    private String StrTwo;
    private String StrThree;

    private AlertDialog alertDialog;
    private View mainView;

    private LoginFunc loginFunc;
    /**
     * Password-visibility flags for rows three and two: 0 means hidden and 1 means shown. Each is
     * reset to 0 when its row is rebuilt.
     */
    private int ImgThree;
    private int ImgTwo;

    private LimitInputTextWatcher accChanged;
    private LimitInputTextWatcher passChanged;
    private LimitInputTextWatcher reqChanged;

    public LoginRegistManager(InputMethodManager inputMethodManager) {
        this.inputMethodManager = inputMethodManager;
    }

    /**
     * Walks up every ancestor and clears its background, so the dialog's own frames don't draw
     * behind the custom layout. It is called after show, once mainView sits inside the dialog
     * window.
     */
    private static void tran(View view) {
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof View) {
            View parentV = (View) parent;
            parentV.setBackgroundColor(0);
            tran(parentV);
        }
    }

    public void setView(Context cont) {
        this.cont = cont;
        mainView = View.inflate(cont, R.layout.alert_lr, null);
        settingView();

        AlertDialog.Builder builder = new AlertDialog.Builder(cont, R.style.AlertDialog);
        builder.setView(mainView);
        alertDialog = builder.create();

        // 0.45 dims the screen behind the dialog to 45 percent.
        alertDialog.getWindow().setDimAmount(0.45f);

        alertDialog.show();
        tran(mainView);
    }

    /**
     * 设置弹窗视图
     */
    private void settingView() {
        setItemOne(mainView.findViewById(R.id.login_regist_one));
        setItemTwo(mainView.findViewById(R.id.login_regist_two));
        setItemThree(mainView.findViewById(R.id.login_regist_three));
        setItemFour(mainView.findViewById(R.id.login_regist_four));
        setItemFive(mainView);

        TextView title = mainView.findViewById(R.id.login_regist_title);
        title.setText(getTitle());
    }

    public String getTitle() {
        return "请绑定我去玩账号";
    }

    /**
     * 设置第一项
     */
    public void setItemOne(View view) {
        acc = view.findViewById(R.id.login_regist_account);
        acc.setTag(1);
        acc.setText("");

        if (accChanged == null) {
            // Created once and reused on every rebuild. The pattern matches any character outside
            // printable ASCII '!' to '~', which includes the space.
            accChanged = new LimitInputTextWatcher(acc, "[^!-~]");
        }

        // Both listeners are removed before being added again, so repeated settingView calls don't
        // stack duplicate watchers. The limiter is attached again only in register state.
        acc.removeTextChangedListener(this);
        acc.removeTextChangedListener(accChanged);
        acc.addTextChangedListener(this);
        acc.setOnFocusChangeListener(this);

        switch (state) {
            case STATE_LOGIN:
                acc.setHint("账号/手机号");
                break;
            case STATE_REGIST:
                acc.setHint("账号");
                acc.addTextChangedListener(accChanged);
                break;
        }
    }

    /**
     * 设置第二项
     */
    public void setItemTwo(View view) {
        pass = view.findViewById(R.id.login_regist_pass);
        pass.setHint("密码");
        pass.setTag(2);

        if (passChanged == null) {
            passChanged = new LimitInputTextWatcher(pass, "[^!-~]");
        }

        pass.removeTextChangedListener(this);
        pass.removeTextChangedListener(passChanged);
        pass.addTextChangedListener(this);
        pass.setOnFocusChangeListener(this);

        // Every rebuild empties the password field.
        pass.setText("");

        ImageView img = view.findViewById(R.id.login_regist_pass_st);
        img.setTag(2);
        img.setOnClickListener(this);
        ImgTwo = 0;
        switch (state) {
            case STATE_REGIST:
                pass.addTextChangedListener(passChanged);
                break;
        }
    }

    /**
     * 设置第三项
     */
    public void setItemThree(View view) {
        // Login hides the row. Register shows it and falls through into default to set up the
        // field, so passReq stays null until the first register-state build. After a later switch
        // back to login it keeps its old reference.
        switch (state) {
            case STATE_LOGIN:
                view.setVisibility(View.GONE);
                break;
            case STATE_REGIST:
                view.setVisibility(View.VISIBLE);
            default:
                passReq = view.findViewById(R.id.login_regist_pass_req);
                passReq.setHint("重复密码");
                passReq.setTag(3);

                if (reqChanged == null) {
                    reqChanged = new LimitInputTextWatcher(passReq, "[^!-~]");
                }

                passReq.removeTextChangedListener(this);
                passReq.removeTextChangedListener(reqChanged);
                passReq.setOnFocusChangeListener(this);
                passReq.addTextChangedListener(this);

                passReq.setText("");
                ImageView img = view.findViewById(R.id.login_regist_pass_req_st);
                img.setTag(3);
                img.setOnClickListener(this);
                ImgThree = 0;
                switch (state) {
                    case STATE_REGIST:
                        passReq.addTextChangedListener(reqChanged);
                        break;
                }
        }
    }

    /**
     * 设置第四项
     */
    public void setItemFour(TextView view) {
        view.setTag(4);
        view.setOnClickListener(this);
        switch (state) {
            case STATE_LOGIN:
                view.setText("马上注册");
                break;
            case STATE_REGIST:
                view.setText("绑定旧账户");
                break;
        }
    }

    /**
     * 设置第五项
     */
    public void setItemFive(View view) {
        TextView five = view.findViewById(R.id.login_regist_btn);
        five.setTag(5);
        five.setOnClickListener(this);
        switch (state) {
            case STATE_LOGIN:
                five.setText("绑定");
                break;
            case STATE_REGIST:
                five.setText("注册并绑定");
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        // Tags set by the setItem methods: 5 is submit, 4 switches mode, and 3 and 2 are the
        // visibility icons.
        int tag = (int) v.getTag();
        if (tag == 5) {
            // Disabled to block repeated submits. Each early return below enables it again;
            // otherwise only the Run passed to LoginFunc does.
            v.setClickable(false);
            String StrThree = "";
            String StrTwo = "";
            String StrOne = "";

            if (passReq != null) {
                StrThree = passReq.getText().toString().trim();
            }
            if (pass != null) {
                StrTwo = pass.getText().toString().trim();
            }

            if (acc != null) {
                StrOne = acc.getText().toString().trim();
            }


            // An account or password that is empty after trimming stops here, and a message with
            // what = 5 is posted through HandlerUtils.
            if (TextUtils.isEmpty(StrOne) || TextUtils.isEmpty(StrTwo)) {

                Message msg = new Message();
                msg.what = 5;
                msg.obj = "请输入账号和密码";
                HandlerUtils.postMain(msg);

                v.setClickable(true);
                return;
            }
            if (state == STATE_LOGIN) {//登录
                if (loginFunc != null) {
                    loginFunc.login(StrOne, StrTwo, new Run() {
                        @Override
                        public void exe() {
                            v.setClickable(true);
                            alertDialog.dismiss();
                        }
                    });
                }
            } else if (state == STATE_REGIST) {//注册
                // Register also requires the repeated password to equal the password after
                // trimming.
                if (!StrTwo.equals(StrThree)) {

                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = "密码不一致";
                    HandlerUtils.postMain(msg);

                    v.setClickable(true);
                    return;
                }
                if (loginFunc != null) {
                    loginFunc.regist(StrOne, StrTwo, new Run() {
                        @Override
                        public void exe() {
                            v.setClickable(true);
                            alertDialog.dismiss();
                        }
                    });
                }
            }

            // Reached once validation passes; hides the keyboard right after the request is handed
            // off.
            inputMethodManager.hideSoftInputFromWindow(mainView.getWindowToken(), 0);
        } else if (tag == 4) {
            // Switching mode rebuilds every row, which clears all three fields and resets both
            // visibility flags.
            state = (STATE_REGIST == state) ? STATE_LOGIN : STATE_REGIST;
            settingView();
        } else if (tag == 3) {
            ImageView vs = (ImageView) v;
            View viewG = (View) v.getParent();
            // The EditText is looked up from the icon's parent, so the icon and its field must
            // share a parent in the layout.
            EditText v1 = viewG
                    .findViewById(R.id.login_regist_pass_req);

            if (ImgThree == 0) {
                ImgThree = 1;
                vs.setImageResource(R.mipmap.alert_lr_see_on);
                v1.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                ImgThree = 0;
                vs.setImageResource(R.mipmap.alert_lr_see_off);
                // The password variation masks the characters, while TYPE_CLASS_TEXT alone shows
                // them.
                v1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        } else if (tag == 2) {
            ImageView vs = (ImageView) v;
            View viewG = (View) v.getParent();
            EditText v1 = viewG
                    .findViewById(R.id.login_regist_pass);

            if (ImgTwo == 0) {
                ImgTwo = 1;
                vs.setImageResource(R.mipmap.alert_lr_see_on);
                v1.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                ImgTwo = 0;
                vs.setImageResource(R.mipmap.alert_lr_see_off);
                v1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is stored under the focused field's tag; when no field has focus (0), nothing
        // is stored.
        switch (mEditView) {
            case 1:
                StrOne = s.toString().trim();
                break;
            case 2:
                StrTwo = s.toString().trim();
                break;
            case 3:
                StrThree = s.toString().trim();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (mEditView) {
            case 1:
                StrOne = s.toString().trim();
                break;
            case 2:
                StrTwo = s.toString().trim();
                break;
            case 3:
                StrThree = s.toString().trim();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // setTag(int) stores a boxed Integer, so this cast unboxes it back to the tag number.
        int tag = (int) v.getTag();
        if (hasFocus) {
            mEditView = tag;
        } else {
            mEditView = 0;
        }
    }

    /**
     * The LoginFunc gets the account, the password and a Run that it must call to re-enable submit
     * and dismiss the dialog.
     */
    public void setOnclick(LoginFunc login) {
        loginFunc = login;
    }

    /**
     * 登录接口
     */
    public interface LoginFunc {
        /**
         * 登录
         */
        void login(String account, String pass, Run run);

        /**
         * 注册
         */
        void regist(String account, String pass, Run run);
    }
}
