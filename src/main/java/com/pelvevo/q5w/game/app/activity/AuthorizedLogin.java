/*
 * Shows the game named by the "packagename" extra next to the current account, and lets the user
 * hand that account back to the caller. Each resume re-reads the stored user. A logged-in user
 * sees a name, an avatar and a grant button; otherwise a login button appears and the login_out
 * view is shown. Each resume also fetches the game's name and icon on a worker thread. Granting
 * sets result 2494 with the account details and finishes. When not logged in, the button opens the
 * login screen, and the next resume refreshes the view.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.Game;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.Formate;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;

//授权登录
public class AuthorizedLogin extends Activity implements View.OnClickListener {
    private static final String TAG = "AuthorizedLogin";
    private String mGamePackage;
    private View back;
    private TextView btn;
    private TextView nameTV;
    private ImageView iconIV;
    private ImageView user_iconIV;
    private TextView user_nameTV;
    private UserConfig config;
    private View login_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorizedlogin);
        // Called with this activity before onResume runs, since onResume calls the no-argument
        // getmJs() from a worker thread.
        MainViewAvtivity.getmJs(this);
        new HandlerUtils(); // a game may open this screen while the box is not running
        // Without this extra the value is null, and the request below then sends the text "null"
        // as the package name.
        mGamePackage = this.getIntent().getStringExtra("packagename");
        config = new UserConfig(getBaseContext());
        initView();
    }

    private void initView() {
        iconIV = (ImageView) findViewById(R.id.icon);
        nameTV = (TextView) findViewById(R.id.name);
        user_iconIV = (ImageView) findViewById(R.id.user_icon);
        user_nameTV = (TextView) findViewById(R.id.user_name);
        ((TextView) findViewById(R.id.title_name)).setText("登录授权");
        btn = (TextView) findViewById(R.id.btn);
        back = findViewById(R.id.title_back);
        login_out = findViewById(R.id.login_out);

        back.setOnClickListener(this);
        btn.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Read here rather than in onCreate, so that coming back from LoginActivity shows the new
        // login state.
        SdkUser user = config.getUser();

        if (user.isLogin){
            Glide.with(this).load(Formate.getOssImgAddr(user._id, "big")).into(user_iconIV);
            user_nameTV.setText(user.name);
            btn.setText("授权登录");
            login_out.setVisibility(View.GONE);
        }else {
            btn.setText("点击登录");
            login_out.setVisibility(View.VISIBLE);
        }

            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    String ret = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl,
                            "sign=manageGame&cache=true" + "&packname=" + mGamePackage+"&cache=true");
                    // A null Game leaves the game name and icon as laid out, and parse errors are
                    // only printed. The views are touched only inside runOnUiThread, because this
                    // code runs off the main thread.
                    try {
                        final Game game = Game.objectFromData(ret);
                        if (game != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(AuthorizedLogin.this).load(game.getGameIco()).into(iconIV);
                                    nameTV.setText(game.getGameName());
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            this.finish();
        } else if (v == btn) {
            SdkUser user = config.getUser();

            if (user.isLogin){

                Intent intent = new Intent();
                intent.putExtra("login_type", "account");
                intent.putExtra("code", 0);
                intent.putExtra("mystr", Router.getRouter().getLocalString("mystr"));
                intent.putExtra("account", new UserConfig(getBaseContext()).getUser().name);
                // The caller's onActivityResult receives code 2494 with login_type "account", code
                // 0, the "mystr" router string and the account name.
                setResult(2494, intent);
                this.finish();
            }else {
                // Started without a result request; onResume picks up the new login when this
                // screen comes back to the front.
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
            }


        }
    }
}
