package com.pelvevo.q5w.game.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A game class of GetGameClassList: name and id; parentCode is the row's place, set locally.
 */
public class GameClass {
    @SerializedName("className")
    private String className;
    @SerializedName("classId")
    private String classId;
    private transient String parentCode;

    public static List<GameClass> arrayGameClassFromData(String str) {
        Type listType = new TypeToken<ArrayList<GameClass>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public String getClassName() {
        return className;
    }

    public String getClassId() {
        return classId;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
