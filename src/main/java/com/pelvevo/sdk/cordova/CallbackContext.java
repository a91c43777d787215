package com.pelvevo.sdk.cordova;

import com.pelvevo.sdk.utils.JFConstants;
import com.pelvevo.sdk.utils.Jni;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件结果的去处：经 Jni.nativeSendMesg 以应用内广播发到 action，extra "data" 为 {"method":"pay_result","data":结果}
 * (WebActivity、游戏按 data.ret 判断，0 为已支付)。
 */
public class CallbackContext {
    private final String action;
    /** 所答的那笔支付(服务器应答的 data)：结果带上它的 order、id */
    private final JSONObject pay;

    public CallbackContext(String action, JSONObject pay) {
        this.action = action;
        this.pay = pay;
    }

    public void success(JSONObject message) {
        send(message);
    }

    public void success(String message) {
        send(result(0, message));
    }

    public void error(String message) {
        send(result(-1, message));
    }

    /** NO_RESULT 不发送，回调留待之后的结果 */
    public void sendPluginResult(PluginResult pluginResult) {
        if (pluginResult.getStatus() != PluginResult.Status.NO_RESULT) {
            success("");
        }
    }

    private static JSONObject result(int ret, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("data", message);
        } catch (JSONException e) {
            // 键为常量，不会出错
        }
        return json;
    }

    private void send(JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", JFConstants.METHOD_PAY_RESULT);
            json.put("data", data.put("order", pay.opt("order")).put("id", pay.opt("id")));
            Jni.nativeSendMesg(new JSONObject().put("action", action).put("data", json.toString()).toString());
        } catch (JSONException e) {
            // 键为常量，不会出错
        }
    }
}
