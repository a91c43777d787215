package com.pelvevo.jufeng.smallfeatures.data;

/**
 * 小功能模块的固定文字。
 */
public class SmallFeaturesString {
    //没有成就时的成就标签
    public static final String ACHIEVEMENT_NULL = "暂无成就";
}
