package com.pelvevo.jufeng.base.data;

import android.text.TextUtils;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterBean;
import com.pelvevo.jufeng.routing.RouterList;

import org.json.JSONObject;

/**
 * 当前登录用户的信息。用户id来自本地存储 user_userid，其余由 api_req_user_callback
 * （sign=GetUserInfo）取得；未登录或取不到时为空对象（isEmpty() 为 true）。
 */
public class UserInfor {

    public static UserInfor userInfor = new UserInfor();

    private String userid = "";
    private String nick = "";
    private String VIPLevel = "";
    private String points = "";
    private String haedIcon = "";

    /**
     * reload 为 false 时，已有登录用户的信息直接返回；否则重新读取。需在工作线程调用（会发请求）。
     */
    public static UserInfor init(boolean reload) {
        if (reload || userInfor.isEmpty()) {
            UserInfor user = new UserInfor();
            String id = Router.getRouter().getLocalString(BaseSetting.USERID);
            if (!TextUtils.isEmpty(id)) {
                JSONObject object = RouterList.get().value(RouterBean.API_REQ_USER_CALLBACK)
                        .callBack(JSONObject.class, "sign=GetUserInfo&user_id=" + id);
                if (object != null) {
                    user.userid = object.optString("userid");
                    user.nick = object.optString("nick");
                    user.VIPLevel = object.optString("vipLevel");
                    user.points = object.optString("points");
                    user.haedIcon = object.optString("headIcon");
                }
            }
            userInfor = user;
        }
        return userInfor;
    }

    public String getUserid() {
        return userid;
    }

    public String getNick() {
        return nick;
    }

    public String getVIPLevel() {
        return VIPLevel;
    }

    public String getPoints() {
        return points;
    }

    public String getHaedIcon() {
        return haedIcon;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(userid);
    }
}
