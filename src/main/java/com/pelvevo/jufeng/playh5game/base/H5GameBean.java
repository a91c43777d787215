package com.pelvevo.jufeng.playh5game.base;

import com.google.gson.Gson;

import java.util.List;

/**
 * H5游戏信息（sign=getH5GameInfo 的返回）：items 的第一项为所开游戏。
 */
public class H5GameBean {

    private List<ItemsBean> items;

    /**
     * 解析返回数据，失败时为 null。
     */
    public static H5GameBean objectFromData(String str) {
        try {
            return new Gson().fromJson(str, H5GameBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String name;
        private String iconUrl;
        private String description;
        //屏幕方向："1" 竖屏，其它横屏
        private String direction_screen;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getDirection_screen() {
            return direction_screen;
        }
    }
}
