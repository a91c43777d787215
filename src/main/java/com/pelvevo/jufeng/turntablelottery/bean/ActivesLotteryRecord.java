package com.pelvevo.jufeng.turntablelottery.bean;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 某年某月的抽奖记录（sign=actives_lottery_record）。
 */
public class ActivesLotteryRecord {

    private int errno;
    private String msg;
    private List<RecordBean> record;

    /**
     * 解析返回数据，失败时为 null。
     */
    public static ActivesLotteryRecord fromString(String str) {
        try {
            return new Gson().fromJson(str, ActivesLotteryRecord.class);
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

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {
        //时间（秒），changeTime 后为显示文字
        private String add_time;
        private String order_sn;
        private InfoBean info;
        //消耗类型（points 为积分）
        private String use_type;
        //消耗数目
        private String number;
        //奖品来源
        private String award_from;

        /**
         * 把秒数时间改成 "M月d日 HH:mm" 的显示文字（month、day 为月、日的后缀）；已改过的不再改。
         */
        public void changeTime(String month, String day) {
            try {
                Date date = new Date(Long.parseLong(add_time) * 1000);
                add_time = new SimpleDateFormat("M'" + month + "'d'" + day + "' HH:mm").format(date);
            } catch (NumberFormatException e) {
                //已是显示文字
            }
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public InfoBean getInfo() {
            return info;
        }

        public String getUse_type() {
            return use_type;
        }

        public String getNumber() {
            return number;
        }

        public String getAward_from() {
            return award_from;
        }

        public static class InfoBean {
            private String name;
            //卡号
            private String card;
            private String description;

            public String getName() {
                return name;
            }

            public String getCard() {
                return card;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
