/*
 * Shows the detail page of one game, chosen by the "host" intent extra, as a five-tab ViewPager
 * kept in step with a RadioGroup. addData runs on a ThreadManager worker. It fetches the intro,
 * recommendations, strategies and, when logged in, gifts through MainViewAvtivity.getmJs(), then
 * fills the shared lists. Last, it posts HANDLER_UP_VIEWPAGER so the main-thread handler refreshes
 * the adapter and hands the current page's list to DetailsFactory. Download state reaches the
 * preText button and the recommended items through the DownLoadLists listener callbacks and a
 * one-second polling subscription. onDestroy undoes every registration made in onCreate and
 * initView.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.Game;
import com.pelvevo.q5w.game.app.data.GameGift;
import com.pelvevo.q5w.game.app.data.GameIntro;
import com.pelvevo.q5w.game.app.data.GameRecom;
import com.pelvevo.q5w.game.app.data.GameTagBean;
import com.pelvevo.q5w.game.app.data.GameTypeBean;
import com.pelvevo.q5w.game.app.data.Strategy;
import com.pelvevo.q5w.game.app.funcation.download.DownLoadLists;
import com.pelvevo.q5w.game.app.funcation.download.Listener;
import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;
import com.pelvevo.q5w.game.app.funcationview.gamedetails.DetailsFactory;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.recycler.func.DataChange;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.Settings;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.view.PreTextView;
import com.pelvevo.q5w.game.app.view.StartPre;
import com.pelvevo.q5w.game.app.view.TouchScrollLinearLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 游戏详情界面
 */

