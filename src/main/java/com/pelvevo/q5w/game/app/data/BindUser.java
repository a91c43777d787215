package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the box API's bindaccount / unbindaccount requests: {"code":..,"msg":..,"data":{"mystr":..}}.
 * code 1 on bindaccount means the third-party id already has an account, whose password hash is
 * data.mystr; code 0 on unbindaccount means done.
 */
public class BindUser {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private DataBean data;

    /** Null when the reply is empty or not JSON. */
    public static BindUser objectFromData(String str) {
        try {
            return new Gson().fromJson(str, BindUser.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("mystr")
        private String mystr;

        public String getMystr() {
            return mystr;
        }
    }
}
