/*
 * Keeps client-side tasks in a static insertion-ordered map keyed by traid and syncs them with the
 * server over HTTP GET. add sends a CreateTask request, and on an accepted reply fills the
 * TaskBean, stores it and opens the local push route with the task sign and numbers. remove looks
 * the bean up, sends CallBackTask with its numbers and the device id, then drops the entry.
 * Outcomes are passed to TaskState.state as integer codes. Both calls build a UserConfig from the
 * Context saved by Init, so Init is expected to run before either.
 */
package com.pelvevo.q5w.game.app.funcation.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterBean;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.http.Vhttp;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.sdk.user.UserConfig;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskList {
    private final static String TAG = "TaskList";
    private static Context context;
    /**
     * Keys stay in insertion order; add moves a re-added traid to the end.
     */
    private static LinkedHashMap<String, TaskBean> map = new LinkedHashMap<>();

    public static void Init(Context context) {
        TaskList.context = context;
    }

    /**
     * Codes sent to taskState: 0 for a new entry stored, 1 when an existing traid was replaced, 2
     * for a network error, 4 for server code 2, 5 for a reply that can't be parsed, and 100 for
     * any other server code.
     */
    public static void add(final String traid, final TaskBean taskBean, final TaskState taskState) {
        UserConfig userConfig = new UserConfig(context);
        userConfig.getUser();
        String mys = Router.getRouter().getLocalString("mystr");
        // Request parameters are the user id, the locally stored mystr, and the bean's sign, type
        // id and host.
        String url = AllPublicData.RequestUrl + "?sign=CreateTask"
                + "&userid=" + userConfig.getUser()._id
                + "&mystr=" + mys
                + "&taskSign=" + taskBean.TaskSign
                + "&typeid=" + taskBean.TypeId
                + "&host=" + taskBean.Host
                + "&key=123";
        Log.i(TAG, url);
        Vhttp.GET(url, new Vhttp.HttpReturn() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "", error);
                taskState.state(2);
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Code 0 carries full task data; all four fields are read before the map is
                    // touched, so a missing key throws into the JSON catch with state 5 and
                    // nothing is stored.
                    if ("0".equals(code)) {
                        taskBean.addPara(jsonObject.getString("numbers"), jsonObject.getString("start_time"), jsonObject.getString("tasktime"), jsonObject.getString("goal"));
                        TaskBean put = map.put(traid, taskBean);
                        // A put on an existing LinkedHashMap key keeps its old position, so the
                        // entry is removed and put again to move it to the end; state 1 tells the
                        // caller a previous bean for traid was replaced.
                        if (put == null) {
                            taskState.state(0);
                        } else {
                            map.remove(traid);
                            map.put(traid, taskBean);
                            taskState.state(1);
                        }
                        //开启本地应用打开方式
                        RouterList.get().value(RouterBean.DATA_LOCAL_PUSH_OPEN).open(taskBean.TaskSign, jsonObject.getString("numbers"));
                    } else if ("1".equals(code)) {
                        // Code 1 returns only numbers; the bean is stored the same way as for code
                        // 0, with the timing and goal fields left empty.
                        taskBean.addPara(jsonObject.getString("numbers"), "", "", "");
                        TaskBean taskBean1 = map.put(traid, taskBean);
                        if (taskBean1 == null) {
                            taskState.state(0);
                        } else {
                            map.remove(traid);
                            map.put(traid, taskBean);
                            taskState.state(1);
                        }
                        // As with code 0, the push route is opened only after the state callback
                        // has fired.
                        RouterList.get().value(RouterBean.DATA_LOCAL_PUSH_OPEN).open(taskBean.TaskSign, jsonObject.getString("numbers"));
                    } else if ("2".equals(code)) {
                        taskState.state(4);
                    } else {
                        taskState.state(100);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "task JSON解析:" + response, e);
                    taskState.state(5);

                }
            }
        });

    }

    /**
     * Codes: 0 when the entry is removed, 1 when traid is unknown (sent at once without a request)
     * or already gone, 2 for a network error, 3 to 7 for server codes 1 to 5, and 100 for anything
     * else.
     */
    public static synchronized void remove(final String traid, final TaskState taskState) {
        TaskBean taskBean = map.get(traid);
        if (taskBean != null) {

            //回调
            UserConfig userConfig = new UserConfig(context);
            userConfig.getUser();
            String mys = Router.getRouter().getLocalString("mystr");
            String url = AllPublicData.RequestUrl + "?sign=CallBackTask"
                    + "&userid=" + userConfig.getUser()._id
                    + "&mystr=" + mys
                    + "&taskNumbers=" + taskBean.numbers + "&Deviceid="
                    + AllPublicData.mDeviceID + "&key=123";
            Log.i(TAG, url);
            Vhttp.GET(url, new Vhttp.HttpReturn() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "", error);
                    taskState.state(2);
                }

                @Override
                public void onResponse(String response) {
                    Log.i(TAG, "remove:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            // Code 0 is the only branch whose state depends on the map: if the
                            // entry vanished between the lookup and the reply, state 1 is sent
                            // instead of 0.
                            TaskBean bean = map.remove(traid);
                            if (bean == null) {
                                taskState.state(1);
                            } else {
                                taskState.state(0);
                            }
                        } else if ("1".equals(code)) {
                            taskState.state(3);
                        } else if ("2".equals(code)) {
                            taskState.state(4);
                        } else if ("3".equals(code)) {
                            taskState.state(5);
                        } else if ("4".equals(code)) {
                            taskState.state(6);
                        } else if ("5".equals(code)) {
                            taskState.state(7);
                        } else {
                            taskState.state(100);
                        }
                        // Runs after every parsed reply whatever the server code was, so a retry
                        // for the same traid then gets state 1 straight away.
                        map.remove(traid);

                    } catch (JSONException e) {
                        Log.e(TAG, "task かいせき:" + response, e);
                    }
                }
            });

        } else {
            taskState.state(1);
        }
    }

}
