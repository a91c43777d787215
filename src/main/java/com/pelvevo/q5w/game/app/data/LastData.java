package com.pelvevo.q5w.game.app.data;

/**
 * The closing row of a list ("以上为全部搜索结果"): only its text.
 */
public class LastData {
    private String cont;

    public LastData(String cont) {
        this.cont = cont;
    }

    public String getCont() {
        return cont;
    }
}