public class GameDetailsActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "GameDetailsActivity";
    /**
     * Intent extra key read in both onCreate and onNewIntent; its value becomes the host sent with
     * every request.
     */
    public static final String HOST ="host";
    private View back;
    private String host;
    private TextView name;
    private ImageView icon;
    private TextView attention;
    private RadioGroup group;
    private PreTextView preText;
    private StartPre star;
    private ViewPager pager;
    /**
     * Page 0 rows as plain strings, with ":::" between a row's kind and its payload; addData
     * rebuilds it on each load.
     */
    private List oneList = new ArrayList();
    /**
     * Recommended games for page 4; upRunItemHost sends an index into this list as arg1, so that
     * index must still be valid when the handler runs.
     */
    private List<Game> gameList = new ArrayList<>();
    private List<Strategy> strategyList = new ArrayList<>();
    private List<GameGift> gameGifts = new ArrayList<>();//游戏礼包
    /**
     * Stays null until addData parses the intro, so the listener callbacks, the poll, the receiver
     * and the button click all check it first.
     */
    private GameIntro gsonGameIntro;
    /**
     * The one-second poll started in initView; onDestroy unsubscribes it.
     */
    private Subscription subscribe;
    private static final int HANDLER_UP_VIEWPAGER = 1;// 更新viewpager的数据
    private static final int HANDLER_UP_ITEM = 2;// 更新单个item的下载状态
    /**
     * Built during activity construction on the main thread, so background threads post here to
     * touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg_) {
            switch (msg_.what) {
                case HANDLER_UP_VIEWPAGER:
                    // Pages already on screen get no page-change callback, so the current page
                    // gets its freshly loaded list pushed directly.
                    adapter.notifyDataSetChanged();
                    switch (pager.getCurrentItem()) {
                        case 1:
                            DetailsFactory.setData(1, gameGifts);
                            break;
                        case 3:
                            DetailsFactory.setData(3, strategyList);
                            break;
                        case 4:
                            DetailsFactory.setData(4, gameList);
                        default:
                            break;
                    }
                    break;
                case HANDLER_UP_ITEM:
                    // arg1 is the gameList index set in upRunItemHost.
                    DetailsFactory.upDownload(msg_.arg1);
                    break;
                default:
                    break;
            }

        }
    };
    private AppInstallReceiver receiver;
    private Listener listener;
    private MyAdapter adapter;
    private TextView safety;
    private TouchScrollLinearLayout touchscroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        // May be null when the extra is absent; it is then concatenated into request strings as
        // "null".
        host = getIntent().getStringExtra(HOST);
        // initView must run first because it assigns the pager, group and preText fields that
        // setView and the callbacks below use.
        initView();
        DetailsFactory.setHost(host);
        DetailsFactory.setListener(item -> {});
        // The requests inside addData are blocking calls, so they run off the main thread.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                addData();
            }
        });
        receiver = new AppInstallReceiver();
        IntentFilter intentFilter=new IntentFilter();
        // With a data scheme set, the filter only matches intents whose data uses the "package"
        // scheme, which the install and remove broadcasts carry.
        intentFilter.addDataScheme("package");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");

        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, intentFilter);

        // Runs on both login and logout. It reloads the gifts on a worker, but only when now
        // logged in. It then rebuilds the pages on the UI thread so page 2 receives the new login
        // state.
        loginChange = new Run() {
            @Override
            public void exe() {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        DetailsFactory.remove(1);
                        // "1" is the logged-in value, compared the same way in addData.
                        if (MainViewAvtivity.getmJs().IsLogin().equals("1")) {
                            gameGifts.clear();
                            String gifts = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=getGameGiftByHost&host=" + host);

                            try {
                                List<GameGift> giftList = GameGift.arrayGameGiftFromData(gifts);
                                gameGifts.addAll(giftList);
                            } catch (Exception ignore) {}
                            DetailsFactory.setData(1, gameGifts);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reloadData();
                            }
                        });
                    }
                });
            }
        };
        // Registered under two keys with the same Run; onDestroy removes both, and must do so
        // because MainViewAvtivity.activity outlives this screen.
        MainViewAvtivity.activity.addBC("user_login", loginChange);
        MainViewAvtivity.activity.addBC("Logout", loginChange);
    }


    private Run loginChange;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        host = intent.getStringExtra(HOST);
        DetailsFactory.reload(host);
        gameList.clear();
        strategyList.clear();
        // Setting the same adapter again makes the pager instantiate its pages afresh for the new
        // host.
        pager.setAdapter(adapter);
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                addData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Keeps the visible tab across the rebuild. For example, on tab 3, setAdapter returns the
     * pager to item 0 and setCurrentItem(3) puts it back.
     */
    private void reloadData() {
        if (pager != null) {
            int currentItem = pager.getCurrentItem();
            String stateC = MainViewAvtivity.getmJs().LoginStateC();
            // Injects the login state string into page 2's web view as a script call; the value is
            // placed inside single quotes before eval.
            DetailsFactory.setWebViewJs(2, String.format("javascript:window.isay.api.loginState(eval('('+'%s'+')'))", stateC));
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentItem);
        }
    }



    private void initView() {
        pager = (ViewPager) findViewById(R.id.view_pager);
        icon = (ImageView) this.findViewById(R.id.icon);
        name = (TextView) this.findViewById(R.id.name);
        attention = (TextView) this.findViewById(R.id.attention);
        safety = (TextView) this.findViewById(R.id.safety);

        group = (RadioGroup) this.findViewById(R.id.item_group);
        preText = (PreTextView) this.findViewById(R.id.pre_text);
        star = (StartPre) this.findViewById(R.id.star);
        touchscroll = (TouchScrollLinearLayout) findViewById(R.id.touchscroll);
        back = findViewById(R.id.title_back);
        setView();
        // Passes the cached listener from getListener so the removeListener call in onDestroy
        // removes this same instance.
        DownLoadLists.setListener(getListener());
        // Zero initial delay, then one tick per second, observed on the main thread so the views
        // can be set directly.
        subscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                               @Override
                               public void call(Long aLong) {
                                   FileBean runBean = DownLoadLists.getmRunBean();
                                   if (runBean != null) {
                                       // Marks the running file as stat 1. It passes the raw
                                       // mFileName, while the listener callbacks strip a trailing
                                       // ".apk" first.
                                       upRunItemHost(runBean.mFileName, 1);
                                   }
                                   if (gsonGameIntro!=null){
                                       if (runBean!=null&& runBean.mFileName.equals(gsonGameIntro.getHosts())) {
                                           // Progress fraction. For example, 50 bytes done of 200
                                           // gives (50 + 0.5) / 200 = 0.2525. Under float division
                                           // a zero mFileSize yields Infinity or NaN rather than
                                           // an exception.
                                           float size = (float) runBean.getSize() + 0.5f;
                                           float fileSize = runBean.mFileSize;
                                           float f = size / fileSize;
                                           preText.setPre(f);
                                       }
                                       // Membership depends on FileBean equality against a bean
                                       // built from the intro's address and host with an empty
                                       // third argument.
                                       if (DownLoadLists.getmPaseList().contains(new FileBean(gsonGameIntro.getDownAddress(), gsonGameIntro.getHosts(), ""))) {
                                           preText.setText("继续");
                                       }
                                       // Checked after the paused list, so when the file is in
                                       // both lists "等待" is the label left showing.
                                       if (DownLoadLists.getmWaitList().contains(new FileBean(gsonGameIntro.getDownAddress(), gsonGameIntro.getHosts(), ""))) {
                                           preText.setText("等待");
                                       }
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Under RxJava rules an error ends the interval, so polling stops
                                // after the first failure.
                                Log.e(TAG, "Download Load File error", throwable);
                            }
                        });
        //把文本中的[*]替换成图标
        String safetyText = safety.getText().toString().trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(safetyText);
        // Matches the literal three characters "[*]"; each match is covered by one icon span.
        Pattern pattern = Pattern.compile("\\[\\*\\]");
        Matcher matcher = pattern.matcher(safetyText);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_positive);
        Drawable drawable = new BitmapDrawable(getResources(),bitmap);
        // Every span shares this one 10dp square drawable. Without bounds an ImageSpan draws
        // nothing.
        int length = UiUtils.dp2px(10);
        drawable.setBounds(0,0,length,length);//一定要设置才会有图片
        while(matcher.find()) {
            ImageSpan span = new ImageSpan(drawable);
            builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        safety.setText(builder);
    }

    /**
     * 下载监听
     */
    private Listener getListener() {
        // Created lazily and cached so repeated calls return the same object; removal in onDestroy
        // relies on that identity.
        if (listener == null) {
            listener = new Listener() {

                @Override
                public void success(FileBean f) {
                    // Strips ".apk" to compare against hosts. For example, "abc.apk" has length 7,
                    // and substring(0, 3) gives "abc".
                    String host=f.mFileName;
                    if(f.mFileName.endsWith(".apk")){
                        host = f.mFileName.substring(0,f.mFileName.length()-4);
                    }
                    // Completion marks matching recommendations with stat 2.
                    upRunItemHost(host, 2);
                    if (gsonGameIntro!=null&&host.equals(gsonGameIntro.getHosts())){
                        // Callbacks may arrive off the main thread, so the label change is posted
                        // there.
                        HandlerUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                preText.setText("安装");
                            }
                        });
                    }
                }

                @Override
                public void pase(FileBean f) {
                    String host=f.mFileName;
                    if(f.mFileName.endsWith(".apk")){
                        host = f.mFileName.substring(0, f.mFileName.length()-4);
                    }
                    // Pause marks matching recommendations with stat 5.
                    upRunItemHost(host, 5);
                    if (gsonGameIntro!=null&&host.equals(gsonGameIntro.getHosts())){
                        HandlerUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                preText.setText("继续");
                            }
                        });
                    }
                }

                @Override
                public void start(FileBean f) {
                    String host=f.mFileName;
                    if(f.mFileName.endsWith(".apk")){
                        host = f.mFileName.substring(0,f.mFileName.length()-4);
                    }
                    // Start uses stat 1, the same code the poll applies to the running file.
                    upRunItemHost(host, 1);
                    if (gsonGameIntro!=null&&host.equals(gsonGameIntro.getHosts())){
                        HandlerUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                preText.setText("下载中");
                            }
                        });
                    }
                }

                // Error and removal change neither the items nor the button label.
                @Override
                public void error(FileBean f) {

                }

                @Override
                public void remove(FileBean f) {

                }

                @Override
                public void addWrite(FileBean f) {
                    String host=f.mFileName;
                    if(f.mFileName.endsWith(".apk")){
                        host = f.mFileName.substring(0,f.mFileName.length()-4);
                    }
                    // Queued downloads use stat 4.
                    upRunItemHost(host, 4);
                    if (gsonGameIntro!=null&&host.equals(gsonGameIntro.getHosts())){
                        HandlerUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                preText.setText("等待中");
                            }
                        });
                    }
                }

                @Override
                public void merage(FileBean f) {
                    String host=f.mFileName;
                    if(f.mFileName.endsWith(".apk")){
                        host = f.mFileName.substring(0,f.mFileName.length()-4);
                    }
                    // Merging uses stat 10; clicking the button while it shows "合并中" does nothing.
                    upRunItemHost(host, 10);
                    if (gsonGameIntro!=null&&host.equals(gsonGameIntro.getHosts())){
                        HandlerUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                preText.setText("合并中");
                            }
                        });
                    }
                }
            };
        }
        return listener;
    }


    /**
     * 更新对应的item数据
     */
    private void upRunItemHost(String runHost, int stat) {
        // Flags each recommended game whose host matches. The item refresh goes through the
        // handler because callers may be on background threads.
        for (int i = 0; i < gameList.size(); i++) {
            // Every matching index is flagged, so duplicate hosts in the list each get their own
            // refresh message.
            Object object = gameList.get(i);
            if (object instanceof Game) {
                Game game = (Game) object;
                if (game.getHosts().equals(runHost)) {
                    game.setStat(stat);
                    // A fresh Message per match, because a Message cannot be queued twice.
                    Message msg = new Message();
                    msg.what = HANDLER_UP_ITEM;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Runs on a worker. Each section has its own try, so a failed intro parse skips page 0 and the
     * header but the other lists still load. The final message is sent after all of them are
     * filled.
     */
    private void addData() {
        String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl,
                "sign=getGameIntro&host="+ host +"&cache=true");
        try {
            gsonGameIntro = GameIntro.objectFromData(data);
            oneList.clear();
            // Builds a row like "img:::a::b:::" + Settings.ISIMAGE for images a and b; the "::"
            // separator is left off after the last image.
            if (gsonGameIntro.isGameIntroImage()) {
                //图片浏览
                StringBuffer buffer = new StringBuffer("img:::");
                List<String> images = gsonGameIntro.getImages();
                for (int i = 0; i < images.size(); i++) {
                    buffer.append(images.get(i));
                    if (i != images.size() - 1) {
                        buffer.append("::");
                    }
                }
                buffer.append(":::" + Settings.ISIMAGE);
                oneList.add(buffer.toString());
            } else {
                //无图，显示游戏ico
                oneList.add("img:::" + host + ":::" + Settings.ISNOIMAGE);
            }

            StringBuffer buffe = new StringBuffer();
            // Info entries use "::" between key and value and "||" between entries. For example, a
            // Dtype of "1" gives "大小::S||版本::V||下载数量::N", and the version entry is dropped when it
            // is empty.
            if ("1".equals(gsonGameIntro.getDtype())) {
                buffe.append("大小::" + gsonGameIntro.getGameSize() + "||");
            }
            if (!TextUtils.isEmpty(gsonGameIntro.getGameVer())) {
                buffe.append("版本::" + gsonGameIntro.getGameVer() + "||");
            }
            if ("1".equals(gsonGameIntro.getDtype())) {
                buffe.append("下载数量::" + gsonGameIntro.getDownCont());
            } else {
                buffe.append("试玩数量::" + gsonGameIntro.getDownCont());
            }
            oneList.add("游戏信息:::" + buffe.toString());
            oneList.add("游戏介绍:::" + gsonGameIntro.getGameIntro());
            // Empties the buffer so it can be reused for the tag row.
            buffe.delete(0, buffe.length());
            try {
                // Takes the first type, then appends "||id::name" for each tag. An empty type list
                // makes get(0) throw, and the whole tag row is then left out.
                GameTypeBean type = (GameTypeBean) gsonGameIntro.getGameType().get(0);
                buffe.append(type.getId() + "::" + type.getTitle());
                for (GameTagBean tag : gsonGameIntro.getGametag()) {
                    buffe.append(MessageFormat.format("||{0}::{1}", tag.getId(), tag.getName()));
                }
                oneList.add("游戏标签:::" + buffe.toString());
            } catch (Exception ex) {

            }
            // The header and page 0 are views, so they are updated on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isDestroyed exists only from API 17. Below that level the updates run
                    // without the check; above it they are skipped once the activity is gone,
                    // which also keeps Glide from loading into a destroyed activity.
                    if (Build.VERSION.SDK_INT<17||!isDestroyed()) {
                        Glide.with(GameDetailsActivity.this).load(gsonGameIntro.getGameIco()).into(icon);
                        if ("1".equals(gsonGameIntro.getDtype())) {
                            attention.setText(gsonGameIntro.getDownCont() + "+下载");
                        } else {
                            attention.setText(gsonGameIntro.getDownCont() + "+玩次");
                        }
                        name.setText(gsonGameIntro.getGameName());
                        group.check(R.id.details_left);
                        DetailsFactory.setData(0, oneList);
                        if ("1".equals(gsonGameIntro.getDtype())) {
                            // Maps the install check to a label: 0, 1 and 2 each have one. Any
                            // other result leaves the label as it is.
                            int i = MainViewAvtivity.getmJs().GetLocaInstallEnd(gsonGameIntro.getPackName());
                            if (i == 0) {
                                preText.setText("下载");
                            } else if (i == 1) {
                                preText.setText("安装");
                            } else if (i == 2) {
                                preText.setText("玩游戏");
                            }
                        } else {
                            preText.setText("在线玩");
                        }
                        // Scales stars to a fraction with a small offset; for example, 4 stars
                        // gives 4.005 / 5 = 0.801.
                        star.setPre((gsonGameIntro.getStars() + 0.005f) / 5);
                    }

                }
            });

        } catch (Exception e) {

        }

        // The list is replaced in place, so any index from an earlier upRunItemHost refers to the
        // old contents.
        gameList.clear();
        String gameRecom = MainViewAvtivity.getmJs().GetGameRecom();
        try {
            for (GameRecom game : GameRecom.arrayGameRecomFromData(gameRecom)) {
                // Only recommendations with an empty package name are kept.
                if (TextUtils.isEmpty(game.getPackName()))
                    gameList.add(game.ToGame());
            }
            DataChange.settingDownloadStste(gameList);
        } catch (Exception e) {
        }
        String strategy = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl,
                "sign=getGameStrList&cache=true&page=0&host=" + host);
        try {
            strategyList.clear();
            for (Strategy game : Strategy.arrayStrategyFromData(strategy)) {
                strategyList.add(game);
            }
        } catch (Exception e) {

        }
        //游戏礼包
        if (MainViewAvtivity.getmJs().IsLogin().equals("1")) {
            // Without a login the previous gifts stay in the list.
            gameGifts.clear();
            String gifts = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=getGameGiftByHost&host=" + host);

            try {
                List<GameGift> giftList = GameGift.arrayGameGiftFromData(gifts);
                gameGifts.addAll(giftList);
            } catch (Exception ignore) {}
        }
        // The list was just rebuilt, so the running download's item is marked again here.
        FileBean bean = DownLoadLists.getmRunBean();
        if (bean!=null){
            upRunItemHost(bean.mFileName, 1);
        }
        // Sent last so the handler sees every list already filled.
        handler.sendEmptyMessage(HANDLER_UP_VIEWPAGER);
    }
    /**
     * True only for 100 ms after the pager reports resting exactly on page 0. A right swipe seen
     * by touchscroll in that window closes the screen.
     */
    private boolean isSelectFirst=false;
    private void setView() {
        adapter = new MyAdapter();
        pager.setAdapter(adapter);
        // Equal to the tab count, so all pages stay instantiated and keep their state.
        pager.setOffscreenPageLimit(group.getChildCount());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Opens the window once per rest on page 0. Any other scroll report closes it at
                // once.
                if (position==0&&positionOffset==0&&positionOffsetPixels==0&&!isSelectFirst){
                    isSelectFirst= true;
                    Log.i(TAG, "run HandlerUtils" );
                    HandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            isSelectFirst= false;
                        }
                    }, 100);
                }else {
                    isSelectFirst= false;

                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected"+position);
                // Keeps the tab in step with swipes and pushes the gifts, strategies and
                // recommendations for pages 1, 3 and 4.
                switch (position) {
                    case 0:
                        group.check(R.id.details_left);
                        break;
                    case 1:
                        DetailsFactory.setData(1, gameGifts);
                        group.check(R.id.details_git);
                        break;
                    case 2:
                        group.check(R.id.details_center);
                        break;
                    case 3:
                        DetailsFactory.setData(3, strategyList);
                        group.check(R.id.details_strategy);
                        break;
                    case 4:
                        DetailsFactory.setData(4, gameList);
                        group.check(R.id.details_right);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i(TAG, "onPageScrollStateChanged|"+state+pager.getCurrentItem());
                // On settling, pushes the list for the target page. Page 2 gets a single row
                // "评论:::" + host, built fresh each time.
                if (state== ViewPager.SCROLL_STATE_SETTLING) {
                    switch (pager.getCurrentItem()) {
                        case 0:
                            DetailsFactory.setData(0, oneList);
                            break;
                        case 1:
                            DetailsFactory.setData(1, gameGifts);
                            break;
                        case 2:
                            ArrayList list = new ArrayList();
                            list.add("评论:::" + host);
                            DetailsFactory.setData(2, list);
                            break;
                        case 3:
                            DetailsFactory.setData(3, strategyList);
                            break;
                        case 4:
                            DetailsFactory.setData(4, gameList);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Tab to page, without animation. The current-item check skips the call when the page
        // already matches, which happens when onPageSelected itself checked the tab.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i(TAG, "setOnCheckedChangeListener"+checkedId);
                switch (checkedId) {
                    case R.id.details_left:
                        if (pager.getCurrentItem() != 0)
                            pager.setCurrentItem(0, false);
                        break;
                    case R.id.details_git:
                        if (pager.getCurrentItem() != 1)
                            pager.setCurrentItem(1, false);
                        break;
                    case R.id.details_center:
                        if (pager.getCurrentItem() != 2)
                            pager.setCurrentItem(2, false);
                        break;
                    case R.id.details_strategy:
                        if (pager.getCurrentItem() != 3)
                            pager.setCurrentItem(3, false);
                        break;
                    case R.id.details_right:
                        if (pager.getCurrentItem() != 4)
                            pager.setCurrentItem(4, false);
                        break;
                    default:
                        break;
                }
            }
        });
        // The current label is the button's state. "在线玩" opens the H5 game even before the intro
        // loads, and every other action needs gsonGameIntro.
        preText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("在线玩".equals(preText.getText())) {
                    MainViewAvtivity.getmJs().OpenH5(host);
                } else if (gsonGameIntro != null) {
                    // The label is set to "准备中" before queuing. That label falls to the final
                    // branch, so a second click pauses.
                    if ("下载".equals(preText.getText())) {
                        preText.setText("准备中");
                        DownManageService.AddDownTask(host, gsonGameIntro.getDownAddress());
                    } else if ("安装".equals(preText.getText())) {
                        MainViewAvtivity.getmJs().InStallApk(host);
                    } else if ("合并中".equals(preText.getText())) {

                    } else if ("继续".equals(preText.getText())) {
                        DownManageService.AddDownTask(host, gsonGameIntro.getDownAddress());
                    } else if ("暂停".equals(preText.getText())) {
                        preText.setText("准备中");
                        DownManageService.AddDownTask(host, gsonGameIntro.getDownAddress());
                    } else if ("等待".equals(preText.getText())) {
                        preText.setText("暂停中");
                        DownManageService.paseDownTask(host);
                    } else if ("玩游戏".equals(preText.getText())) {
                        MainViewAvtivity.getmJs().OpenApp(gsonGameIntro.getPackName());
                    } else{
                        preText.setText("暂停中");
                        DownManageService.paseDownTask(host);
                    }
                }
            }
        });
        back.setOnClickListener(this);
        // A right swipe finishes only within the isSelectFirst window, that is, right after the
        // user has come to rest on the first page.
        touchscroll.setTouch(new TouchScrollLinearLayout.HandleTouch() {
            @Override
            public void rightScroll() {
                if (isSelectFirst)
                    finish();
            }

            @Override
            public void leftScroll() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title back view is registered with this listener.
        if (v == back) finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 该类用于系统卸载，安装广播监听
     */
    private class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The scheme-specific part of the package data URI is the package name. Only an
            // install of this game's package changes the label.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
                if (gsonGameIntro != null && !TextUtils.isEmpty(gsonGameIntro.getPackName()) && //如果安装的不是这个游戏，就不管
                        intent.getData().getSchemeSpecificPart().equals(gsonGameIntro.getPackName())){
                    preText.setText("玩游戏");
                }
            }
            // Runs for every broadcast the filter lets through, whatever its action.
            FileModify.GetMyGameDatas(context);
        }
    }


    /**
     * ViewPager 适配器
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count follows the number of tabs, so the tabs and the pages must stay the
            // same length.
            return group.getChildCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // DetailsFactory may hand back a view still attached to an older container. A view can
            // have only one parent, so it is detached first, or addView would throw.
            View view = DetailsFactory.get(position, GameDetailsActivity.this);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view; the factory keeps it for the next instantiateItem.
            container.removeView((View) object);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors the setup in onCreate and initView. getListener returns the cached
        // instance, so the removal matches the one added in initView.
        DetailsFactory.clear();
        DownLoadLists.removeListener(getListener());
        // Stops the one-second poll so it no longer touches this activity's views.
        if (!subscribe.isUnsubscribed()) subscribe.unsubscribe();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(receiver);
        MainViewAvtivity.activity.delBC("Logout", loginChange);
        MainViewAvtivity.activity.delBC("user_login", loginChange);
    }

}
