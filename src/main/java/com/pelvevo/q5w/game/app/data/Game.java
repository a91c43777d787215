package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pelvevo.q5w.game.app.utils.Formate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个游戏条目（游戏列表、排行、推荐）。dtype "1" 为 apk，"4" 为 H5；stat 是列表里的下载/安装状态，
 * 不来自服务器。两个 Game 的 hosts 相同即相等。
 */
public class Game {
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
    @SerializedName("dtype")
    private String dtype;
    private int stat;

    public static Game objectFromData(String str) {
        return new Gson().fromJson(str, Game.class);
    }

    public static List<Game> arrayGameFromData(String str) {
        Type listType = new TypeToken<ArrayList<Game>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Game && hosts != null && hosts.equals(((Game) obj).hosts);
    }

    @Override
    public int hashCode() {
        return hosts == null ? 0 : hosts.hashCode();
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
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

    /** 能按字节数解析时换算成 MB 文本，否则原样返回。 */
    public String getGameSize() {
        String size = gameSize;
        try {
            size = Formate.bToM(Long.valueOf(gameSize));
        } catch (Exception nul) {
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

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }
}
