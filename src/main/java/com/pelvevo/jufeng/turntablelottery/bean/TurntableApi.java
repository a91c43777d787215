/*
 * Builds the three lottery requests as GET URLs that differ only in their sign and query
 * parameters, sends them through the routed "data_http_get_callback" handler, and parses the
 * returned string with the matching bean's fromString. The handler hands back the response body
 * directly, so each call blocks. The recording fragment therefore calls these methods from a
 * ThreadManager task.
 */
package com.pelvevo.jufeng.turntablelottery.bean;

import com.pelvevo.jufeng.base.data.AllPublicData;
import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterList;

public class TurntableApi {

    /**
     * 获取活动列表
     */
    public ActivesLotteryList activesLotteryList() {

        // The user id is read from the static UserInfor.userInfor each time the URL is built, so
        // the request uses whoever is logged in at that moment.
        String back = RouterList.get().value("data_http_get_callback")
                .callBack(String.class, AllPublicData.RequestUrl +
                        "?sign=actives_lottery_list&user_id=" + UserInfor.userInfor.getUserid() +
                        AllPublicData.RequestSuffix);
        // The parsed result is returned as is; the recording fragment treats a null result as a
        // failed request.
        return ActivesLotteryList.fromString(back);
    }

    /**
     * 抽奖
     */
    public ActivesLotteryGetaward activesLotteryGetaward() {
        // Only the draw request carries the user token, which is read from local storage on every
        // call.
        String userToken = Router.getRouter().getLocalString("user_token");
        String back = RouterList.get().value("data_http_get_callback")
                .callBack(String.class, AllPublicData.RequestUrl +
                        String.format("?sign=actives_lottery_getaward&user_id=%s&user_token=%s",
                                UserInfor.userInfor.getUserid(), userToken) +
                        AllPublicData.RequestSuffix);
        return ActivesLotteryGetaward.fromString(back);
    }

    /**
     * 得到记录
     */
    public ActivesLotteryRecord activesLotteryRecord(String year, String month) {
        // The page is fixed at 1 and num at 1000, so a month's records come back in a single
        // request; year and month go into the URL unchanged, and callers pass a 1-based month.
        String back = RouterList.get().value("data_http_get_callback")
                .callBack(String.class, AllPublicData.RequestUrl +
                        String.format("?sign=actives_lottery_record&user_id=%s&page=1&year=%s&month=%s&num=1000",
                                UserInfor.userInfor.getUserid(), year, month) +
                        AllPublicData.RequestSuffix);
        return ActivesLotteryRecord.fromString(back);
    }
}
