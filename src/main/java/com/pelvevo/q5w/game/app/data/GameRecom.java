/*
 * Holds one recommended game, which Gson reads from JSON, and offers the usual static parsers for
 * one object or a list, from whole text or from the value under a key. getGameSize turns a numeric
 * byte count into text through Formate.bToM. ToGame copies every field into a new Game and sets
 * that Game's dtype from whether packName is present.
 */
package com.pelvevo.q5w.game.app.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pelvevo.q5w.game.app.utils.Formate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRecom {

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
     * Nothing is caught; malformed text throws Gson's JsonSyntaxException to the caller.
     */
    public static GameRecom objectFromData(String str) {

        return new Gson().fromJson(str, GameRecom.class);
    }

    /**
     * Returns null after printing the JSONException when str is not a JSON object or has no entry
     * under key.
     */
    public static GameRecom objectFromData(String str, String key) {
        GameRecom data=null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            data= new Gson().fromJson(jsonObject.getString(key),GameRecom.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  data;
    }

    public static List<GameRecom> arrayGameRecomFromData(String str) {

        Type listType = new TypeToken<ArrayList<GameRecom>>() {}.getType();

        return new Gson().fromJson(str, listType);
    }
    /**
     * The empty list survives only on the JSONException path; otherwise Gson's parse of the keyed
     * value is returned.
     */
    public static List<GameRecom> arrayGameRecomFromData(String str, String key) {

        List<GameRecom> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<GameRecom>>() {
            }.getType();
            data= new Gson().fromJson(jsonObject.getString(key),listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getGameIco() {
        return gameIco;
    }

    public void setGameIco(String gameIco) {
        this.gameIco = gameIco;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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
     * Computed on every call from the stored text. A whole number such as "2048" is parsed and
     * passed to Formate.bToM. Null or non-numeric text makes Long.valueOf throw, and the raw value
     * is then returned unchanged.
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
    /**
     * Builds a fresh Game and passes each of the eleven fields to the matching setter. gameSize is
     * copied as stored, not as formatted by getGameSize.
     */
    public Game ToGame(){

        Game game  =  new Game();
        game.setGameIco(gameIco);
        game.setGameName(gameName);
        game.setPackName(packName);
        game.setGameVer(gameVer);
        game.setHosts(hosts);
        game.setGameSize(gameSize);
        game.setDownCont(downCont);
        game.setDownAddress(downAddress);
        game.setGameIntro(gameIntro);
        game.setGameClass(gameClass);
        game.setCreateTime(createTime);

        // TextUtils.isEmpty treats both null and "" as empty, so a recommendation without a
        // package name gets dtype "4" and any other gets dtype "1".
        if (TextUtils.isEmpty(packName))
        {
            game.setDtype("4");
        }else
            game.setDtype("1");

        return  game;
      }
}
