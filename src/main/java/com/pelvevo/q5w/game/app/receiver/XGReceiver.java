/*
 * Handles callbacks from the Tencent XG push SDK. Most callbacks only write their result to the
 * log, and a tap on a notification is routed into the app through the object returned by
 * MainViewAvtivity.getmJs().
 */
package com.pelvevo.q5w.game.app.receiver;

import android.content.Context;

import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.utils.Log;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class XGReceiver extends XGPushBaseReceiver {
    private static final String TAG = "XGReceiver";

    @Override     //注册回调
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        Log.i(TAG, "onRegisterResult" + errorCode+"/"+message.toString());
    }

    @Override       //注销回调
    public void onUnregisterResult(Context context, int errorCode) {
        Log.i(TAG, "onUnregisterResult" + errorCode);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String s) {
        Log.i(TAG, "onSetTagResult" + errorCode+"/"+s);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String s) {
    }

    @Override           //透传消息
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.i(TAG, "onTextMessage" + xgPushTextMessage.toString());
    }

    @Override       //推送消息点击回调
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        try {
            // The notification's custom content must be a JSON object with an integer "type";
            // malformed JSON, a missing key or any other exception is printed and skipped, so the
            // log line after the try still runs.
            JSONObject jsonObject=new JSONObject(xgPushClickedResult.getCustomContent());
            int type=jsonObject.getInt("type");
            // Type 1 passes the "host" value to OpenGameDrtails, and type 2 passes "url" to
            // OpenUrl with an empty second argument; any other type does nothing.
            if (type==1){
                MainViewAvtivity.getmJs().OpenGameDrtails(jsonObject.getString("host"));
            }else if (type==2){
                MainViewAvtivity.getmJs().OpenUrl(jsonObject.getString("url"),"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "onNotifactionClickedResult" + xgPushClickedResult.toString());
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Log.i(TAG, "onNotifactionShowedResult" + xgPushShowedResult.toString());
    }
}
