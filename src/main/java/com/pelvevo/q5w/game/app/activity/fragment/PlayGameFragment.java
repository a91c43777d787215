/*
 * Hosts the main play screen: a top bar with rotating search hints, download and message buttons,
 * and a ViewPager whose pages, titles and count all come from PlayFragmentFactory. onCreate builds
 * the installState callback and registers it with the activity under "UP_DATA"; initView then
 * wires the views and runs that callback once to set the download badge. Package-install
 * broadcasts refresh page 0 when it is showing. A network-state callback toggles the error banner.
 * onDestroy unregisters both receivers, stops the hint timer and removes the "UP_DATA" callback.
 */
package com.pelvevo.q5w.game.app.activity.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.DownloadActivity;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.activity.fragment.play.PlayFragmentFactory;
import com.pelvevo.q5w.game.app.activity.fragment.play.PlayRecFragment;
import com.pelvevo.q5w.game.app.activity.message.MessageActivity;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.Utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PlayGameFragment extends BaseFragment {
    public final static String TAG = "PlayGameFragment";
    /**
     * Set once when the class loads, so every instance registers its network callback under the
     * same id.
     */
    public final static long uid = System.currentTimeMillis();
    private ImageView web_message, web_down;
    private TextView web_search, web_down_new;
    private BroadcastReceiver receiver, receiverdown;
    private Subscription subscribe;
    private ViewPager pager;
    private Run installState;
    private LinearLayout netWorkError;
    private static final int INSTALLEND = 1;
    public RelativeLayout menu_nav;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case INSTALLEND:

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView(View view) {
        web_search = view.findViewById(R.id.web_search);
        web_message = view.findViewById(R.id.web_message);
        web_down_new = view.findViewById(R.id.web_down_new);
        web_down = view.findViewById(R.id.web_down);
        pager = view.findViewById(R.id.main_pager);
        netWorkError = view.findViewById(R.id.network_error);
        menu_nav = view.findViewById(R.id.web_menu_nav);
        // setView must run after all the findViewById calls, because its listeners and the pager
        // setup use these fields.
        setView();
        initReceiver();
        ViewGroup.LayoutParams layoutParams = menu_nav.getLayoutParams();
        // The nav bar's height grows by the status bar height; the params object is changed in
        // place rather than set again.
        layoutParams.height += Utils.getStatusBarHeight(getContext());
        // installState is created in onCreate, which the fragment lifecycle runs before the view
        // is built, so it is non-null here.
        installState.exe();
    }

    /**
     * Passing false jumps straight to the page without a scroll animation; calls made before the
     * view exists are ignored.
     */
    public void select(int postion) {
        if (pager != null) {
            pager.setCurrentItem(postion, false);
        }
    }

    private void setView() {
        web_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint currently shown is stored as the search term before the search page
                // opens.
                AllPublicData.gameType = web_search.getText().toString().trim();
                MainViewAvtivity.getmJs().OpenUrl("search.html", "search");
            }
        });
        web_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), DownloadActivity.class));
            }
        });
        web_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MessageActivity.class));
            }
        });
        // A new timer starts only when none is running, so a repeated setView does not stack a
        // second subscription.
        if (subscribe == null || subscribe.isUnsubscribed()) {
            subscribe = Observable.interval(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Long aLong) -> {
                                // interval emits 0, 1, 2, … every 5 seconds, and the modulo cycles
                                // through the hints; with 4 hints, tick 6 picks index 2. The
                                // empty-string prefix turns the element into a String.
                                web_search.setText("" + AllPublicData.searchData[(int) (aLong % AllPublicData.searchData.length)]);

                            },
                            throwable -> Log.e(TAG, "main Page Title recommend", throwable));
        }
        // Keeps up to 5 pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // The count, titles and pages all come from the factory by position, so the three
                // must agree.
                return PlayFragmentFactory.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PlayFragmentFactory.getTitle(position);
            }

            @Override
            public Fragment getItem(int position) {
                return PlayFragmentFactory.get(position);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The nav bar and the activity's floating view show only on page 0 and are removed
                // on every other page.
                if (position == 0) {
                    menu_nav.setVisibility(View.VISIBLE);
                    MainViewAvtivity.activity.addFloatView();
                } else {
                    MainViewAvtivity.activity.removeFloatView();
                    menu_nav.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        HandlerUtils.register(new Run() {
            @Override
            public void exe() {
                // View.post runs the check on the UI thread, whatever thread calls exe.
                netWorkError.post(() -> {
                    if (AllPublicData.IsNetWork)
                        netWorkError.setVisibility(View.GONE);
                    else
                        netWorkError.setVisibility(View.VISIBLE);
                });
            }
        }.setUid(uid).setType(1));
    }

    private void initReceiver() {

        //安装卸载action
        receiver = new AppInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // With a data scheme set, the filter matches only intents whose data URI uses the package
        // scheme.
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getContext().registerReceiver(receiver, intentFilter);
        receiverdown = new FileDownReceiver();
        //下载action
        IntentFilter intentFilterdonw = new IntentFilter("app.funcation.action");
        // Priority only affects delivery order for ordered broadcasts.
        intentFilterdonw.setPriority((int) Integer.MAX_VALUE);
        getContext().registerReceiver(receiverdown, intentFilterdonw);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installState = new Run() {
            @Override
            public void exe() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The badge hides only when the second "#"-separated field is "0". For
                        // example, "x#0" hides it and "x#2" shows it. The string needs at least
                        // one "#", or the index is out of range.
                        if ("0".equals(MainViewAvtivity.getmJs().GetLocaUpGameInfo().split("#")[1])) {
                            web_down_new.setVisibility(View.INVISIBLE);
                        } else
                            web_down_new.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        ((MainViewAvtivity) getActivity()).addBC("UP_DATA", installState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is swallowed and the cleanup below still runs.
        try {
            getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            getContext().unregisterReceiver(receiverdown);
        } catch (IllegalArgumentException e) {
        }
        // Stopping the interval ends the five-second hint updates, so they no longer touch this
        // fragment's views.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        ((MainViewAvtivity) getActivity()).delBC("UP_DATA", installState);
    }

    //app安装和卸载接受器
    public class AppInstallReceiver extends BroadcastReceiver {
        public AppInstallReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only additions change any state; removal broadcasts are received but do nothing.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // 接收安装广播
                AllPublicData.UpDatas = false;
                // For a package URI such as "package:com.example.game", this yields the package
                // name.
                String pack = intent.getData().getSchemeSpecificPart();
                // The recommendation page is refreshed only while it is on screen. Page 0 is cast
                // to PlayRecFragment, so the factory must return that type at index 0.
                if (pager.getCurrentItem() == 0)
                    ((PlayRecFragment) PlayFragmentFactory.get(0)).upPackageItem(pack, 3);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                // 接收卸载广播
            }

        }
    }

    //文件下载接收器
    public class FileDownReceiver extends BroadcastReceiver {
        public FileDownReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("app.funcation.action")) {
                // The command travels in the "cmd" string extra. An intent without extras or
                // without "cmd" would fail before the comparisons.
                String cmd = intent.getExtras().getString("cmd");
                if (cmd.equals("UpJs")) {

                } else if (cmd.equals("Up")) {


                } else if (cmd.equals("Sub")) {


                }
            }


        }
    }

    @Override
    protected void handlerBackRun(int upData) {

    }

    public int getSelect() {
        // Returns -1 until initView has found the pager; otherwise returns the index of the
        // visible page.
        return pager == null ? -1 : pager.getCurrentItem();
    }

    @Override
    public int getViewId() {
        return R.layout.main_playname;
    }
}
