package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the SDK gateway's login requests: {"ret":0,"value":{"ret":0,"data":{"rst":..,"userid":..,
 * "user":..,"token":..}}}.
 */
public class LoginBean {

    @SerializedName("value")
    private ValueBean value;

    /** Null when the reply is empty or not JSON. */
    public static LoginBean objectFromData(String str) {
        try {
            return new Gson().fromJson(str, LoginBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        @SerializedName("data")
        private DataBean data;

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        @SerializedName("rst")
        private boolean rst;
        @SerializedName("userid")
        private String userid;
        @SerializedName("user")
        private String user;
        @SerializedName("token")
        private String token;

        public boolean isRst() {
            return rst;
        }

        public String getUserid() {
            return userid;
        }

        public String getUser() {
            return user;
        }

        public String getToken() {
            return token;
        }
    }
}
