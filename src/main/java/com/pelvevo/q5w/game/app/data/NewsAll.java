/*
 * Gson model for one news record whose seven fields are all strings, with static helpers that
 * build one record or a list of them from JSON text. Each helper makes a fresh Gson. The keyed
 * forms first parse the outer text with org.json, read the value under the key as a string and
 * hand that to Gson. On an org.json failure, such as bad outer JSON or a missing key, the single
 * form returns null and the list form an empty list.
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

public class NewsAll {

    @SerializedName("ids")
    private String ids;
    @SerializedName("titles")
    private String titles;
    @SerializedName("intro")
    private String intro;
    @SerializedName("newimage")
    private String newimage;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("gamehost")
    private String gamehost;
    @SerializedName("appnew")
    private String appnew;

    /**
     * Gson returns null for null or empty input, and malformed JSON throws Gson's own exception,
     * which is not caught here.
     */
    public static NewsAll objectFromData(String str) {

        return new Gson().fromJson(str, NewsAll.class);
    }

    public static NewsAll objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // getString fails when the key is absent, which lands in the catch below; the value
            // must itself be the JSON text of a NewsAll object.
            return new Gson().fromJson(jsonObject.getString(key), NewsAll.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<NewsAll> arrayNewsAllFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds NewsAll
        // items rather than untyped maps.
        Type listType = new TypeToken<ArrayList<NewsAll>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<NewsAll> arrayNewsAllFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<NewsAll>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getNewimage() {
        return newimage;
    }

    public void setNewimage(String newimage) {
        this.newimage = newimage;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getGamehost() {
        return gamehost;
    }

    public void setGamehost(String gamehost) {
        this.gamehost = gamehost;
    }

    public String getAppnew() {
        return appnew;
    }

    public void setAppnew(String appnew) {
        this.appnew = appnew;
    }
}
