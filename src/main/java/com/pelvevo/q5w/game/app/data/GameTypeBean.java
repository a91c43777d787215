package com.pelvevo.q5w.game.app.data;

import com.google.gson.annotations.SerializedName;

/**
 * A type of a game (GameIntro.gameType): id and title.
 */
public class GameTypeBean {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
