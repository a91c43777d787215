/*
 * Acts as the launch screen: on first launch it shows a three-page swipe guide whose last page
 * reveals a start button. On later launches it shows a splash image, sets up services and SDKs,
 * and logs the saved user in before opening MainViewAvtivity. The start button asks for storage
 * write permission, then openZip stores default settings, clears the first-run flag and hands over
 * to InitAppActivity. On the splash path, initTools runs SDK setup on a worker while startApp runs
 * the login request on its own thread and finishes this activity after launching the next one.
 */
package com.pelvevo.q5w.app.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.app.tools.cache.CacheBytes;
import com.pelvevo.q5w.app.viewpager.animation.DepthPageTransformer;
import com.pelvevo.q5w.app.viewpager.animation.ViewPagerAdapter;
import com.pelvevo.q5w.app.viewpager.animation.ViewPagerSpeed;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.q5w.game.app.http.Vhttp;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.server.AppService;
import com.pelvevo.q5w.game.app.server.PromptService;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Utils;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(19)
public class MainActivity extends Activity implements ViewPager.OnPageChangeListener
{

    private static final String TAG = "MainActivity";

    /**
     * Page images in swipe order; initPoint sizes the dot array from this length, and
     * setContentPoint treats index 2, the last of these three, as the page with the start button.
     */
    private int[] guideImages = {
            R.drawable.q5wan_app_play1,
            R.drawable.q5wan_app_play2,
            R.drawable.q5wan_app_play3,
    };
    // 定义一个成员变量mViewPager
    private ViewPager viewpager;
    //定义一个数组list
    private List<View> views;
    //创建导航点
    private ImageView[] ponits;
    // 定义PagerAdapter的对象adapter
    private ViewPagerAdapter adapter;
    // 定义选中的点
    private int SelectPoint;
    // 定义linear包含各个点
    private LinearLayout linear;
    public ImageView iv;
    //设置自定义滑动速度滑动器
    private ViewPagerSpeed mScroller = null;
    /**
     * Set true while the user drags the pager and cleared by onPageScrolled; nothing else in this
     * class reads it.
     */
    private boolean isScrolling = false;

    @Override
    @SuppressLint("WorldReadableFiles")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sdk.init runs first, a new Sdk is created only when none is registered yet, and this
        // activity is then attached to whichever instance exists.
        Sdk.init( MyAppcation.appContext );
        if( Sdk.getSdk() == null ) {
            new Sdk( this );
        }
        if( Sdk.getSdk() != null ) {
            Sdk.getSdk().setAct( this );
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Must run before setContentView, which both branches below call later, because window
        // features cannot be requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        createChannel();

        // Filled before either branch, so the device ID is set on the guide, splash and forwarding
        // paths alike.
        AllPublicData.mDeviceID = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // When the bridge from an earlier run still exists and the intent names something to open,
        // the guide, splash and login are skipped; without an "open" extra the normal flow
        // continues.
        if( MainViewAvtivity.getmJs() != null ) {
            Intent intent = this.getIntent();
            Intent inte = new Intent(this, MainViewAvtivity.class);
            String open = intent .getStringExtra("open");
            if( !TextUtils.isEmpty( open ) ) {
                inte.putExtra("open", open);
                startActivity(inte);
                finish();
                return;
            }
        }
        // Reads the first-run flag with true as the default, so a fresh install shows the guide;
        // openZip writes false to switch later launches to the splash path.
        boolean isFirst = (boolean) RouterList.get().value( "data_local_pull" ).callBack( Boolean.class, true, "isFirst" );
        if( isFirst ) {
            this.setContentView(R.layout.q5wan_app_start_main);//设置要绑定的资源文件
            initView();
            initData();
            initPoint();
            viewpager.setPageTransformer(true, new DepthPageTransformer());

            iv = (ImageView) findViewById(R.id.start_paly_game);
            iv.setOnClickListener(view->openZipFile());
        } else {
            setContentView(R.layout.activity_view_lancher);
            View backV = findViewById(R.id.main_back);
            // The saved splash image is shown only if its EXIF Make tag equals the expected
            // marker; any other value or any read error falls back to the built-in start drawable.
            File f =new File( FileModify.getSDPath() ,"5qwan/image/start.png");
            // Scheduled on every non-first launch with fixed job id 1 and a charging requirement,
            // so each launch replaces the earlier job of that id.
            openPromptLogin();
            if( f.exists() ) {
                try {
                    ExifInterface exifInterface = new ExifInterface( f.getAbsolutePath() );
                    String jvfeng = exifInterface.getAttribute( ExifInterface.TAG_MAKE );
                    if( !"jvfeng_lanuch_image".equals( jvfeng ) ) {
                        throw new Exception();
                    }
                    Drawable d = Drawable.createFromPath(f.getAbsolutePath());
                    backV.setBackground(d);
                } catch (Exception e ) {
                    backV.setBackgroundResource( R.drawable.q5wan_app_start );
                }
            } else {
                backV.setBackgroundResource( R.drawable.q5wan_app_start );
            }
            initTools( );
            startApp();
        }
    }

