package host;

import com.pelvevo.jufeng.api.ApiRouter;
import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.base.InitBase;
import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.database.DataBaseRouter;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterList;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The backend stand-in, the jufeng data routes, and the seed user "player2" logged in through the SDK gateway. */
public final class User {
    private User() {
    }

    public static UserInfor player2() throws Exception {
        Backend.ensure();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        InitBase.instance(app);
        new DataBaseRouter().instance(app);
        new ApiRouter().instance(app);
        String reply = RouterList.get().value("data_http_post_callback").callBack(String.class, "http://sdk.gamebox.example/api.php",
                "{\"method\":\"req\",\"op\":\"user_login\",\"value\":{\"user\":\"player2\",\"pass\":\"c33367701511b4f6020ec61ded352059\"}}");
        JSONObject data = new JSONObject(reply).getJSONObject("value").getJSONObject("data");
        Router.getRouter().setLocalString("user_userid", data.getString("userid"));
        Router.getRouter().setLocalString("user_token", data.getString("token"));
        return UserInfor.init(true);
    }
}
