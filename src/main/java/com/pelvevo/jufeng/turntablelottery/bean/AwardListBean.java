/*
 * Holds one prize slot of the lottery turntable as plain string fields, with one getter and setter
 * per field and no checks or conversion on any value.
 */
package com.pelvevo.jufeng.turntablelottery.bean;

public class AwardListBean {

    /**
     * 抽奖列表，每一个奖品的信息
     */
    private String id;
    /**
     * 奖品来源
     */
    private String award_from;
    /**
     * 关联商品ID
     */
    private String award_id;

    /**
     * 是否开启与否
     */
    private String status;
    /**
     * Shop identifier for the prize; like every field here it is stored exactly as received.
     */
    private String shop_id;
    /**
     * 展示图片
     */
    private String pic_show;
    /**
     * 转盘中的位置
     */
    private String position;
    /**
     * 获奖概率
     */
    private String probability;
    /**
     * 背景颜色
     */
    private String bg_color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAward_from() {
        return award_from;
    }

    public void setAward_from(String award_from) {
        this.award_from = award_from;
    }

    public String getAward_id() {
        return award_id;
    }

    public void setAward_id(String award_id) {
        this.award_id = award_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getPic_show() {
        return pic_show;
    }

    public void setPic_show(String pic_show) {
        this.pic_show = pic_show;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Wheel position is kept as a string; nothing in this class parses it or checks its range.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    public String getProbability() {
        return probability;
    }

    /**
     * The probability is stored as received, with no parsing, range check or normalisation here.
     */
    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }
}