    private void initTools( ) {
        // Utils and HandlerUtils are set up here, before startApp runs, because startApp's thread
        // calls Utils.setLoginCookie and HandlerUtils.post.
        Utils.Init( this.getApplicationContext() );
        new HandlerUtils();
        // SDK setup is handed to a ThreadManager worker, so it may still be running while
        // startApp's login thread starts.
        initTimeConsuming();
        Vhttp.init(this.getApplicationContext());
        startService(new Intent(getBaseContext(), AppService.class));
    }

    private void initTimeConsuming( ) {
        ThreadManager.init().exe( new Run() {
            @Override
            public void exe() {
                CrashReport.initCrashReport( MainActivity.this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                XGPushConfig.enableDebug( MainActivity.this.getBaseContext(), false);
                UserConfig config = new UserConfig(MainActivity.this.getBaseContext());
                SdkUser user = config.getUser();
                // Logged-in users are registered for push under their numeric id with the
                // "unLogin" tag removed; anyone else gets that tag and has every account unbound.
                if( user.isLogin ) {
                    XGPushManager.registerPush( MainActivity.this.getBaseContext(), String.valueOf(user._id) );
                    XGPushManager.deleteTag( MainActivity.this.getBaseContext(), "unLogin" );
                } else {
                    XGPushManager.setTag( MainActivity.this.getBaseContext(), "unLogin" );
                    XGPushManager.delAllAccount( MainActivity.this.getBaseContext() );
                }
                WbSdk.install( MainActivity.this.getApplicationContext(), new AuthInfo( MainActivity.this.getApplicationContext(), "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write" ) );
                // UpNetworkDatas is raised only on a Wi-Fi connection and when the stored "count"
                // is not 1; a missing count reads as 0 and so qualifies.
                if( FileModify.GetNetworkType( MainActivity.this.getApplicationContext() ).equals("WIFI") && (int)RouterList.get().value( "data_local_pull" ).callBack( Integer.class , 0, "count" ) != 1) {
                    AllPublicData.UpNetworkDatas = true;
                }
            }
        });
    }

    private void startApp( ) {
        // req_Now returns the reply as a string, so the login waits on this plain thread rather
        // than on the main thread.
        new Thread(()->{
            // The bridge is created before anything on this thread reads it; GetGameRecom then
            // runs on a ThreadManager worker alongside the login.
            MainViewAvtivity.setmJs( new JavaScriptObject( MainActivity.this ) );
            ThreadManager.init().exe( new Run() {
                @Override
                public void exe() {
                    MainViewAvtivity.getmJs( ).GetGameRecom();
                }
            });
            try {
                String tokenPar = Router.getRouter().getLocalString("user_token");
                SdkUser user = new UserConfig(MainActivity.this.getApplicationContext()).getUser();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user", user.name);
                jsonObject.put("userid", user._id);
                jsonObject.put("token", tokenPar);
                String json_data = jsonObject.toString();
                // Sends the saved name, id and token as one JSON string under the "client_login"
                // request name.
                String reqNow = Sdk.getSdk().req_Now( "client_login", json_data);
                JSONObject object3 = new JSONObject(reqNow);
                // Both the outer ret and the ret inside value must be 0; otherwise a
                // RuntimeException reaches the generic catch and logs the user out. Example:
                // {"ret":0,"value":{"ret":1}} logs out.
                int ret = object3.getInt("ret");
                if (ret != 0) {
                    throw new RuntimeException("");
                }
                JSONObject object4 = object3.getJSONObject("value");
                int ret2 = object4.getInt("ret");
                if (ret2 != 0) {
                    throw new RuntimeException("");
                }
                JSONObject data = object4.getJSONObject("data");
                String userid = data.getString("userid");
                String token = data.getString("token");
                // The new token and user id are stored before UserInfo.init builds the user info
                // that MyDiID and the icon cache then use.
                Router.getRouter().setLocalString("user_token", token);
                Router.getRouter().setLocalString("user_userid", userid);
                MainViewAvtivity.mUserInfo = UserInfo.init();

                MainViewAvtivity.getmJs( ).MyDiID();

                new CacheBytes(MainViewAvtivity.mUserInfo.getHaedIcon(), true).clear();
            } catch (JSONException | NullPointerException e) {
                // A failed request (an empty reply), a reply that is not the server's or no Sdk yet
                // keeps the saved user; only a refusal from the server logs it out below.
            } catch (Exception e) {
                // Resets the saved user to id 0, an empty name and not logged in, gives
                // MainViewAvtivity a blank UserInfo and clears "mystr".
                UserConfig config = new UserConfig(MainActivity.this.getApplicationContext());
                SdkUser user = new SdkUser();
                user._id = 0;
                user.name = "";
                user.isLogin = false;
                config.putUser( user );
                MainViewAvtivity.mUserInfo = new UserInfo();
                Router.getRouter().setLocalString("mystr", "");
            }
            // Reached after success and after either catch, so the cookie uses whatever token is
            // stored now: the new one, or the old one when the request did not complete.
            Utils.setLoginCookie( Router.getRouter().getLocalString("user_token") );
            Intent intent = this.getIntent();
            Intent inte = new Intent(this, MainViewAvtivity.class);
            // An intent coming from "UPVIDEO" passes select 2 on to the next screen.
            if( "UPVIDEO".equals( intent.getStringExtra("from") )) {
                inte.putExtra("select", 2);
            }
            String open = intent .getStringExtra("open");
            // With an "open" extra the next screen starts at once; otherwise the service is
            // started a second time and four delayed HandlerUtils tasks are posted first, at 8,
            // 10, 15 and 20 seconds.
            if( !TextUtils.isEmpty( open ) ) {
                inte.putExtra("open", open);
                startActivity(inte);
                finish();
                return;
            } else {
                startService(new Intent(getBaseContext(), AppService.class));
                HandlerUtils.post(3, new long[]{8000});
                HandlerUtils.post(1, new long[]{10000});
                HandlerUtils.post(4, new long[]{15000});
                HandlerUtils.post(2, new long[]{20000});
                startActivity(inte);
                finish();
            }
        }).start();
    }

    private void openZipFile() {
        // Requests storage write access at runtime; if it is granted, openZip runs directly.
        AndPermission.with(this)
                .runtime()
                .permission( Permission.WRITE_EXTERNAL_STORAGE )
                .onDenied(data -> {
                    // The first listed permission is checked again on denial, and if it is held
                    // anyway openZip proceeds without the dialog.
                    if( AndPermission.hasPermissions( this, data.get( 0 ) ) ){
                        openZip();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        List<String> list = Permission.transformText(this, data);
                        StringBuffer buffer = new StringBuffer();
                        for (int ind = 0; ind < list.size(); ind++ ) {
                            buffer.append(list.get(ind));
                        }
                        // The title lists the readable names of the denied permissions, run
                        // together; the buttons open settings, finish the activity, or just close
                        // the dialog.
                        builder.setMessage("请设置后重新打开App")
                                .setTitle( buffer.toString() )
                                .setPositiveButton("去设置", (dialog, which) -> {
                                        // Settings open only for a permanently denied permission;
                                        // on return, restartApp runs if the first permission is
                                        // now held.
                                        if(AndPermission.hasAlwaysDeniedPermission( this, data )) {
                                            AndPermission.with(getBaseContext())
                                                    .runtime()
                                                    .setting()
                                                    .onComeback(() -> {
                                                        if( AndPermission.hasPermissions(MainActivity.this, data.get(0) ) ){
                                                            restartApp( );
                                                        }
                                                    }).start();
                                        }
                                })
                                .setNegativeButton("放弃", (dialog, which) -> {
                                        finish();
                                })
                                .setNeutralButton("取消", (dialog, which) -> {
                                });
                        builder.create().show();
                    }
                })
                .onGranted(data -> {
                    openZip();
                }).start();
    }

    private void restartApp( ) {
        ActivityManager am = (ActivityManager)this.getSystemService(this.ACTIVITY_SERVICE);
        am.killBackgroundProcesses( this.getPackageName() );
    }

    private void openZip( ) {
        // Adds a home-screen shortcut, switches on each name in AllPublicData.appsetting, sets
        // mHour and mMinute to 20 and clears isFirst.
        FileModify.addShortCut(this, "游戏中心");
        for(String set : AllPublicData.appsetting ) {
            RouterList.get().value( "data_local_push" ).open( set, "on");
        }

        RouterList.get().value( "data_local_push" ).open( "mHour", 20 );
        RouterList.get().value( "data_local_push" ).open( "mMinute", 20 );
        // Written before leaving, since onCreate reads this flag on the next launch to choose
        // between guide and splash.
        RouterList.get().value( "data_local_push" ).open( "isFirst", false );
        Intent inte = new Intent(this, InitAppActivity.class);
        startActivity(inte);
        this.finish();
    }

    @TargetApi(21)
    private void openPromptLogin( ) {
        // Scheduling is skipped when the system returns no job scheduler.
        Object script = this.getSystemService( Context.JOB_SCHEDULER_SERVICE );
        if( script != null ) {
            JobScheduler scheduler = (JobScheduler) script;
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(this, PromptService.class));
            builder.setRequiresCharging( true );
            scheduler.schedule( builder.build() );
        }
    }

