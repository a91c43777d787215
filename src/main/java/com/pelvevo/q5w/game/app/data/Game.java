package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A game row of the lists (recommended, ranking, category, details). It is a GameItem (same
 * server keys) plus dtype ("1" apk, "4" H5) and stat, the row's download/install state set by
 * DataChange (not sent by the server). Two rows are the same game when their hosts match.
 */
public class Game extends GameItem {
    @SerializedName("dtype")
    private String dtype;
    private transient int stat;

    public static Game objectFromData(String str) {
        return new Gson().fromJson(str, Game.class);
    }

    public static List<Game> arrayGameFromData(String str) {
        Type listType = new TypeToken<ArrayList<Game>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Game && getHosts() != null && getHosts().equals(((Game) obj).getHosts());
    }

    @Override
    public int hashCode() {
        return getHosts() == null ? 0 : getHosts().hashCode();
    }
}
