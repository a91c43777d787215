package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A game of a tag's list (GetTagApp): the game keys, but gameClass is the list of the game's tags
 * instead of one class name, so it is not a Game; toGame() gives the row as a Game.
 */
public class Game2 {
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
    @SerializedName("dtype")
    private String dtype;
    @SerializedName("gameClass")
    private List<GameClassBean> gameClass;
    /**
     * 下载/安装状态（同 Game.stat），列表里设置，toGame() 带过去
     */
    private transient int stat;

    public static List<Game2> arrayGame(String str) {
        Type listType = new TypeToken<ArrayList<Game2>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public Game toGame() {
        Game game = new Game();
        game.setCreateTime(createTime);
        game.setGameIco(gameIco);
        game.setPackName(packName);
        game.setGameName(gameName);
        game.setGameVer(gameVer);
        game.setHosts(hosts);
        game.setGameSize(gameSize);
        game.setDownCont(downCont);
        game.setDownAddress(downAddress);
        game.setGameIntro(gameIntro);
        game.setDtype(dtype);
        game.setStat(stat);
        if (gameClass != null && gameClass.size() > 0) {
            game.setGameClass(gameClass.get(0).getName());
        }
        return game;
    }

    public String getHosts() {
        return hosts;
    }

    public String getPackName() {
        return packName;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public List<GameClassBean> getGameClass() {
        return gameClass == null ? new ArrayList<GameClassBean>() : gameClass;
    }

    public static class GameClassBean {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