    private void createChannel( ) {
        // Joins CID and PID with an underscore; for example CID "a" and PID "b" give "a_b".
        AllPublicData.Channel = String.format("%s_%s", Sdk.CID, Sdk.PID );
    }
    //初始化组件
    private void initView() {
        //实例化对象
        linear = (LinearLayout) findViewById(R.id.linear);
        viewpager = (ViewPager) findViewById(R.id.viewPager);

        // Page changes animate over 1500 ms through the custom scroller attached to the pager.
        mScroller = new ViewPagerSpeed(this);
        mScroller.setScrollDuration(1500);
        mScroller.initViewPagerScroll(viewpager);
        // The list is passed to the adapter empty here and filled by initData before setAdapter is
        // called.
        views = new ArrayList<View>();
        //初始化Adapter，将view传入，显示界面转换圆点背景替换
        adapter = new ViewPagerAdapter(views);
    }


    //初始化数据
    @SuppressLint("NewApi")
    private void initData() {
        // One full-size layout params object is shared by all three page images.
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        for (int i : guideImages) {
            //循环引用guideImages的图片id
            ImageView imageview = new ImageView(this);
            imageview.setImageResource(i);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageview.setLayoutParams(lay);

            // 把图片添加到view中
            views.add(imageview);
        }
        //viewpager加载adapter的view
        viewpager.setOnPageChangeListener(this);
        viewpager.setAdapter(adapter);
    }

