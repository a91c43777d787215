/*
 * Gson model for one list entry with an id, a title, a time text, a type string and an int istop,
 * plus static helpers that parse one entry or a list from JSON text or from the string under a key
 * of an outer object. On an org.json failure the keyed single form prints the stack trace and
 * returns null, and the keyed list form does the same and returns an empty list. The title getter
 * returns a cleaned form of the stored title.
 */
package com.pelvevo.q5w.game.app.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Strategy {

    @SerializedName("tId")
    private String tId;
    @SerializedName("titles")
    private String titles;
    @SerializedName("time_add")
    private String timeAdd;
    @SerializedName("ttype")
    private String ttype;
    @SerializedName("istop")
    private int istop;

    public static Strategy objectFromData(String str) {

        return new Gson().fromJson(str, Strategy.class);
    }

    public static Strategy objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // A missing key throws JSONException into the catch; the value must be the JSON text
            // of one entry.
            return new Gson().fromJson(jsonObject.getString(key), Strategy.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Strategy> arrayStrategyFromData(String str) {

        Type listType = new TypeToken<ArrayList<Strategy>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<Strategy> arrayStrategyFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<Strategy>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getTId() {
        return tId;
    }

    public void setTId(String tId) {
        this.tId = tId;
    }

    /**
     * Only the first 《 and the first 》 are used. For "Guide 《X》 part 1", start is 6 and end is 8,
     * which gives "Guide " plus " part 1". With no closing mark, or one placed before the opening
     * mark, the title is returned unchanged.
     */
    public String getTitles() {
        if (!TextUtils.isEmpty(titles)) {
            // Drop the 《...》 part from the title
            int start = titles.indexOf("《");
            int end = titles.indexOf("》");
            if (start < 0 || end < start) return titles;
            return titles.substring(0, start) + titles.substring(end + 1);
        } else return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getTimeAdd() {
        return timeAdd;
    }

    public void setTimeAdd(String timeAdd) {
        this.timeAdd = timeAdd;
    }

    /**
     * This second accessor pair works on the same tId field as getTId and setTId.
     */
    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getTtype() {
        return ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }
}
