/*
 * Maps one label with an id and a category name. It offers the shared set of Gson parsers for one
 * label or a list, from whole JSON text or from the value under a key.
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
 * 标签
 */
public class GamelabelBean {

    @SerializedName("id")
    private String id;
    /**
     * The JSON key is cat_name while the field is catName, so the annotation must stay for Gson to
     * fill the field; renaming the Java field alone is harmless.
     */
    @SerializedName("cat_name")
    private String catName;


    public static GamelabelBean objectFromData(String str) {

        return new Gson().fromJson(str, GamelabelBean.class);
    }

    /**
     * Prints the JSONException and returns null when str is not a JSON object or has no entry
     * under key.
     */
    public static GamelabelBean objectFromData(String str, String key) {
        GamelabelBean data=null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            data= new Gson().fromJson(jsonObject.getString(key),GamelabelBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  data;
    }

    public static List<GamelabelBean> arrayGamelabelBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<GamelabelBean>>() {}.getType();

        return new Gson().fromJson(str, listType);
    }
    /**
     * Only the JSONException path returns the initial empty list; otherwise Gson's result for the
     * keyed value is returned.
     */
    public static List<GamelabelBean> arrayGamelabelBeanFromData(String str, String key) {

        List<GamelabelBean> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<GamelabelBean>>() {}.getType();
            data= new Gson().fromJson(jsonObject.getString(key),listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
