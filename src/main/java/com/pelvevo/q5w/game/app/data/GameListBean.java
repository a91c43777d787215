/*
 * Maps a minimal game list entry holding only the gname and ghost keys. It offers the same four
 * Gson parsers as the other data classes: from the whole text or from the value under one key, as
 * one object or as a list.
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

/**
 * 游戏列表
 */

public class GameListBean {

    @SerializedName("gname")
    private String gname;
    @SerializedName("ghost")
    private String ghost;


    public static GameListBean objectFromData(String str) {

        return new Gson().fromJson(str, GameListBean.class);
    }

    /**
     * If str is not a JSON object or has no entry under key, the JSONException is printed and null
     * is returned.
     */
    public static GameListBean objectFromData(String str, String key) {
        GameListBean data=null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            data= new Gson().fromJson(jsonObject.getString(key),GameListBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  data;
    }

    /**
     * The unkeyed list parser catches nothing, so a syntax error propagates to the caller.
     */
    public static List<GameListBean> arrayGameListBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<GameListBean>>() {}.getType();

        return new Gson().fromJson(str, listType);
    }
    /**
     * Returns the initial empty list only when JSONException is thrown; otherwise Gson's result
     * for the keyed value is returned.
     */
    public static List<GameListBean> arrayGameListBeanFromData(String str, String key) {

        List<GameListBean> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<GameListBean>>() {}.getType();
            data= new Gson().fromJson(jsonObject.getString(key),listType);
        } catch (JSONException e) {
           e.printStackTrace();
        }
        return data;
    }

    public String getGhost() {
        return ghost;
    }

    public void setGhost(String ghost) {
        this.ghost = ghost;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }
}
