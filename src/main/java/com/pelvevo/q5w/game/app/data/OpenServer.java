/*
 * Gson model for one server opening entry of an app, plus static helpers that parse one entry or a
 * list from JSON text, either directly or from the string under a key of an outer JSON object.
 * Each helper uses a new Gson. In the keyed forms an org.json failure is logged through the app's
 * Log under TAG; the single form then gives null and the list form an empty list. Icons arrive as
 * a nested object mapped to IconsBean.
 */
package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pelvevo.q5w.game.app.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenServer {
    public static final String TAG = "OpenServer";
    /**
     * It has no SerializedName, so Gson fills it from a JSON key named day; only a setter is
     * offered.
     */
    private int day;
    @SerializedName("appid")
    private String appid;
    @SerializedName("appname")
    private String appname;
    @SerializedName("sname")
    private String sname;
    @SerializedName("category")
    private String category;
    @SerializedName("openTime")
    private String openTime;
    @SerializedName("dtype")
    private String dtype;
    @SerializedName("icons")
    private IconsBean icons;

    public static OpenServer objectFromData(String str) {
        return new Gson().fromJson(str, OpenServer.class);
    }

    public static OpenServer objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The value under key is read as a string and parsed again, so it must hold the
            // entry's JSON text; a missing key ends in the catch.
            return new Gson().fromJson(jsonObject.getString(key), OpenServer.class);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    public static List<OpenServer> arrayOpenServerFromData(String str) {
        // TypeToken keeps the ArrayList<OpenServer> element type, so Gson builds typed OpenServer
        // items; null or empty input gives null.
        Type listType = new TypeToken<ArrayList<OpenServer>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public static List<OpenServer> arrayOpenServerFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<OpenServer>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return new ArrayList<>();
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public IconsBean getIcons() {
        return icons;
    }

    public void setIcons(IconsBean icons) {
        this.icons = icons;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Icon addresses by size; only the 64x64 one is read.
     */
    public static class IconsBean {
        /**
         * A Java name cannot start with a digit, so the JSON key 64x64 is mapped onto this field.
         */
        @SerializedName("64x64")
        private String $64x64;

        public String get$64x64() {
            return $64x64;
        }
    }
}
