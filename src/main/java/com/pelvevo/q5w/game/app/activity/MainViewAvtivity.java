package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.fragment.BaseFragment;
import com.pelvevo.q5w.game.app.activity.fragment.NewsFragment;
import com.pelvevo.q5w.game.app.activity.fragment.PersonageFragment;
import com.pelvevo.q5w.game.app.activity.fragment.PlayGameFragment;
import com.pelvevo.q5w.game.app.activity.fragment.SquareFragment;
import com.pelvevo.q5w.game.app.activity.fragment.TrendsFragment;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.q5w.game.app.http.Vhttp;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 主界面：底部五个标签（游戏、资讯、动态、广场、我的）切换各自的页面。
 * 持有全局的网页桥 mJs 和当前用户 mUserInfo；把 "app.funcation.action" 广播（cmd = 事件名）
 * 分发给 addBC 登记的任务，登录/退出/头像变化再通知各标签页。
 * 启动参数：select（标签序号），open（要打开的网页，如 sign.html）。
 */
public class MainViewAvtivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "MainViewAvtivity";

    public static JavaScriptObject mJs;
    public static UserInfo mUserInfo;
    public static MainViewAvtivity activity;

    private static final int[] TABS = {R.id.btn_play, R.id.btn_news, R.id.btn_trends, R.id.btn_square, R.id.btn_personage};

    private RadioGroup tabs;
    private final HashMap<String, List<Run>> bcs = new HashMap<>();
    private ImageView gotoTop;
    private ImageView floatView;

    public static JavaScriptObject getmJs() {
        return mJs;
    }

    /**
     * 桥还不存在时（比如由其它应用直接打开授权页）用这个页面建一个。
     */
    public static JavaScriptObject getmJs(Activity act) {
        if (mJs == null) {
            mJs = new JavaScriptObject(act);
        }
        return mJs;
    }

    public static void setmJs(JavaScriptObject js) {
        mJs = js;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            List<Run> runs = bcs.get(cmd);
            if (runs != null) {
                for (Run run : new ArrayList<>(runs)) {
                    run.run();
                }
            }
            int code = "user_login".equals(cmd) || "Logout".equals(cmd) ? 1 : "UP_IMAGE".equals(cmd) ? 2 : 0;
            if (code != 0) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).baseHandler.sendEmptyMessage(code);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (HandlerUtils.getMainHandler() == null) {
            // 没经过启动页（如桌面“我的游戏”直接打开）时，补上启动页做的初始化
            Utils.Init(this);
            new HandlerUtils();
            Vhttp.init(getApplicationContext());
        }
        getmJs(this);
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        setContentView(R.layout.activity_main_view);
        tabs = (RadioGroup) findViewById(R.id.main_tab);
        tabs.setOnCheckedChangeListener(this);
        IntentFilter filter = new IntentFilter(JavaScriptObject.ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        selectPage(getIntent().getIntExtra("select", 0));
        open(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("select")) {
            selectPage(intent.getIntExtra("select", 0));
        }
        open(intent);
    }

    private void open(Intent intent) {
        String open = intent.getStringExtra("open");
        if (!TextUtils.isEmpty(open)) {
            mJs.OpenUrl(open, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * 切到第 index 个标签（0 游戏 … 4 我的）。
     */
    public void selectPage(int index) {
        if (index < 0 || index >= TABS.length) {
            index = 0;
        }
        if (tabs.getCheckedRadioButtonId() == TABS[index]) {
            show(index);
        } else {
            tabs.check(TABS[index]);
        }
    }

    /**
     * 当前选中的标签 id（R.id.btn_*）。
     */
    public int select() {
        return tabs.getCheckedRadioButtonId();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == checkedId) {
                show(i);
            }
        }
    }

    private void show(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment target = manager.findFragmentByTag(tag(index));
        for (int i = 0; i < TABS.length; i++) {
            Fragment f = manager.findFragmentByTag(tag(i));
            if (f != null && i != index) {
                transaction.hide(f);
            }
        }
        if (target == null) {
            transaction.add(R.id.main_content, create(index), tag(index));
        } else {
            transaction.show(target);
        }
        transaction.commitNowAllowingStateLoss();
        if (TABS[index] != R.id.btn_trends) {
            removeGotoTop();
        }
        if (index == 0 && gamePage() == 0) {
            addFloatView();
        } else {
            removeFloatView();
        }
    }

    private static String tag(int index) {
        return "tab" + index;
    }

    private Fragment create(int index) {
        switch (index) {
            case 1:
                return new NewsFragment();
            case 2:
                return new TrendsFragment();
            case 3:
                return new SquareFragment();
            case 4:
                return new PersonageFragment();
            default:
                return new PlayGameFragment();
        }
    }

    /** 游戏标签里当前的分页，取不到时为 0。 */
    private int gamePage() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag(0));
        View pager = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.main_pager);
        return pager instanceof ViewPager ? ((ViewPager) pager).getCurrentItem() : 0;
    }

    // ------------------------------------------------------------------ 事件

    public void addBC(String action, Run run) {
        List<Run> runs = bcs.get(action);
        if (runs == null) {
            runs = new ArrayList<>();
            bcs.put(action, runs);
        }
        runs.add(run);
    }

    public void delBC(String action, Run run) {
        List<Run> runs = bcs.get(action);
        if (runs != null) {
            Iterator<Run> it = runs.iterator();
            while (it.hasNext()) {
                if (it.next() == run) {
                    it.remove();
                }
            }
        }
    }

    // ------------------------------------------------------------------ 浮动按钮

    private FrameLayout.LayoutParams corner(int bottomDp) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dp2px(48), UiUtils.dp2px(48),
                Gravity.BOTTOM | Gravity.END);
        params.setMargins(0, 0, UiUtils.dp2px(16), UiUtils.dp2px(bottomDp));
        return params;
    }

    private void attach(View view, FrameLayout.LayoutParams params) {
        if (view.getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(view, params);
        }
    }

    private void detach(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 动态列表上的“回到顶部”按钮。
     */
    public void addGotoTop() {
        if (gotoTop == null) {
            gotoTop = new ImageView(this);
            gotoTop.setId(R.id.goto_top);
            gotoTop.setImageResource(android.R.drawable.arrow_up_float);
            gotoTop.setOnClickListener(v -> {
                Fragment f = getSupportFragmentManager().findFragmentByTag(tag(2));
                View list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerview);
                if (list instanceof RecyclerView) {
                    ((RecyclerView) list).scrollToPosition(0);
                }
                removeGotoTop();
            });
        }
        attach(gotoTop, corner(72));
    }

    public void removeGotoTop() {
        detach(gotoTop);
    }

    /**
     * 游戏首页上的签到浮标，点开签到页。
     */
    public void addFloatView() {
        if (floatView == null) {
            floatView = new ImageView(this);
            floatView.setId(R.id.float_view);
            floatView.setImageResource(R.mipmap.day_sign);
            floatView.setOnClickListener(v -> mJs.OpenUrl("sign.html", ""));
        }
        attach(floatView, corner(72));
    }

    public void removeFloatView() {
        detach(floatView);
    }
}
