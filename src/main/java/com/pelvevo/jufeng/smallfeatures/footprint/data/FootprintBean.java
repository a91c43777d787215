package com.pelvevo.jufeng.smallfeatures.footprint.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvevo.jufeng.smallfeatures.data.SmallFeaturesString;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条足迹：某天玩过的一个游戏（时间为毫秒字符串）。
 */
public class FootprintBean {
    //开始时间
    private String firstdateline;
    //最后时间
    private String lastdateline;
    private String icon;
    //游戏名
    private String game;
    //成就
    private List<String> achievement;

    /**
     * 解析一天的足迹数组；解析失败时为空列表。没有成就的足迹以 ACHIEVEMENT_NULL 作唯一成就。
     */
    public static List<FootprintBean> fromStringToArray(String str) {
        List<FootprintBean> beans = null;
        try {
            beans = new Gson().fromJson(str, new TypeToken<List<FootprintBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (beans == null) {
            return new ArrayList<>();
        }
        for (FootprintBean bean : beans) {
            if (bean.achievement == null || bean.achievement.isEmpty()) {
                bean.achievement = new ArrayList<>();
                bean.achievement.add(SmallFeaturesString.ACHIEVEMENT_NULL);
            }
        }
        return beans;
    }

    public String getFirstdateline() {
        return firstdateline;
    }

    public String getLastdateline() {
        return lastdateline;
    }

    public String getIcon() {
        return icon;
    }

    public String getGame() {
        return game;
    }

    public List<String> getAchievement() {
        return achievement;
    }
}
