package com.pelvevo.q5w.game.app.data;

import com.google.gson.annotations.SerializedName;

/**
 * A tag of a game (GameIntro.gametag): id and name.
 */
public class GameTagBean {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
