/*
 * Holds one gift entry together with the game it belongs to, filled by Gson from the
 * @SerializedName keys. It offers the same four static parsers as the other data classes. Every
 * field is a String, so if a key such as cardall arrives as a JSON number, Gson stores its text,
 * and no getter converts it back. Only getGameSize derives a value, reformatting a numeric byte
 * count through Formate.bToM on each call.
 */
package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pelvevo.q5w.game.app.utils.Formate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包数据
 */
public class Gift {

    @SerializedName("gameIco")
    private String gameIco;
    @SerializedName("dtype")
    private String dtype;
    @SerializedName("aid")
    private String aid;
    @SerializedName("gameSize")
    private String gameSize;
    @SerializedName("packName")
    private String packName;
    @SerializedName("downCont")
    private String downCont;
    @SerializedName("tname")
    private String tname;
    @SerializedName("gameName")
    private String gameName;


    /**
     * These fields, such as end, cardall, cardcount and cardinfo, are passed through as received;
     * no parsing of them happens in this class.
     */
    @SerializedName("end")
    private String end;
    @SerializedName("gameVer")
    private String gameVer;
    @SerializedName("hosts")
    private String hosts;
    @SerializedName("cardall")
    private String cardall;
    @SerializedName("downAddress")
    private String downAddress;
    @SerializedName("cardcount")
    private String cardcount;
    @SerializedName("gameIntro")
    private String gameIntro;
    @SerializedName("gameClass")
    private String gameClass;
    @SerializedName("cardinfo")
    private String cardinfo;
    @SerializedName("cardid")
    private String cardid;
    @SerializedName("giftName")
    private String giftName;
    @SerializedName("giftID")
    private String giftID;

    /**
     * Nothing is caught, so malformed text throws JsonSyntaxException to the caller, and any key
     * absent from the JSON leaves its field null.
     */
    public static Gift objectFromData(String str) {

        return new Gson().fromJson(str, Gift.class);
    }

    /**
     * Returns null after printing the JSONException if str is not a JSON object or has no entry
     * under key. A Gson syntax error in the nested value is not caught.
     */
    public static Gift objectFromData(String str, String key) {
        Gift data=null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            data= new Gson().fromJson(jsonObject.getString(key),Gift.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  data;
    }

    /**
     * The TypeToken keeps the Gift element type that erasure would drop, so Gson builds Gift
     * objects rather than generic maps.
     */
    public static List<Gift> arrayGiftFromData(String str) {

        Type listType = new TypeToken<ArrayList<Gift>>() {}.getType();

        return new Gson().fromJson(str, listType);
    }
    /**
     * Returns the initial empty list only when JSONException is thrown; otherwise whatever Gson
     * returns for the keyed value replaces it.
     */
    public static List<Gift> arrayGiftFromData(String str, String key) {

        List<Gift> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<Gift>>() {}.getType();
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

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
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
     * Parses gameSize as a whole byte count and returns Formate.bToM of it. A null field, or text
     * that Long.valueOf rejects such as "1.2G", is caught and the stored text comes back
     * unchanged. The field itself is never rewritten, so setGameSize followed by getGameSize can
     * return different text.
     */
    public String getGameSize() {
        String size=gameSize;
        try{
            Long l=Long.valueOf(gameSize);
            size=Formate.bToM(l);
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

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardall() {
        return cardall;
    }

    public void setCardall(String cardall) {
        this.cardall = cardall;
    }

    public String getCardcount() {
        return cardcount;
    }

    public void setCardcount(String cardcount) {
        this.cardcount = cardcount;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftID() {
        return giftID;
    }

    public void setGiftID(String giftID) {
        this.giftID = giftID;
    }

    public String getCardinfo() {
        return cardinfo;
    }

    public void setCardinfo(String cardinfo) {
        this.cardinfo = cardinfo;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
