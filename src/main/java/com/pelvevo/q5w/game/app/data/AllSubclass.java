package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A game class of GetAllSubclass with the games in it (name and host each).
 */
public class AllSubclass {
    @SerializedName("className")
    private String className;
    @SerializedName("classId")
    private String classId;
    @SerializedName("gameList")
    private List<GameListBean> gameList;

    public static List<AllSubclass> arrayAllSubclassFromData(String str) {
        Type listType = new TypeToken<ArrayList<AllSubclass>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public String getClassName() {
        return className;
    }

    public String getClassId() {
        return classId;
    }

    public List<GameListBean> getGameList() {
        return gameList;
    }
}
