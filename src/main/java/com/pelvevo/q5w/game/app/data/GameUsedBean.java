package com.pelvevo.q5w.game.app.data;

import com.google.gson.annotations.SerializedName;

/**
 * A game the user played (my games): icon, name, host, type ("4" = H5), package and the last
 * play time in unix seconds.
 */
public class GameUsedBean {
    @SerializedName("icon")
    private String icon;
    @SerializedName("appName")
    private String appName;
    @SerializedName("host")
    private String host;
    @SerializedName("type")
    private String type;
    @SerializedName("package")
    private String packageX;
    @SerializedName("lastTime")
    private long lastTime;

    public String getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getHost() {
        return host;
    }

    public String getType() {
        return type;
    }

    public String getPackageX() {
        return packageX;
    }

    public long getLastTime() {
        return lastTime;
    }
}
