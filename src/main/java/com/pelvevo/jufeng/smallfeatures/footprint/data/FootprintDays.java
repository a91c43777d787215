/*
 * Fetches the days that have footprint records for the current user, then serves one day's records
 * at a time. create() or refresh() fills the day list and resets the cursor, getData() reads the
 * day at the cursor, add() moves the cursor on and end() tells when it has reached the list
 * length. getData returns null until create has filled the list.
 */
package com.pelvevo.jufeng.smallfeatures.footprint.data;

import com.pelvevo.jufeng.base.data.AllPublicData;
import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.routing.RouterList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 足迹列表长度，并获得数据。
 */
public class FootprintDays {
    //当前日期在列表中的下标
    private volatile int page = 0;
    //显示的日期列表
    private ArrayList<String> days = new ArrayList<>();
    //标准日期输出格式化
    private final SimpleDateFormat nowDataFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 创建新的足迹类，得到足迹天数目的列表。
     */
    public void create() {
        JSONObject object =
                RouterList.get().value("api_req_user_callback").
                        callBack(JSONObject.class, String.format(
                                "sign=game_footprint&user_id=%s", //user_id 用户id
                                UserInfor.userInfor.getUserid()));
        JSONArray data;
        // If the callback returns null or its reply has no data array, the exception ends create
        // here and the earlier day list and cursor stay as they were.
        try {
            data = object.getJSONArray("data"); //日期List
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        // The list is cleared only after the array was read, and any entry that cannot be read as
        // a string is skipped.
        days.clear();
        for (int i = 0; i < data.length(); i++){
            try {
                days.add(data.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        page = 0;
    }

    /**
     * 返回page页所代表的天数的数据。
     *  - 当日期为今天时则不从缓存取，否则，从缓存取。
     * @return List<FootprintBean> 数据
     */
    public List<FootprintBean> getData(){
        JSONObject object = null;
        if (page < days.size()) {
            String day = days.get(page);
            // Only an exact text match with today's date in yyyy-MM-dd form takes the direct
            // request; every other day goes through the cache callback with a full URL.
            if (nowDataFormat.format(new Date()).equals(day)) {
                object = RouterList.get().value("api_req_user_callback").
                        callBack(JSONObject.class,
                                //sign 请求
                                //d 日期
                                //user_id 用户id
                                String.format("sign=game_footprint&d=%s&user_id=%s",
                                        day, UserInfor.userInfor.getUserid()));
            } else {
                object = RouterList.get().
                        value("data_cache_callback").
                        callBack(JSONObject.class,
                                //cache 是否使用缓存
                                //cachetime 缓存失效时间
                                //sign 请求
                                //d 日期
                                //user_id 用户id
                                AllPublicData.RequestUrl + String.format(
                                        "?sign=game_footprint&user_id=%s&cache=true&cachetime=%s&d=%s&key=123",
                                        UserInfor.userInfor.getUserid(),
                                        "2000000000000",
                                        day));
            }
            // A null reply, an unreadable data array or a cursor at or past the list end all give
            // null.
            if (object != null)
                try {
                    return FootprintBean.fromStringToArray(object.getJSONArray("data").toString());
                } catch (JSONException e) {
                    return null;
                }
        }
        return null;
    }

    public int size(){
        return days.size();
    }

    /**
     * 增加page, 下次请求会选此为 date
     * @return this
     */
    public FootprintDays add(){
        page++;
        return this;
    }

    public FootprintDays refresh(){
        create();
        return this;
    }

    /**
     * True when the cursor equals the day count, for example after three add() calls on a
     * three-day list; with an empty list it is true right after create.
     */
    public boolean end() {
        return page == days.size();
    }
}
