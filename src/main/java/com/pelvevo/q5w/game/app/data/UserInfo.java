package com.pelvevo.q5w.game.app.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;

/**
 * 当前登录用户的资料（sign=GetUserInfo 的回应）。未登录时为空对象，isEmpty() 为 true。
 */
public class UserInfo {
    public static int defIcon = R.mipmap.def_icon;

    @SerializedName("userid")
    private String userid = "";
    @SerializedName("account")
    private String account = "";
    @SerializedName("nick")
    private String nick = "";
    @SerializedName("sex")
    private String sex = "";
    @SerializedName("email")
    private String email = "";
    @SerializedName("age")
    private int age;
    @SerializedName("telnum")
    private String telnum = "";
    @SerializedName("realname")
    private String realname = "";
    @SerializedName("idcard")
    private String idcard = "";
    @SerializedName("headIcon")
    private String haedIcon = "";
    @SerializedName("vipLevel")
    private String VIPLevel = "";
    @SerializedName("points")
    private String points = "";
    @SerializedName("balance")
    private String balance = "";
    @SerializedName("qq")
    private String qq = "";
    @SerializedName("wx")
    private String wx = "";
    @SerializedName("wb")
    private String wb = "";
    public String concern_sum = "";
    public String fans_sum = "";

    /**
     * 解析失败或没有用户时返回空对象，调用者不必判空。
     */
    public static UserInfo objectFromData(String str) {
        UserInfo info = null;
        try {
            info = new Gson().fromJson(str, UserInfo.class);
        } catch (Exception e) {
        }
        return info == null ? new UserInfo() : info;
    }

    /**
     * 用桥对象向服务器取当前用户资料（阻塞，需在工作线程调用）。
     */
    public static UserInfo init() {
        return objectFromData(MainViewAvtivity.getmJs().GetUserInfo());
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(userid) || "0".equals(userid);
    }

    /** 把中间几位换成 *，如 13812345678 → 138****5678。 */
    private static String mask(String s, int head, int tail) {
        if (TextUtils.isEmpty(s) || s.length() <= head + tail) {
            return s == null ? "" : s;
        }
        StringBuilder b = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            b.append('*');
        }
        return b.append(s.substring(s.length() - tail)).toString();
    }

    public String getUserid() {
        return userid;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }

    public int getAge() {
        return age;
    }

    public String getTelnum(boolean hide) {
        return hide ? mask(telnum, 3, 4) : telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIdcard(boolean hide) {
        return hide ? mask(idcard, 4, 4) : idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getHaedIcon() {
        return haedIcon;
    }

    public String getVIPLevel() {
        return VIPLevel;
    }

    public String getPoints() {
        return points;
    }

    public String getBalance() {
        return balance;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }
}
