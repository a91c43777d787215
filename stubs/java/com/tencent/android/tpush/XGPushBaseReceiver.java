/*
 * Stand-in for XG push (com.tencent.android.tpush.XGPushBaseReceiver): the receiver the app
 * extends. It takes broadcasts with the action "com.tencent.android.tpush.stand_in.FEEDBACK"
 * (declare the app's receiver with that action) and hands them to the callbacks:
 * extra "op" = register | unregister | set_tag | delete_tag (sent by XGPushManager),
 * or text | click | show (a push message; extras "title", "content", "custom_content").
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    static final String ACTION = "com.tencent.android.tpush.stand_in.FEEDBACK";
    static final String EXTRA_OP = "op";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String OP_REGISTER = "register";
    static final String OP_UNREGISTER = "unregister";
    static final String OP_SET_TAG = "set_tag";
    static final String OP_DELETE_TAG = "delete_tag";
    static final String OP_TEXT = "text";
    static final String OP_CLICK = "click";
    static final String OP_SHOW = "show";

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String op = intent.getStringExtra(EXTRA_OP);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (OP_REGISTER.equals(op)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult(
                    intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_ACCOUNT)));
        } else if (OP_UNREGISTER.equals(op)) {
            onUnregisterResult(context, errorCode);
        } else if (OP_SET_TAG.equals(op)) {
            onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
        } else if (OP_DELETE_TAG.equals(op)) {
            onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
        } else if (OP_TEXT.equals(op)) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
        } else if (OP_CLICK.equals(op)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(title, content, custom));
        } else if (OP_SHOW.equals(op)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
        }
    }
}
