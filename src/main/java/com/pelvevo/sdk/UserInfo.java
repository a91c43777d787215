/*
 * Static session fields shared across the process; the strings start empty and RST starts false.
 */
package com.pelvevo.sdk;

public class UserInfo {
    public static String TOKEN = "";
    public static String USERID = "";
    public static String NICK = "";

    public static String UID = "";
    public static String USER = "";

    public static boolean RST = false;
}
