/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.share.WbShareHandler): a share answers as the
 * Weibo app would, without any network: a message with text is reported done, one without text
 * failed. The answer comes back the way Weibo sends it: the sharing activity is started again
 * (it is singleTask, so the Intent reaches its onNewIntent), and doResultIntent reads it.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String EXTRA_RESULT = "wb_stand_in_result";
    private static final int RESULT_OK = 0;
    private static final int RESULT_CANCEL = 1;
    private static final int RESULT_FAIL = 2;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean hasText = message != null && message.textObject != null && !TextUtils.isEmpty(message.textObject.text);
        Intent answer = new Intent(activity, activity.getClass());
        answer.putExtra(EXTRA_RESULT, registered && hasText ? RESULT_OK : RESULT_FAIL);
        activity.startActivity(answer);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESULT, RESULT_FAIL)) {
            case RESULT_OK:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