    //创建导航点，并且设置默认背景灰色
    private void initPoint() {

        // The array length comes from guideImages while the loop runs over linear's children, so
        // the layout must hold no more dots than there are images.
        ponits = new ImageView[guideImages.length];
        for (int i = 0; i < linear.getChildCount(); i++) {
            //获得实例对象，并且设置默认背景色
            ponits[i] = (ImageView) linear.getChildAt(i);
            ponits[i].setImageResource(R.drawable.q5wan_app_point_gray);
            //在view标签加入数值
            ponits[i].setTag(i);
        }
        //设置选中点为0
        SelectPoint = 0;

        // 设置背景为橘黄色
        ponits[SelectPoint].setImageResource(R.drawable.q5wan_app_point_orange);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the dragging state sets the flag; settling and idle clear it.
        isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING ? true : false;
    }

    @Override
    @SuppressLint("WorldReadableFiles")
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (isScrolling) {
            isScrolling = false;
        }
    }

    // 页面被选中时
    @Override
    public void onPageSelected(int position) {
        setContentPoint(position);

    }


    /**
     * 修改点的图片资源
     */
    private void setContentPoint(int position) {
        // Every dot is reset to gray and the array refilled from linear each time, then only the
        // selected page's dot turns orange.
        for (int i = 0; i < linear.getChildCount(); i++) {
            ponits[i] = (ImageView) linear.getChildAt(i);
            ponits[i].setImageResource(R.drawable.q5wan_app_point_gray);
        }
        ponits[position].setImageResource(R.drawable.q5wan_app_point_orange);

        // Example: selecting page 2 shows the start button, and swiping back to page 1 hides it
        // again.
        iv = (ImageView) findViewById(R.id.start_paly_game);
        //最后一个页面要显示start_play_game
        if (position == 2) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
    }
}
