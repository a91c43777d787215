/*
 * Holds one game's detail record, which Gson fills from JSON through the @SerializedName keys.
 * Four static parsers read either a single record or a list, each from the whole text or from the
 * value under one key of a JSON object. The plain single-record parser turns a syntax error into
 * an empty record. The keyed parsers turn an org.json failure into null or an empty list. Getters
 * and setters are plain field access, and isGameIntroImage is the only derived value.
 */
package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *游戏详情
 */
public class GameIntro {

    public static final String TAG="GameIntro";
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("downAddress")
    private String downAddress;
    @SerializedName("downCont")
    private String downCont;
    @SerializedName("gameIco")
    private String gameIco;
    @SerializedName("gameName")
    private String gameName;
    @SerializedName("gameSize")
    private String gameSize;
    @SerializedName("gameVer")
    private String gameVer;
    @SerializedName("hosts")
    private String hosts;
    @SerializedName("packName")
    private String packName;
    @SerializedName("gameClass")
    private String gameClass;
    @SerializedName("gameIntro")
    private String gameIntro;
    @SerializedName("gametag")
    private List<GameTagBean> gametag;
    /**
     * Primitive int, so a response without stars leaves 0 rather than null.
     */
    @SerializedName("stars")
    private int stars;
    @SerializedName("rank")
    private String rank;
    @SerializedName("dtype")
    private String dtype;
    @SerializedName("gameType")
    private List<GameTypeBean> gameType;
    /**
     * Image list is kept exactly as parsed; isGameIntroImage reports whether it holds anything.
     */
    @SerializedName("images")
    private List<String> images;

    /**
     * Parses str as one GameIntro. On a JsonSyntaxException the stack trace is printed and a new
     * GameIntro is returned instead, with every field null and stars 0, so malformed text yields
     * an empty record rather than an exception.
     */
    public static GameIntro objectFromData(String str) {
        GameIntro result=null;
        try {
            result = new Gson().fromJson(str, GameIntro.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            result=new GameIntro();
        }
        return  result;
    }

    /**
     * Reads the value under key as text and lets Gson build the record from it; for str
     * {"data":{"gameName":"X"}} and key "data" the result has gameName X. If str is not a JSON
     * object or has no entry under key, the JSONException is printed and null is returned. A Gson
     * syntax error in the nested text is a different exception and is not caught.
     */
    public static GameIntro objectFromData(String str, String key) {
        GameIntro data=null;
        try {
                JSONObject jsonObject = new JSONObject(str);
                data= new Gson().fromJson(jsonObject.getString(key),GameIntro.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  data;
    }

    /**
     * The TypeToken keeps the GameIntro element type that erasure would drop; nothing is caught,
     * so a syntax error reaches the caller.
     */
    public static List<GameIntro> arrayGameIntroFromData(String str) {

        Type listType = new TypeToken<ArrayList<GameIntro>>() {}.getType();

        return new Gson().fromJson(str, listType);
    }
    /**
     * The empty list set first is returned only when JSONException is thrown (str not an object,
     * or no entry under key); otherwise Gson's result for the keyed value replaces it.
     */
    public static List<GameIntro> arrayGameIntroFromData(String str, String key) {

        List<GameIntro> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<GameIntro>>() {}.getType();
            data= new Gson().fromJson(jsonObject.getString(key),listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


    public List<GameTypeBean> getGameType() {
        return gameType;
    }

    public void setGameType(List<GameTypeBean> gameType) {
        this.gameType = gameType;
    }

    public List<GameTagBean> getGametag() {
        return gametag;
    }

    public void setGametag(List<GameTagBean> gametag) {
        this.gametag = gametag;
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

    public String getGameSize() {
        return gameSize;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * True only when images is non-null and holds at least one entry; a null list and an empty
     * list both give false, so callers can test this instead of the list.
     */
    public boolean isGameIntroImage()
    {
       if (images==null) return  false;
       if (images.size()<=0) return  false;

       return  true;
    }
}
