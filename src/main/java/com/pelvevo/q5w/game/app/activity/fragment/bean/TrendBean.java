/*
 * Holds one feed post (author, media, text, counters, praise info and times) mapped from JSON by
 * Gson through the @SerializedName keys. The static factories build one bean or a list, either
 * from the whole string or from the value under a given key of a JSON object. The keyed forms
 * catch JSONException and log it, while the plain forms let Gson's own exceptions reach the
 * caller. Apart from getHeadIcon, the accessors store and return fields as they are.
 */
package com.pelvevo.q5w.game.app.activity.fragment.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pelvevo.q5w.game.app.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendBean {
    public static final String TAG = "TrendBean";
    @SerializedName("userid")
    private String userid;
    @SerializedName("headIcon")
    private String headIcon;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("VIPLevel")
    private String VIPLevel;
    @SerializedName("model")
    private String model;
    @SerializedName("image")
    private String image;
    @SerializedName("content")
    private String content;
    /**
     * Unlike the other counters this is an int, so a value Gson cannot read as a number makes the
     * whole parse fail.
     */
    @SerializedName("comment")
    private int comment;
    @SerializedName("views")
    private String views;
    @SerializedName("praiselistid")
    private String praiselistid;
    @SerializedName("praiselistnick")
    private String praiselistnick;
    @SerializedName("praises")
    private String praises;
    @SerializedName("type")
    private String type;
    @SerializedName("addtime")
    private String addtime;
    @SerializedName("dynID")
    private String dynID;

    public static TrendBean objectFromData(String str) {
        return new Gson().fromJson(str, TrendBean.class);
    }

    /**
     * getString hands back the nested value as JSON text, which Gson then parses a second time; a
     * bad outer string or an absent key is logged and yields null rather than throwing.
     */
    public static TrendBean objectFromData(String str, String key) {
        TrendBean t = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            t = new Gson().fromJson(jsonObject.getString(key), TrendBean.class);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return t;
    }

    public static List<TrendBean> arrayTrendBeanFromData(String str) {
        // The anonymous TypeToken subclass keeps the generic ArrayList<TrendBean> type, which
        // TrendBean.class alone cannot express, so Gson builds TrendBean elements.
        Type listType = new TypeToken<ArrayList<TrendBean>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    /**
     * Same keyed lookup as the single-object form, but a JSONException gives an empty list instead
     * of null, so in that case callers can iterate the result without a null check.
     */
    public static List<TrendBean> arrayTrendBeanFromData(String str, String key) {
        List<TrendBean> list;
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<TrendBean>>() {
            }.getType();
            list = new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            list = new ArrayList<>();
        }
        return list;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Appends "&time=" and the current millisecond clock on each call, so calls made at different
     * milliseconds return different strings; the stored field stays unchanged, and setHeadIcon
     * takes the bare value.
     */
    public String getHeadIcon() {
        return headIcon + "&time=" + System.currentTimeMillis();
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getDynID() {
        return dynID;
    }

    public void setDynID(String dynID) {
        this.dynID = dynID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getVIPLevel() {
        return VIPLevel;
    }

    public void setVIPLevel(String VIPLevel) {
        this.VIPLevel = VIPLevel;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getPraiselistid() {
        return praiselistid;
    }

    public void setPraiselistid(String praiselistid) {
        this.praiselistid = praiselistid;
    }

    public String getPraiselistnick() {
        return praiselistnick;
    }

    public void setPraiselistnick(String praiselistnick) {
        this.praiselistnick = praiselistnick;
    }

    public String getPraises() {
        return praises;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
