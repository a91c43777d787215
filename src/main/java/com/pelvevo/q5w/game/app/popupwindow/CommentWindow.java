/*
 * Places a one-line comment input bar over the activity's content view, keeps it at the top of the
 * soft keyboard, and posts the entered text as a comment or reply on a pool thread. Most state is
 * static, so a new instance replaces the bar, ids and callback of the previous one. The
 * constructor removes the old view, inflates a new one, registers layout and focus listeners and
 * opens the keyboard. The bar closes through HANDLE_CLOSE_INPUT_WINDOW, which is sent on the back
 * key, when focus leaves the input, when send is tapped with no text, or after a post finishes.
 */
package com.pelvevo.q5w.game.app.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.view.InputView;
import com.pelvevo.q5w.game.app.view.LimitInputTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentWindow {

    private static final String TAG = "CommentWindow";
    private static final int HANDLE_CLOSE_INPUT_WINDOW = 1;
    private static final int HANDLE_SHOW_INPUT_WINDOW = 2;
    /**
     * Static, so it always refers to the send button of the most recently built bar.
     */
    public static TextView send;
    /**
     * 输入框 PopupWindow 根布局
     */
    private static View view;
    /**
     * 输入框
     */
    private static InputView input;
    /**
     * 软件盘输入框
     */
    private static View inputComnnt;
    /**
     * True only while the input holds text; it decides whether tapping send posts the text or
     * closes the bar.
     */
    private static boolean canSend;

    private Activity context;
    private static InputMethodManager inputM;

    private static LinearLayout inputView;
    private static boolean isShow = false;
    private static String parId;
    private static String type;
    private static String tarId;
    /**
     * Bound to the constructing thread's looper, so the close message sent from Replycomment's
     * worker thread runs its view work back on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_CLOSE_INPUT_WINDOW:
                    // Closing resets the shared ids, hides the keyboard, then removes the bar and
                    // both listeners.
                    CommentWindow.parId = "";
                    CommentWindow.tarId = "";
                    CommentWindow.type = "";
                    isShow = false;
                    canSend =false;
                    inputM.isActive();
                    inputM.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    hintInput();

                    break;
                case HANDLE_SHOW_INPUT_WINDOW:
                    inputM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    showInput();
                    break;
            }
        }
    };
    private String hintText;
    private ViewGroup content;
    /**
     * Static callback, posted to the main thread after a successful post.
     */
    private static Run run;
    private ViewTreeObserver viewTreeObserver;
    private android.view.ViewTreeObserver.OnGlobalFocusChangeListener listener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public CommentWindow(Activity context,String type,String tarId,String parId,String hintText,Run run) {
        this.context = context;
        // Assigning through this writes the static fields, so they hold the latest instance's ids.
        this.type = type;
        this.tarId = tarId;
        this.parId = parId;
        this.hintText = hintText;
        this.run = run;
        canSend = true;
        // Detaches the previous instance's bar before the shared view field is replaced.
        if(view != null) {
            if(view != null && view.getParent() != null){
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        inputM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view = View.inflate(context, R.layout.popup_input, null);

        initView();
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(UiUtils.getWindowWidth(),UiUtils.dp2px(47));
        view.setLayoutParams(layoutParams);
        content = (ViewGroup) context.findViewById(android.R.id.content);
        viewTreeObserver = content.getViewTreeObserver();
        // 输入栏跟随软键盘顶部
        layoutListener = () -> {
            // Blocks the UI thread for 10 ms on each layout pass; the layout listener is removed
            // when the bar closes.
            SystemClock.sleep(10);
            Rect localRect = new Rect();
            view .getWindowVisibleDisplayFrame(localRect);
           view.setTranslationY(localRect.bottom - UiUtils.dp2px(47));
        };
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        // Adds or reveals the bar and focuses the input before the keyboard is toggled, so the
        // keyboard opens for that input.
        showInput();
        inputM.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        //当焦点变化，如果由输入法变到其他view，关闭软键盘输入

        listener = (oldFocus, newFocus) -> {
            if(oldFocus != null) {
                if (oldFocus instanceof InputView) {
                   handler.sendEmptyMessage(HANDLE_CLOSE_INPUT_WINDOW);
                }
            }
        };
        viewTreeObserver.addOnGlobalFocusChangeListener(listener);

    }


    private void initView() {
        inputView = view.findViewById(R.id.input_view);
        input = view.findViewById(R.id.input_text);
        send = view.findViewById(R.id.input_send);
        inputComnnt = view.findViewById(R.id.input_comnnt);


        // Starts disabled, whatever the constructor set, to match the empty input and the cancel
        // label.
        canSend = false;

        send.setText("取消");
        setView();
    }

    /**
     * Removes the bar from its parent and unregisters both listeners, so later layout and focus
     * changes no longer move or close it.
     */
    private void hintInput() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
            parent.requestLayout();
        }
        if(viewTreeObserver != null){
            viewTreeObserver.removeOnGlobalFocusChangeListener(listener);
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }

    }

    private void showInput() {
        // A bar that is still attached is only made visible, because adding the same view twice
        // would throw.
        if (content.indexOfChild(view) != -1){
            view.setVisibility(View.VISIBLE);
        }else {
            content.addView(view);
        }

        input.setHint(hintText);
        input.requestFocus();

    }

    private void setView() {
        // On top of the superclass's handling, switches the send button between its disabled and
        // enabled colors, background and label as the text becomes empty or non-empty.
        input.addTextChangedListener(new LimitInputTextWatcher(input, "[^\u4E00-\u9FA5!-/\u3000-\u3020\uFF00-\uFF20]") {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (TextUtils.isEmpty(s)) {
                    canSend = false;
                    send.setTextColor(Color.rgb(204, 204, 204));
                    send.setBackgroundResource(R.drawable.popup_input_send_no);
                    send.setText("取消");
                } else {
                    canSend = true;
                    send.setTextColor(Color.rgb(255, 255, 255));
                    send.setBackgroundResource(R.drawable.popup_input_send_yes);
                    send.setText("发送");
                }

            }
        });

        input.setKeyPreIme(new InputView.KeyPre() {
            @Override
            public void onkeyPreIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//点了返回键，关闭软件输入，同时关闭输入窗口
                    handler.sendEmptyMessage(HANDLE_CLOSE_INPUT_WINDOW);
                }
            }

            @Override
            public void onEditorAction(int actionId) {

            }

            @Override
            public void onKeyDown(int keyCode, KeyEvent event) {

            }

        });

        input.setOnKeyListener((v, keyCode, event) -> {
            boolean res = false;
            // Returns true for ENTER so the key is consumed instead of inserting a newline; it
            // fires for both down and up events, but posts only on down.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {//点了键盘回车键
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Replycomment(input.getText().toString().trim());
                }
                res = true;
            }
            return res;
        });
        // With text present the button posts; with empty input it acts as cancel and closes the
        // bar.
        send.setOnClickListener(v -> {
            if (canSend) {
                Replycomment(input.getText().toString().trim());
            } else {
                handler.sendEmptyMessage(HANDLE_CLOSE_INPUT_WINDOW);
            }

        });

    }

    /**
     * Empty or whitespace-only text is stopped here with a toast. Otherwise the request runs on a
     * pool thread, and the return value of DT_Post is read directly as the JSON reply.
     */
    public void Replycomment(String content){
       if ( TextUtils.isEmpty(content)){
           Toast.makeText(MyAppcation.appContext, "内容不能为空", Toast.LENGTH_SHORT).show();
           return;
       }

        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // Only the comment text is URI-encoded; type and the ids go in exactly as stored.
                String comment = MainViewAvtivity.getmJs().DT_Post("comment",
                        String.format("comment=%s&type=%s&target_id=%s&parent_id=%s&user_id=%s&account=%s",
                                Uri.encode(content),
                                type,
                                tarId,
                                parId,
                                MainViewAvtivity.mUserInfo.getUserid(),
                                MainViewAvtivity.mUserInfo.getAccount())

                );
                try {
                    JSONObject jsonObject = new JSONObject(comment);
                    int errno = jsonObject.getInt("errno");
                    // errno 0 takes the success path: the callback is posted to the main thread,
                    // and the toast depends on parId, where "0" marks a top-level comment and any
                    // other value a reply.
                    if (errno == 0){
                       HandlerUtils.postMain(run);
                        if ("0".equals(parId)) {
                            MainViewAvtivity.getmJs().showToast("评论成功");
                        }else {
                            MainViewAvtivity.getmJs().showToast("回复成功");
                        }

                    }else {
                        // For a non-zero errno, the toast text is read from the MessageActivity
                        // field. If that field is missing, getString throws JSONException and the
                        // failure toast shows instead.
                        String err= jsonObject.getString("MessageActivity");
                        MainViewAvtivity.getmJs().showToast(err);
                    }
                } catch (JSONException e) {
                    // Unparseable replies also give the failure toast, again chosen by parId.
                    if ("0".equals(parId)) {
                        MainViewAvtivity.getmJs().showToast("评论失败");
                    }else {
                        MainViewAvtivity.getmJs().showToast("回复失败");
                    }
                }
                // Closes the bar on every outcome that reaches here, through the handler so the
                // view work runs on the handler's thread.
                handler.sendEmptyMessage(HANDLE_CLOSE_INPUT_WINDOW);
            }
        });
    }



}
