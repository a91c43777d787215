package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A gift found by the gift search (getCardByKeyboard): the gift, its game's name and icon, the
 * points it costs, cards left (end, 0 = none) and expiry (endtime, unix seconds); type "media"
 * marks a media gift; cardid is "未领取" until taken.
 */
public class GiftSearchBean {
    @SerializedName("giftID")
    private String giftID;
    @SerializedName("giftName")
    private String giftName;
    @SerializedName("gameName")
    private String gameName;
    @SerializedName("gameIco")
    private String gameIco;
    @SerializedName("content")
    private String content;
    @SerializedName("type")
    private String type;
    @SerializedName("cardid")
    private String cardid;
    @SerializedName("end")
    private int end;
    @SerializedName("endtime")
    private long endtime;
    @SerializedName("point")
    private int point;

    public static List<GiftSearchBean> arrayGiftSearchBeanFormData(String str) {
        Type listType = new TypeToken<ArrayList<GiftSearchBean>>() {
        }.getType();
        List<GiftSearchBean> data = new Gson().fromJson(str, listType);
        return data == null ? new ArrayList<GiftSearchBean>() : data;
    }

    public String getGiftID() {
        return giftID;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIco() {
        return gameIco;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getCardid() {
        return cardid;
    }

    public int getEnd() {
        return end;
    }

    public long getEndtime() {
        return endtime;
    }

    public int getPoint() {
        return point;
    }
}
