/*
 * A Gson model for a reply carrying action, ret, op and a data object. Static helpers build one
 * object or a list, either from the whole string or from the string found under a key of an outer
 * JSON object. The getters and setters only expose the fields.
 */
package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueBean {

    @SerializedName("action")
    private String action;
    @SerializedName("ret")
    private int ret;
    @SerializedName("op")
    private String op;
    @SerializedName("data")
    private DataBeanX data;

    public static ValueBean objectFromData(String str) {

        // Gson returns null for null or empty input, and a malformed string throws Gson's
        // unchecked exception.
        return new Gson().fromJson(str, ValueBean.class);
    }

    /**
     * Returns null when str is not valid JSON or the key is missing. Gson parse errors on the
     * inner value are not caught and reach the caller.
     */
    public static ValueBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ValueBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static List<ValueBean> arrayValueBeanFromData(String str) {

        // An anonymous TypeToken subclass keeps the generic ArrayList<ValueBean> type at runtime,
        // so Gson builds ValueBean elements rather than maps.
        Type listType = new TypeToken<ArrayList<ValueBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * On a JSONException this returns an empty list, unlike the single-object form, which returns
     * null.
     */
    public static List<ValueBean> arrayValueBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<ValueBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();

    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }
    /**
     * Payload of the reply; nothing reads its fields.
     */
    public static class DataBeanX {
    }
}
