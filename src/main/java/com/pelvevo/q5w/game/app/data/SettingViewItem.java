/*
 * Chainable holder for the data of one setting view item. Each setter returns this, so an item is
 * built in one expression with a type code from the TYPE constants, a title id, content given as
 * text or as an id, and a free object and two ints.
 */
package com.pelvevo.q5w.game.app.data;

public class SettingViewItem {

    public final static int TYPE_ONE = 1;

    public final static int TYPE_TWO = 2;

    public final static int TYPE_THREE = 3;

    public final static int TYPE_FOUR = 4;

    public final static int TYPE_FIVE = 5;

    public final static int TYPE_SIX = 6;

    private int type;

    private String content;

    private int contentId;

    private int titleId;

    private Object obj;

    private int arg1;

    private int arg2;

    public SettingViewItem setTitle(int id) {
        this.titleId = id;
        return this;
    }

    public int getType() {
        return type;
    }

    public SettingViewItem setType(int type) {
        this.type = type;
        return this;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getContentId() {
        return contentId;
    }

    public String getContent() {
        return content;
    }

    /**
     * The two content setters clear each other's value, so only one content form is set at a time:
     * text leaves contentId at 0, and an id leaves content empty.
     */
    public SettingViewItem setContent(String content) {
        this.content = content;
        this.contentId = 0;
        return this;
    }

    public SettingViewItem setContent(int id) {
        this.contentId = id;
        this.content = "";
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public SettingViewItem setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public int getArg1() {
        return arg1;
    }

    public SettingViewItem setArg1(int arg1) {
        this.arg1 = arg1;
        return this;
    }

    public int getArg2() {
        return arg2;
    }

    public SettingViewItem setArg2(int arg2) {
        this.arg2 = arg2;
        return this;
    }
}
