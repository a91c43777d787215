package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A gift card row of a game's gift list (getGameGiftByHost, getGametypeGiftAll). Unlike Gift (one
 * gift with its game, from GetFindGiftTid) end here is the number of cards left (0 = none left)
 * and endtime the expiry in unix seconds ("0" = none); cardid is "未领取" until the user took one.
 */
public class GameGift {
    @SerializedName("giftID")
    private String giftID;
    @SerializedName("giftName")
    private String giftName;
    @SerializedName("content")
    private String content;
    @SerializedName("endtime")
    private String endtime;
    @SerializedName("end")
    private int end;
    @SerializedName("cardid")
    private String cardid;
    @SerializedName("cardcount")
    private String cardcount;

    /**
     * Malformed JSON throws JsonSyntaxException.
     */
    public static List<GameGift> arrayGameGiftFromData(String str) {
        Type listType = new TypeToken<ArrayList<GameGift>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public String getGiftID() {
        return giftID;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getContent() {
        return content;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getEnd() {
        return end;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getCardcount() {
        return cardcount;
    }

    public void setCardcount(String cardcount) {
        this.cardcount = cardcount;
    }
}
