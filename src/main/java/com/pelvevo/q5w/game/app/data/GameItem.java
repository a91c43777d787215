/*
 * Holds one game entry from a list response. Static Gson parsers read it either from whole JSON
 * text or from the value under one key of a JSON object, singly or as a list. The keyed parsers
 * log a JSONException through the app's Log under TAG and return null or an empty list. The
 * unkeyed list parser returns an empty list rather than null when parsing fails. getGameSize
 * reformats a numeric byte count through Formate.bToM on each call and leaves the stored field
 * untouched.
 */
package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pelvevo.q5w.game.app.utils.Formate;
import com.pelvevo.q5w.game.app.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameItem{

    public static final String TAG="GameItem";

    @SerializedName("createTime")
    private String createTime;
    @SerializedName("gameIco")
    private String gameIco;
    @SerializedName("packName")
    private String packName;
    @SerializedName("gameName")
    private String gameName;
    @SerializedName("gameVer")
    private String gameVer;
    @SerializedName("hosts")
    private String hosts;
    @SerializedName("gameSize")
    private String gameSize;
    @SerializedName("downCont")
    private String downCont;
    @SerializedName("downAddress")
    private String downAddress;
    @SerializedName("gameIntro")
    private String gameIntro;
    @SerializedName("gameClass")
    private String gameClass;
    /**
     * Labels are parsed as GamelabelBean objects, which map their own id and cat_name keys.
     */
    @SerializedName("gamelabel")
    private List<GamelabelBean> gamelabel;


    /**
     * Nothing is caught here, so malformed text surfaces to the caller as Gson's
     * JsonSyntaxException.
     */
    public static GameItem objectFromData(String str) {

        return new Gson().fromJson(str, GameItem.class);
    }

    /**
     * Reads the value under key as text and parses it as one GameItem; if str is not a JSON object
     * or lacks key, the JSONException is logged and null is returned.
     */
    public static GameItem objectFromData(String str, String key) {
        GameItem data=null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            data= new Gson().fromJson(jsonObject.getString(key),GameItem.class);
        } catch (JSONException e) {
            Log.e(TAG,"",e);
        }
        return  data;
    }

    /**
     * A JsonSyntaxException is printed, and if Gson produced no list, whether from a syntax error
     * or input it maps to null, an empty ArrayList is returned instead, so callers can iterate
     * without a null check.
     */
    public static List<GameItem> arrayGameItemFromData(String str) {
        Type listType = new TypeToken<ArrayList<GameItem>>() {}.getType();
        List<GameItem> data =null;
        try {
            data= new Gson().fromJson(str, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (data==null)
        {
            data=new ArrayList<>();
        }
        return data;
    }
    /**
     * Unlike the unkeyed variant, only the JSONException path keeps the initial empty list;
     * otherwise Gson's result for the keyed value replaces it.
     */
    public static List<GameItem> arrayGameItemFromData(String str, String key) {

        List<GameItem> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<GameItem>>() {}.getType();
             data= new Gson().fromJson(jsonObject.getString(key),listType);
        } catch (JSONException e) {
           Log.e(TAG,"",e);
        }

        return data;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGameIco() {
        return gameIco;
    }

    public void setGameIco(String gameIco) {
        this.gameIco = gameIco;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameVer() {
        return gameVer;
    }

    public void setGameVer(String gameVer) {
        this.gameVer = gameVer;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    /**
     * Tries to read gameSize as a whole number of bytes and returns Formate.bToM of it. A null
     * field or text such as "12.5M" makes Long.valueOf throw; the exception is swallowed and the
     * stored text is returned as it is.
     */
    public String getGameSize() {
        String size=gameSize;
        try{
            Long l=Long.valueOf(gameSize);
            size= Formate.bToM(l);
        }catch (Exception nul)
        {
            // not a byte count, return the raw value
        }
        return size;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public String getDownCont() {
        return downCont;
    }

    public void setDownCont(String downCont) {
        this.downCont = downCont;
    }

    public String getDownAddress() {
        return downAddress;
    }

    public void setDownAddress(String downAddress) {
        this.downAddress = downAddress;
    }

    public String getGameIntro() {
        return gameIntro;
    }

    public void setGameIntro(String gameIntro) {
        this.gameIntro = gameIntro;
    }

    public String getGameClass() {
        return gameClass;
    }

    public void setGameClass(String gameClass) {
        this.gameClass = gameClass;
    }

    public List<GamelabelBean> getGamelabel() {
        return gamelabel;
    }

    public void setGamelabel(List<GamelabelBean> gamelabel) {
        this.gamelabel = gamelabel;
    }


}
