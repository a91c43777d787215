package host;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;

import org.robolectric.RuntimeEnvironment;

/** The seed user "player2", verified with an ID card, logged in to the app's screens (after MainViewAvtivity is created). */
public final class AppUser {
    private AppUser() {
    }

    public static UserInfo player2() throws Exception {
        // the bridge is static: one made for an earlier test's app would read that app's log-in state
        MainViewAvtivity.setmJs(new JavaScriptObject(RuntimeEnvironment.getApplication()));
        String id = User.player2().getUserid();
        RouterList.get().value("data_http_post_callback").callBack(String.class, "http://sdk.gamebox.example/api.php",
                "{\"method\":\"req\",\"op\":\"set_user_fcminfo\",\"value\":{\"userid\":\"" + id + "\",\"realname\":\"张三\",\"idcard\":\"110101199001011234\"}}");
        new UserConfig(RuntimeEnvironment.getApplication()).putUser(new SdkUser(Integer.parseInt(id), "player2", true));
        return MainViewAvtivity.mUserInfo = UserInfo.init();
    }
}
