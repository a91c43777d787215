package com.pelvevo.jufeng.turntablelottery.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 转盘奖品列表与用户抽奖次数（sign=actives_lottery_list）。
 */
public class ActivesLotteryList {

    @SerializedName("award_list")
    private List<AwardListBean> awardList;
    //可抽奖次数
    @SerializedName("en_lottery_times")
    private String enLotteryTimes;
    //VIP免费次数
    @SerializedName("vip_free_times")
    private String vipFreeTimes;
    //VIP已用次数
    @SerializedName("vip_used_times")
    private String vipUsedTimes;
    @SerializedName("user_data")
    private UserDataBean userData;

    /**
     * 解析返回数据；失败或没有奖品列表时为 null。
     */
    public static ActivesLotteryList fromString(String str) {
        try {
            ActivesLotteryList list = new Gson().fromJson(str, ActivesLotteryList.class);
            return list == null || list.awardList == null ? null : list;
        } catch (Exception e) {
            return null;
        }
    }

    public List<AwardListBean> getAwardList() {
        return awardList;
    }

    public String getEnLotteryTimes() {
        return enLotteryTimes;
    }

    public String getVipFreeTimes() {
        return vipFreeTimes;
    }

    public String getVipUsedTimes() {
        return vipUsedTimes;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public static class UserDataBean {
        //余额
        private String balance;
        //积分
        private String points;

        public String getBalance() {
            return balance;
        }

        public String getPoints() {
            return points;
        }
    }
}
