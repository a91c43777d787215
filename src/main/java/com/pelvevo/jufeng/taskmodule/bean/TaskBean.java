package com.pelvevo.jufeng.taskmodule.bean;

import java.util.List;

/**
 * 一个任务（sign=task_list 返回中的一项）。done：0 未完成，1 可领取，2 已领取。
 */
public class TaskBean {

    private String id;
    private String title;
    private String detail;
    private List<RewardBean> reward;
    private int done;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public List<RewardBean> getReward() {
        return reward;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    /**
     * 奖励：name 为类型（POINT 为积分），value 为数目。
     */
    public static class RewardBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
