/*
 * Registers three named routes with the shared RouterList. One starts the login screen for a
 * result; the other two open the sign-in page and the mall page through the object returned by
 * MainViewAvtivity.getmJs().
 */
package com.pelvevo.q5w.game.app;

import android.app.Activity;
import android.content.Intent;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.routing.RouterOpen;
import com.pelvevo.q5w.game.app.activity.LoginActivity;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;

public class TempRouter {

    private static final String TAG = "TempRouter";

    public void instance(BaseApplication appcation) {
        //打开登录页
        RouterList.get().registAct("userinfor_login", new RouterOpen() {
            @Override
            public void open(Object... list) {
                // Callers must pass the launching Activity first and an Integer request code
                // second. Other types fail with a cast exception, and fewer arguments fail with an
                // index exception.
                Activity activity = (Activity) list[0];
                Intent intent = new Intent(activity.getBaseContext(), LoginActivity.class);
                activity.startActivityForResult(intent, (Integer) list[1]);
            }
        });

        //进入我的签到
        RouterList.get().registAct("open_sign_open",new RouterOpen() {
            @Override
            public void open(Object... list) {
                // The arguments are ignored here, as they are in the mall route.
                MainViewAvtivity.getmJs().OpenUrl("sign.html","");
            }
        });
         //商城
        RouterList.get().registAct("open_mall_open",new RouterOpen() {
            @Override
            public void open(Object... list) {
                MainViewAvtivity.getmJs().OpenUrl("jfsc.html","");
            }
        });


    }

}
