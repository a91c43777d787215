package com.pelvevo.jufeng.turntablelottery.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 一次抽奖的结果（sign=actives_lottery_getaward）；errno 非 0 时只有 msg。
 */
public class ActivesLotteryGetaward {

    private int errno;
    private String msg;
    @SerializedName("shop_prize")
    private ShopPrizeBean shopPrize;
    @SerializedName("prize_info")
    private PrizeInfoBean prizeInfo;
    //订单号
    @SerializedName("order_sn")
    private String orderSn;
    //消耗
    private String cost;

    /**
     * 解析返回数据，失败时为 null。
     */
    public static ActivesLotteryGetaward fromString(String str) {
        try {
            return new Gson().fromJson(str, ActivesLotteryGetaward.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public ShopPrizeBean getShopPrize() {
        return shopPrize;
    }

    public PrizeInfoBean getPrizeInfo() {
        return prizeInfo;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getCost() {
        return cost;
    }

    public static class ShopPrizeBean {
        //转盘中的位置（与 AwardListBean.position 相同）
        private String position;
        //奖品来源
        private String award_from;

        public String getPosition() {
            return position;
        }

        public String getAward_from() {
            return award_from;
        }
    }

    public static class PrizeInfoBean {
        private String name;
        //游戏名
        private String gname;
        //区服名
        private String sname;
        private String description;

        public String getName() {
            return name;
        }

        public String getGname() {
            return gname;
        }

        public String getSname() {
            return sname;
        }

        public String getDescription() {
            return description;
        }
    }
}
