/*
 * Shows a game download manager screen: a RecyclerView grid lists running, waiting, paused,
 * downloaded, installed and updatable games under section titles, followed by recommended games.
 * On creation the view is built on the main thread. Then addData runs on a ThreadManager worker:
 * it reads download state from DownManageService and game details through the JS bridge, and fills
 * the shared DownloadItem collection. Download events arrive through a Listener registered with
 * DownLoadLists, package broadcasts through AppInstallReceiver, and a one-second Rx timer
 * refreshes the running row's progress. Background code changes rows, then posts messages carrying
 * a full-collection index to the handler, which converts it to a displayed position and notifies
 * the adapter on the main thread.
 */
package com.pelvevo.q5w.game.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.Appinfo;
import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.app.tools.AppUtils;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.GameItem;
import com.pelvevo.q5w.game.app.data.GameRecom;
import com.pelvevo.q5w.game.app.funcation.download.DownLoadLists;
import com.pelvevo.q5w.game.app.funcation.download.Listener;
import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.recycler.DownloadB;
import com.pelvevo.q5w.game.app.recycler.DownloadItem;
import com.pelvevo.q5w.game.app.utils.Formate;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.view.Progress;
import com.pelvevo.q5w.game.app.view.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * BaseActivity supplies the layout through getContentViewId; the permission hooks here return null
 * or do nothing.
 */
public class DownloadActivity extends BaseActivity {

    /**
     * View types returned by getItemViewType: a download row, a section title, or a recommendation
     * tile that fills a single grid column.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_TITLE = 2;
    public static final int VIEW_TYPE_ITEM_MOST = 3;
    /**
     * Message codes for the handler below. All but the full refresh expect arg1 to hold an index
     * into the whole allViewData collection, with -1 meaning no matching row.
     */
    private static final int HANDLE_NOTIFYITEMCHANGED = 1;
    private static final int HANDLE_NOTIFYITEMINSERTED = 2;
    private static final int HANDLE_NOTIFYITEMREMOVED = 3;
    private static final int HANDLE_NOTIFYITEMALL = 4;
    /**
     * Every row lives in this one collection, including title rows (type 9) and recommendations
     * (type 8). The adapter reads only its shown subset through getShow and sizeShow, so any
     * change here needs a matching adapter notification.
     */
    DownloadItem allViewData = new DownloadItem();
    private RecyclerView viewList;
    private MyAdapter adapter;
    private Listener listener;
    /**
     * Grid column count set in initView. Download and title rows span all columns, recommendation
     * tiles one column each, and the tile width is derived from this count.
     */
    private int spanCount;
    /**
     * Created while the activity is constructed on the main thread, so messages sent from worker
     * threads are handled there, where touching the adapter is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            // Each indexed case drops index -1. A row outside the shown subset has no adapter
            // position, but inserts and removals still refresh the title row of the affected type
            // so its count stays current.
            switch (msg.what) {
                case HANDLE_NOTIFYITEMCHANGED:
                    if (msg.arg1 == -1) break;
                    if (allViewData.show(msg.arg1))
                        adapter.notifyItemChanged(allViewData.indexShow(msg.arg1));
                    break;
                case HANDLE_NOTIFYITEMINSERTED: {
                    if (msg.arg1 == -1) break;
                    if (allViewData.show(msg.arg1)) {
                        adapter.notifyItemInserted(allViewData.indexShow(msg.arg1));
                    }
                    adapter.notifyItemChanged(allViewData.getTitleInd(allViewData.indexType(msg.arg1)));
                }
                break;
                case HANDLE_NOTIFYITEMREMOVED:
                    if (msg.arg1 == -1) break;
                    // The displayed position and the row's type are both read before remove,
                    // because after removal the same index points at a different row.
                    if (allViewData.show(msg.arg1))
                        adapter.notifyItemRemoved(allViewData.indexShow(msg.arg1));
                    int removedType = allViewData.indexType(msg.arg1);
                    allViewData.remove(msg.arg1);
                    adapter.notifyItemChanged(allViewData.getTitleInd(removedType));
                    break;
                case HANDLE_NOTIFYITEMALL:
                    // Used when a row has moved between types, since several positions can shift
                    // at once.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Broadcast receiver registered in onCreate and unregistered in onDestroy.
     */
    private AppInstallReceiver installReceiver;
    /**
     * One-second progress timer from initView, unsubscribed in onDestroy so it stops touching
     * views after the screen is gone.
     */
    private Subscription subscribe;
    /**
     * Hosts gathered from local games and from AllPublicData.appinfo, joined with "|" and sent as
     * the appid of the recommendation request.
     */
    private Set<String> hasHostList = new HashSet<>();

    @Override
    protected void setBeforeContentView() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_download;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it creates the adapter that addData's final refresh and
        // the listener callbacks use.
        initView();
        // addData makes blocking network calls, so it runs on a ThreadManager worker instead of
        // the main thread.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                addData();
            }
        });
        installReceiver = new AppInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The "package" scheme matches package broadcasts, whose data URI carries the package name
        // that AppInstallReceiver reads.
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(installReceiver, intentFilter);
    }

    /**
     * sign=getGameIntro&host=xxx 请求单个游戏数据(下载中/等待中/暂停等)并加入列表
     */
    private int createRunItem(String host, final int type, boolean show) {
        // PostData blocks until the reply arrives, so callers run this on a worker thread. The
        // result is the new row's collection index, or -1 when GameItem.objectFromData yields
        // null.
        String intro = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=getGameIntro&host=" + host + "&cache=true");
        return jsonPaddItem(intro, type, show);
    }


    /**
     * Builds a row from an already parsed GameItem with 0 downloaded bytes. It adds the row
     * through addShow or add depending on show, and returns the index those give, or -1 for a null
     * item.
     */
    private int jsonPaddItem(GameItem item, int type, boolean show) {

        if (item == null) return -1;
        // An updatable game (type 6) whose package is already downloaded at rootpath/<host>.apk
        // with a matching version name becomes type 7, which binds with the install label.
        // Example: hosts "abc", game version "1.2" and abc.apk reporting "1.2" gives type 7; a
        // reported "1.1", or no file, keeps type 6.
        if (6 == type) {
            File file = new File(AllPublicData.rootpath, item.getHosts() + ".apk");
            if (file.exists()) {
                if (AppUtils.initialization(getApplicationContext(), file.getAbsolutePath()).getVersionName().equals(item.getGameVer())) {
                    type = 7;
                }
            }
        }
        DownloadB downloadB = new DownloadB(item.getGameIco(), item.getPackName(), item.getGameName(), item.getGameVer(), item.getHosts(), 0, item.getDownCont(), item.getDownAddress(), item.getGameIntro(), item.getGameClass(), AllPublicData.rootpath, type).setShowSize(item.getGameSize());
        if (show) {
            return allViewData.addShow(downloadB);
        }
        return allViewData.add(downloadB);
    }

    /**
     * Parses one game's JSON reply, then builds and adds a row like the GameItem overload, but
     * without the type 6 to 7 check.
     */
    private int jsonPaddItem(String intro, int type, boolean show) {
        GameItem item = GameItem.objectFromData(intro);

        if (item == null) return -1;
        //        在下载中的实时更新
        DownloadB downloadB = new DownloadB(item.getGameIco(), item.getPackName(), item.getGameName(), item.getGameVer(), item.getHosts(), 0, item.getDownCont(), item.getDownAddress(), item.getGameIntro(), item.getGameClass(), AllPublicData.rootpath, type).setShowSize(item.getGameSize());
        FileBean bean = null;
        // Waiting (4) and paused (5) rows copy byte counts from the DownLoadLists bean, so a
        // paused row binds with its real progress instead of zero.
        switch (type) {
            case 4:
            case 5:
                bean = DownLoadLists.getBean(downloadB.hosts);
                break;
        }
        if (bean != null) {
            downloadB.mFileSize = bean.mFileSize;
            downloadB.size = bean.size;
        }
        // Refreshes the updatable row of the same package, if any. The index is taken before the
        // add below and the message is handled later on the main thread, where a -1 result is
        // ignored.
        Message upCanInd = handler.obtainMessage();
        upCanInd.what = HANDLE_NOTIFYITEMCHANGED;
        upCanInd.arg1 = allViewData.getCanDowIndex(downloadB.packName);
        handler.sendMessage(upCanInd);
        if (show) {
            return allViewData.addShow(downloadB);
        }
        return allViewData.add(downloadB);
    }

    /**
     * Fetches details for several games in one manageAllGame request, adds each with the given
     * type and records its host in hasHostList. Example: packs {"a", "", "b"} are sent as "a|b";
     * an array of only empty names sends nothing.
     */
    private void createItem(String[] packs, int type) {
        StringBuffer sb = new StringBuffer();
        for (String host : packs) {
            if (TextUtils.isEmpty(host)) continue;
            sb.append(host + "|");
        }
        if (sb.length() < 1) return;
        // Drops the trailing separator left by the loop.
        sb.deleteCharAt(sb.length() - 1);
        String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=manageAllGame&packnames=" + sb.toString() + "&cache=true");
        List<GameItem> gameItems = GameItem.arrayGameItemFromData(data);
        for (GameItem item : gameItems) {
            jsonPaddItem(item, type, false);
            hasHostList.add(item.getHosts());
        }

    }

    /**
     * Fills allViewData in a fixed order: the running download (type 1), waiting ones (4), paused
     * ones (5), local games (3), downloaded but not installed packages (2), updatable games (6),
     * and last the recommendations (8). Runs on a worker thread.
     */
    private void addData() {
//        加载已存在的游戏
        String[] packs;
        String schedule = DownManageService.obtainRun();
        // An empty running string adds no running row; otherwise only the first "#"-separated
        // entry is used as the running host.
        if (!TextUtils.isEmpty(schedule)) {
            packs = schedule.split("#");
            createRunItem(packs[0], 1, false);
        }
        String wait = DownManageService.obtainWait();
        // Entries are "#"-separated, and empty ones, such as those from a leading "#", are
        // skipped.
        packs = wait.split("#");
        for (String pack : packs) {
            if (TextUtils.isEmpty(pack)) continue;
            createRunItem(pack, 4, false);
        }
        String paused = DownManageService.obtainPase();
        packs = paused.split("#");
        for (String pack : packs) {
            if (TextUtils.isEmpty(pack)) continue;
            createRunItem(pack, 5, false);
        }
        // Each local list keeps the part before the first "#" and splits it on "|", so "a|b#x"
        // gives {"a", "b"}. createItem skips empty names.
        packs = MainViewAvtivity.getmJs().GetLocaGameInfo().split("#")[0].split("\\|");
        createItem(packs, 3);
        packs = MainViewAvtivity.getmJs().GetLocaApkNoInstall().split("#")[0].split("\\|");
        createItem(packs, 2);
        packs = MainViewAvtivity.getmJs().GetLocaUpGameInfo().split("#")[0].split("\\|");
        createItem(packs, 6);
//        加载全部可下载

        for (Appinfo info : AllPublicData.appinfo) {
            hasHostList.add(info.host);
        }

        StringBuffer buffer = new StringBuffer();
        for (String host : hasHostList) {
            buffer.append(host + "|");
        }
        // The collected hosts are joined with "|" and the trailing separator is trimmed. An empty
        // set, or one that yields a lone "|", sends an empty appid.
        final String recom = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, String.format("sign=getYouLikeList&appid=%s", buffer.length() > 1 ? buffer.substring(0, buffer.length() - 1) : ""));


        // A null parse result adds no recommendations. Each entry becomes a type 8 tile with zero
        // downloaded bytes.
        List<GameRecom> gameRecoms = GameRecom.arrayGameRecomFromData(recom);
        if (gameRecoms != null) {
            for (GameRecom recom1 : gameRecoms) {
                allViewData.add(new DownloadB(recom1.getGameIco(),
                        recom1.getPackName(),
                        recom1.getGameName(),
                        recom1.getGameVer(),
                        recom1.getHosts(),
                        0,
                        recom1.getDownCont(),
                        recom1.getDownAddress(),
                        recom1.getGameIntro(),
                        recom1.getGameClass(),
                        AllPublicData.rootpath,
                        8)
                        .setShowSize(recom1.getGameSize()));
            }


        }


        // Rows were added without per-item notifications, so one full refresh is posted to the
        // main thread once loading ends.
        HandlerUtils.postMain(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    private void initView() {

        // Eight columns when UiUtils.IsFlatPhone reports true, four otherwise.
        spanCount = UiUtils.IsFlatPhone(getApplicationContext()) ? 8 : 4;
        viewList = (RecyclerView) findViewById(R.id.download_view_list);
        RecyclerView.LayoutManager manager = new GridLayoutManager(getBaseContext(), spanCount) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // A layout exception is caught and a change message is queued half a second later.
                // sendEmptyMessageDelayed leaves arg1 at 0, so that retry re-notifies collection
                // index 0 if it is shown.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    handler.sendEmptyMessageDelayed(HANDLE_NOTIFYITEMCHANGED, 500);
                }
            }
        };
        ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Recommendation tiles take one column and all other rows the full width, so with
                // four columns the tiles lay out four per line. A position with no row gets span
                // 0.
                DownloadB item = allViewData.getShow(position);
                if (item == null) return 0;
                if (item.type == 8) {
                    return 1;
                }
                return spanCount;
            }
        });
        viewList.setLayoutManager(manager);
        adapter = new MyAdapter();

        viewList.setAdapter(adapter);
        viewList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap under every item.
                outRect.bottom = UiUtils.dp2px(10);
            }
        });
        // setListener and, later in onDestroy, removeListener both receive the listener that
        // getListener caches.
        DownLoadLists.setListener(getListener());


        // Every second, after a one-second delay and on the main thread, the current running bean
        // is matched to a row by file name. Only when that row is shown and still running (type 1)
        // is its visible holder updated in place through upPre, without an adapter notification.
        // An off-screen row has no holder, which the instanceof check filters out.
        subscribe = Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                FileBean bean = DownLoadLists.getmRunBean();
                if (bean == null) return;
                int ind = allViewData.getDowHostInd(bean.mFileName, false);
                if (allViewData.show(ind)) {
                    DownloadB data = allViewData.get(ind);
                    if (data.type == 1) {
                        RecyclerView.ViewHolder viewHolder = viewList.findViewHolderForAdapterPosition(allViewData.indexShow(ind));
                        if (viewHolder instanceof ContentHolder) {
                            ((ContentHolder) viewHolder).upPre();
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Download Load File error", throwable);
            }
        });
    }

    @Override
    public List<String> permission() {
        return null;
    }

    /**
     * Created lazily and cached, so setListener and removeListener receive the same object. Each
     * callback strips a trailing ".apk" from the file name to get the host ("abc.apk" gives "abc";
     * a name without it is used as is) and finds the matching download row. It then changes the
     * row's type in place or, when there is no row, fetches the game on a worker thread and
     * inserts it.
     */
    private Listener getListener() {
        if (listener == null) {
            listener = new Listener() {
                @Override
                public void success(FileBean fileBean) {
//                    下载完成,如果是可更新项且安装包版本一致,Type6修改为Type7
                    String host = null;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        host = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        host = fileBean.mFileName;
                    }
                    // If an updatable row exists for this host and the freshly downloaded file's
                    // version name equals that row's version, the row becomes an installable
                    // update (type 7).
                    int ind = allViewData.getCanDowHostIndex(host);
                    if (ind != -1) {
                        DownloadB canData = allViewData.get(ind);
                        File apk = new File(AllPublicData.rootpath, host + ".apk");
                        if (apk.exists()) {
                            AppUtils utils = AppUtils.initialization(getApplicationContext(), apk.getAbsolutePath());
                            if (utils.getVersionName().equals(canData.getGameVer())) {
                                canData.type = 7;
                                Message canMessage = handler.obtainMessage();
                                canMessage.what = HANDLE_NOTIFYITEMCHANGED;
                                canMessage.arg1 = ind;
                                handler.sendMessage(canMessage);
                            }
                        }
                    }

                    int ind1 = allViewData.getDowHostInd(host, false);

                    // There is no download row yet, so the game is fetched in the background and
                    // inserted as downloaded (type 2), with a notification only if it landed in
                    // the shown subset.
                    if (ind1 == -1) {
                        final String s = host;
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                int ind = createRunItem(s, 2, false);
                                if (allViewData.show(ind)) {
                                    Message message = handler.obtainMessage();
                                    message.what = HANDLE_NOTIFYITEMINSERTED;
                                    message.arg1 = ind;
                                    handler.sendMessage(message);
                                }
                            }
                        });
                        return;
                    }
                    // The row is removed and re-added with type 2 instead of being changed in
                    // place, and a full refresh follows, since positions beyond this one row can
                    // shift.
                    DownloadB downloadB = allViewData.get(ind1);
                    allViewData.remove(ind1);
                    downloadB.type = 2;
                    allViewData.add(downloadB);
                    handler.sendEmptyMessage(HANDLE_NOTIFYITEMALL);
                }

                @Override
                public void pase(FileBean fileBean) {
                    String host = null;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        host = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        host = fileBean.mFileName;
                    }
                    // Marks the game as paused (type 5); an unknown host is fetched and inserted
                    // as paused.
                    int one = allViewData.getDowHostInd(host, false);
                    if (one == -1) {
                        final String finalHost = host;
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                // Locking allViewData keeps these worker-thread inserts from
                                // pause, start and addWrite from overlapping one another on the
                                // shared collection.
                                synchronized (allViewData) {


                                    // The insert message is sent even when the index is -1; the
                                    // handler ignores that value.
                                    int ind = createRunItem(finalHost, 5, false);
                                    Message msg_1 = handler.obtainMessage();
                                    msg_1.what = HANDLE_NOTIFYITEMINSERTED;
                                    msg_1.arg1 = ind;
                                    handler.sendMessage(msg_1);
                                }
                            }
                        });

                    } else {
                        allViewData.get(one).type = 5;

                        // Only a shown row is refreshed here, and the handler repeats this check.
                        if (allViewData.show(one)) {
                            Message msg = handler.obtainMessage();
                            msg.what = HANDLE_NOTIFYITEMCHANGED;
                            msg.arg1 = one;
                            handler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void start(FileBean fileBean) {
                    String host = null;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        host = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        host = fileBean.mFileName;
                    }
                    // Marks the game as running (type 1), so the timer starts updating its
                    // progress; an unknown host is fetched and inserted as running.
                    int one = allViewData.getDowHostInd(host, false);
                    if (one == -1) {
                        final String finalHost1 = host;
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                synchronized (allViewData) {
                                    int ind = createRunItem(finalHost1, 1, false);

                                    Message msg_1 = handler.obtainMessage();
                                    msg_1.what = HANDLE_NOTIFYITEMINSERTED;
                                    msg_1.arg1 = ind;
                                    handler.sendMessage(msg_1);
                                }
                            }
                        });

                    } else {
                        DownloadB b = allViewData.get(one);
                        b.type = 1;
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLE_NOTIFYITEMCHANGED;
                        msg.arg1 = one;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void error(FileBean fileBean) {
                    String host = null;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        host = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        host = fileBean.mFileName;
                    }
                    // A failed download loses its row. A -1 index from an unknown host is ignored
                    // by the handler.
                    int ind = allViewData.getDowHostInd(host, false);
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_NOTIFYITEMREMOVED;
                    msg.arg1 = ind;
                    handler.sendMessage(msg);
                }

                @Override
                public void remove(FileBean fileBean) {
                    String host = null;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        host = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        host = fileBean.mFileName;
                    }
                    // Handled like error: the row of a removed task is dropped.
                    int ind = allViewData.getDowHostInd(host, false);
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_NOTIFYITEMREMOVED;
                    msg.arg1 = ind;
                    handler.sendMessage(msg);
                }

                @Override
                public void addWrite(FileBean fileBean) {
                    String host = null;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        host = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        host = fileBean.mFileName;
                    }
                    // Marks the game as waiting (type 4). For a known row it also refreshes the
                    // updatable row of the same package.
                    int ind = allViewData.getDowHostInd(host, false);
                    if (ind == -1) {
                        final String finalHost = host;
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                synchronized (allViewData) {
                                    int ind = createRunItem(finalHost, 4, false);
                                    Message msg_1 = handler.obtainMessage();
                                    msg_1.what = HANDLE_NOTIFYITEMINSERTED;
                                    msg_1.arg1 = ind;
                                    handler.sendMessage(msg_1);
                                }
                            }
                        });

                    } else {
                        DownloadB b = allViewData.get(ind);
                        b.type = 4;
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLE_NOTIFYITEMCHANGED;
                        msg.arg1 = ind;
                        handler.sendMessage(msg);
                        Message upCanInd = handler.obtainMessage();
                        upCanInd.what = HANDLE_NOTIFYITEMCHANGED;
                        upCanInd.arg1 = allViewData.getCanDowIndex(b.packName);
                        handler.sendMessage(upCanInd);
                    }
                }

                @Override
                public void merage(FileBean fileBean) {
                    String host = null;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        host = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        host = fileBean.mFileName;
                    }

                    // Marks a known row as merging (type 10). With no row nothing happens, since
                    // nothing is fetched for this state.
                    int ind = allViewData.getDowHostInd(host, false);
                    if (ind == -1) {
                        return;
                    }
                    DownloadB b = allViewData.get(ind);
                    b.type = 10;
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_NOTIFYITEMCHANGED;
                    msg.arg1 = ind;
                    handler.sendMessage(msg);
                }
            };
        }
        return listener;
    }

    @Override
    public void permissionSuccess(String permissionName) {

    }

    @Override
    protected String getPromptPermissionUsed() {
        return null;
    }

    @Override
    public void permissionLoss(String permissionName) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup order: the receiver is unregistered, queued handler messages and runnables are
        // discarded so no adapter call follows destruction, the timer stops and the listener is
        // detached.
        unregisterReceiver(installReceiver);
        handler.removeCallbacksAndMessages(null);
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        DownLoadLists.removeListener(getListener());
    }

    /**
     * Holder for a recommendation tile built in code by onCreateViewHolder; tapping anywhere on
     * the tile opens the game's details by host.
     */
    private class RecomHolder extends BaseHolder implements View.OnClickListener {
        public DownloadB downloadB;
        public ImageView square;
        private TextView content;

        public RecomHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        /**
         * Takes the views created in onCreateViewHolder, since this tile has no layout resource to
         * look them up in.
         */
        public RecomHolder(LinearLayout layout, ImageView square, TextView content) {
            this(layout);
            this.square = square;
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            MainViewAvtivity.getmJs().OpenGameDrtails(downloadB.hosts);
        }

        /**
         * Must run on bind before any click, because onClick reads downloadB.
         */
        public void setData(DownloadB data) {
            this.downloadB = data;
            content.setText(data.gameName);
        }
    }

    /**
     * Adapter over the shown subset of allViewData; each row's type code picks the view type.
     */
    private class MyAdapter extends RecyclerView.Adapter<BaseHolder> {

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    holder = new ContentHolder(View.inflate(getBaseContext(), R.layout.item_download, null));
                    break;
                case VIEW_TYPE_TITLE:
                    holder = new TitleHolder(View.inflate(getBaseContext(), R.layout.item_download_title, null));
                    break;
                // Recommendation tiles are built in code: a square image sized from the screen
                // width, with a one-line grey name under it, inside a vertical LinearLayout.
                case VIEW_TYPE_ITEM_MOST:
//                               创建View LinearLayout imageView
                    ImageView square = new SquareImageView(getBaseContext());
//                    设置Size
                    int padding = UiUtils.dp2px(10);
                    // Tile width is one column minus the side margins. Example: a 1080 px window
                    // with 4 columns and a 10dp padding of 30 px gives 270 - 60 = 210 px, and the
                    // 30 px margins on each side fill the 270 px column again.
                    int size = (UiUtils.getWindowWidth() / spanCount) - (padding * 2);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);

                    square.setLayoutParams(layoutParams);
                    // setTranslationZ exists from API 21, so older devices get no elevation.
                    if (Build.VERSION.SDK_INT >= 21) {
                        square.setTranslationZ(UiUtils.dp2px(3));
                    }
//                 设置父容器
                    LinearLayout linearLayout = new LinearLayout(getBaseContext());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    // The container is as wide as the tile and 15dp taller, leaving room for the
                    // name line.
                    LinearLayout.LayoutParams paramsOut = new LinearLayout.LayoutParams(size, size + UiUtils.dp2px(15));
                    paramsOut.setMargins(padding, 0, padding, 0);
                    linearLayout.setLayoutParams(paramsOut);
//                      设置name
                    TextView child = new TextView(getBaseContext());
                    child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    child.setTextColor(0xFF999999);
                    child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    child.setLines(1);
                    linearLayout.addView(square);
                    linearLayout.addView(child);
                    holder = new RecomHolder(linearLayout, square, child);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // Position indexes the shown subset, read through getShow.
            DownloadB downloadB = allViewData.getShow(position);
            if (holder instanceof ContentHolder) {
                ContentHolder contentHolder = (ContentHolder) holder;

                contentHolder.data = downloadB;

                Glide.with(getBaseContext()).load(downloadB.gameIco).into(contentHolder.icon);
                contentHolder.brief.setText(downloadB.gameIntro);
                contentHolder.name.setText(downloadB.gameName);
                contentHolder.setData(downloadB);
                contentHolder.itemView.setTag(contentHolder);
                contentHolder.setPosition(position);
                // Each sub-view's visibility is set on every bind, because holders are recycled
                // between rows of different types.
                contentHolder.del.setVisibility(View.GONE);
                // Running (1) shows the progress bar, speed and size; upPre supplies the live
                // values each second.
                if (downloadB.type == 1) {
                    contentHolder.brief.setVisibility(View.GONE);
                    contentHolder.state.setText("暂停");
                    contentHolder.state.setEnabled(true);
                    contentHolder.progress.setVisibility(View.VISIBLE);
                    contentHolder.down_v.setVisibility(View.VISIBLE);
                    contentHolder.size.setVisibility(View.VISIBLE);
                    contentHolder.game_size.setVisibility(View.GONE);

                } else if (downloadB.type == 4) {
                    // Waiting (4) disables the state button.
                    contentHolder.down_v.setVisibility(View.GONE);
                    contentHolder.progress.setVisibility(View.GONE);
                    contentHolder.size.setVisibility(View.GONE);
                    contentHolder.brief.setVisibility(View.VISIBLE);
                    contentHolder.state.setText("等待中");
                    contentHolder.state.setEnabled(false);
                    contentHolder.game_size.setVisibility(View.GONE);
                } else if (downloadB.type == 10) {
                    // Merging (10) shows text only, with no progress.
                    contentHolder.down_v.setVisibility(View.GONE);
                    contentHolder.progress.setVisibility(View.GONE);
                    contentHolder.size.setVisibility(View.GONE);
                    contentHolder.brief.setVisibility(View.VISIBLE);
                    contentHolder.state.setText("文件合成中");
                    contentHolder.state.setEnabled(true);
                    contentHolder.game_size.setVisibility(View.GONE);
                } else if (downloadB.type == 5) {
                    // Paused (5) shows the stored progress and the icon that deletes the task.
                    contentHolder.down_v.setVisibility(View.GONE);
                    contentHolder.progress.setVisibility(View.VISIBLE);
                    contentHolder.size.setVisibility(View.VISIBLE);
                    contentHolder.brief.setVisibility(View.GONE);
                    contentHolder.state.setText("继续");
                    contentHolder.state.setEnabled(true);
                    contentHolder.del.setVisibility(View.VISIBLE);
                    contentHolder.game_size.setVisibility(View.GONE);
                    long fileSize = downloadB.size;
                    float pro = 0;

                    // Progress is (downloaded + 0.5) / total, so 5,000,000 of 20,000,000 bytes
                    // gives about 0.25. With an unknown total of 0 the division is skipped,
                    // progress stays 0 and the text falls back to the advertised size.
                    if (downloadB.mFileSize != 0) {
                        pro = (fileSize + 0.5f) / downloadB.mFileSize;
                        contentHolder.size.setText(Formate.bToM(fileSize) + "/" + Formate.bToM(downloadB.mFileSize));
                    } else {

                        contentHolder.size.setText("0B/" + downloadB.getShowSize());

                    }
                    contentHolder.progress.SetPro(pro);

                } else if (downloadB.type == 2) {
                    // Downloaded but not installed (2).
                    contentHolder.down_v.setVisibility(View.GONE);
                    contentHolder.progress.setVisibility(View.GONE);
                    contentHolder.size.setVisibility(View.GONE);
                    contentHolder.brief.setVisibility(View.VISIBLE);
                    contentHolder.state.setText("未安装");
                    contentHolder.state.setEnabled(true);
                    contentHolder.game_size.setVisibility(View.GONE);
                } else if (!(downloadB.type == 6 || downloadB.type == 7)) {
                    // A local game (3) shows its size and the install label; the install-state
                    // block further down can replace them.
                    if (downloadB.type == 3) {
                        contentHolder.down_v.setVisibility(View.GONE);
                        contentHolder.progress.setVisibility(View.GONE);
                        contentHolder.size.setVisibility(View.GONE);
                        contentHolder.brief.setVisibility(View.VISIBLE);
                        contentHolder.state.setEnabled(true);
                        contentHolder.game_size.setVisibility(View.VISIBLE);
                        contentHolder.game_size.setText("大小：" + downloadB.getShowSize());
                        contentHolder.state.setText("安装");

                    } else if (downloadB.type == 3) {
                        contentHolder.down_v.setVisibility(View.GONE);
                        contentHolder.progress.setVisibility(View.GONE);
                        contentHolder.size.setVisibility(View.GONE);
                        contentHolder.brief.setVisibility(View.VISIBLE);
                        contentHolder.state.setText("玩游戏");
                        contentHolder.state.setEnabled(true);
                        contentHolder.game_size.setVisibility(View.GONE);
                    }
                } else {
                    // Updatable (6) or ready update (7). The label reads "updating" while a
                    // download row for the same host exists and "update" otherwise, and type 7
                    // always ends with the install label.
                    contentHolder.down_v.setVisibility(View.GONE);
                    contentHolder.progress.setVisibility(View.GONE);
                    contentHolder.size.setVisibility(View.GONE);
                    contentHolder.brief.setVisibility(View.VISIBLE);
                    contentHolder.state.setEnabled(true);
                    contentHolder.game_size.setVisibility(View.VISIBLE);
                    contentHolder.game_size.setText("大小：" + downloadB.getShowSize());
                    if (allViewData.getDowHostInd(downloadB.hosts, false) != -1) {
                        contentHolder.state.setText("更新中");
                    } else {
                        contentHolder.state.setText("更新");
                    }
                    if (downloadB.type == 7) {
                        contentHolder.state.setText("安装");
                    }

                }
                // For types 3 and 2 the installed state picks the action buttons. Installed games
                // show play, manage and uninstall with the play label. Otherwise a finished
                // download shows delete and install with the not-installed label. The size line is
                // hidden either way.
                contentHolder.more.setVisibility(View.GONE);
                if (downloadB.type == 3 || downloadB.type == 2) {
                    if (MainViewAvtivity.getmJs().isInstall(downloadB.packName)) {
                        contentHolder.down_play.setVisibility(View.VISIBLE);
                        contentHolder.down_manager.setVisibility(View.VISIBLE);
                        contentHolder.down_uninstall.setVisibility(View.VISIBLE);

                        contentHolder.state.setText("玩游戏");
                        contentHolder.down_del.setVisibility(View.GONE);
                        contentHolder.down_install.setVisibility(View.GONE);

                    } else {
                        contentHolder.down_play.setVisibility(View.GONE);
                        contentHolder.down_manager.setVisibility(View.GONE);
                        contentHolder.down_uninstall.setVisibility(View.GONE);

                        if (MainViewAvtivity.getmJs().isDownOver(downloadB.hosts)) {

                            contentHolder.down_del.setVisibility(View.VISIBLE);
                            contentHolder.down_install.setVisibility(View.VISIBLE);
                            contentHolder.state.setText("未安装");
                        } else {
                            contentHolder.down_del.setVisibility(View.GONE);
                            contentHolder.down_install.setVisibility(View.GONE);
                        }


                    }
                    contentHolder.state.setEnabled(true);
                    contentHolder.game_size.setVisibility(View.GONE);
                }
            } else if (holder instanceof TitleHolder) {
                // Title rows reuse row fields: gameName is the heading, gameIco a section key from
                // "1" to "4", and packName an expansion flag that set() reads.
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.title.setText(downloadB.gameName);
                titleHolder.set(downloadB);
                switch (downloadB.gameIco) {
                    // Section "1" shows its count from dowSize, hidden when zero.
                    case "1":
                        titleHolder.content.setVisibility(View.VISIBLE);
                        titleHolder.more.setVisibility(View.VISIBLE);

                        titleHolder.btn.setVisibility(View.GONE);

                        if (allViewData.dowSize() == 0) {
                            titleHolder.title_size.setVisibility(View.GONE);
                        } else {
                            titleHolder.title_size.setText(String.format("(%s)", allViewData.dowSize()));
                            titleHolder.title_size.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Section "2" takes its count from dowOverSize.
                    case "2":
                        titleHolder.content.setVisibility(View.GONE);
                        titleHolder.more.setVisibility(View.VISIBLE);
                        titleHolder.btn.setVisibility(View.GONE);
                        if (allViewData.dowOverSize() == 0) {
                            titleHolder.title_size.setVisibility(View.GONE);
                        } else {
                            titleHolder.title_size.setText(String.format("(%s)", allViewData.dowOverSize()));
                            titleHolder.title_size.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Section "3" takes its count from canDowSize. Its button is visible only when
                    // that count is non-zero and the section's packName flag is non-empty;
                    // otherwise the arrow shows in its place.
                    case "3":
                        titleHolder.content.setVisibility(View.GONE);
                        titleHolder.more.setVisibility(View.GONE);
                        titleHolder.btn.setVisibility(View.VISIBLE);
                        if (allViewData.canDowSize() == 0) {
                            titleHolder.title_size.setVisibility(View.GONE);
                            titleHolder.more.setVisibility(View.VISIBLE);
                            titleHolder.btn.setVisibility(View.GONE);
                        } else {
                            titleHolder.title_size.setText(String.format("(%s)", allViewData.canDowSize()));
                            titleHolder.title_size.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(downloadB.packName)) {
                                titleHolder.more.setVisibility(View.VISIBLE);
                                titleHolder.btn.setVisibility(View.GONE);
                            }
                        }

                        break;
                    // Section "4" has no count and no button.
                    case "4":
                        titleHolder.more.setVisibility(View.VISIBLE);
                        titleHolder.content.setVisibility(View.GONE);
                        titleHolder.btn.setVisibility(View.GONE);
                        titleHolder.title_size.setVisibility(View.GONE);
                        break;

                }
            } else if (holder instanceof RecomHolder) {
//                加载Recom
                RecomHolder childHolder = (RecomHolder) holder;
                DownloadB data = childHolder.downloadB;
                // Image and name come from the row at this position, and setData stores that row
                // for the click handler.
                Glide.with(getBaseContext()).load(downloadB.gameIco).into(childHolder.square);
                childHolder.setData(downloadB);
            }

        }

        @Override
        public int getItemCount() {
            return allViewData.sizeShow();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 9 is a title and 8 a recommendation, while the listed download states share one
            // layout; any other code returns 0.
            DownloadB downloadB = allViewData.getShow(position);

            switch (downloadB.type) {
                case 9:
                    return VIEW_TYPE_TITLE;
                case 1:
                case 10:
                case 4:
                case 5:
                case 2:
                case 6:
                case 7:
                case 3:
                    return VIEW_TYPE_ITEM;
                case 8:
                    return VIEW_TYPE_ITEM_MOST;
            }

            return 0;
        }
    }

    /**
     * Section header. Tapping it toggles the section's expansion flag, and its button acts on
     * every updatable row.
     */
    private class TitleHolder extends BaseHolder implements View.OnClickListener {
        private DownloadB bean;
        public TextView title;
        public TextView content;
        public TextView btn;
        public TextView title_size;
        public View more;


        public TitleHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            btn = (TextView) view.findViewById(R.id.btn);
            title_size = (TextView) view.findViewById(R.id.title_size);
            more = view.findViewById(R.id.more);
            view.setOnClickListener(this);
            btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The button queues a download for each type 6 row and installs each type 7 row; other
            // types returned by getCanDow are skipped.
            if (v == btn) {
                ArrayList<DownloadB> canDow = allViewData.getCanDow();
                for (int i = 0; i < canDow.size(); i++) {
                    DownloadB one = canDow.get(i);
                    if (one.type == 6) {
//                        更新中
                        DownManageService.AddDownTask(one.hosts, one.url);
                    } else if (one.type == 7) {
                        MainViewAvtivity.getmJs().InStallApk(one.hosts);
                    }
                }
            } else {
                // The flag toggles between "show" and empty, followed by a full refresh so the
                // shown subset and the arrow are rebound.
                if (TextUtils.isEmpty(bean.packName)) {
                    bean.packName = "show";
                } else {
                    bean.packName = "";
                }
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * The arrow is rotated 90 degrees while the flag is non-empty and 0 otherwise.
         */
        public void set(DownloadB downloadB) {
            bean = downloadB;
            if (TextUtils.isEmpty(downloadB.packName)) {
                more.setRotation(0);
            } else {
                more.setRotation(90);
            }
        }
    }

    /**
     * Holder for a game row. onBindViewHolder sets its views, and while the row is running upPre
     * updates the progress views in place each second.
     */
    private class ContentHolder extends BaseHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;
        public TextView brief;
        public TextView down_v;
        public Progress progress;
        public TextView size;
        public TextView state;
        public DownloadB data;
        public TextView down_install;
        public TextView down_uninstall;
        public TextView down_play;
        public TextView down_manager;
        public TextView down_del;
        public ImageView del;
        public TextView game_size;
        public View more;
        public View item_cont;

        /**
         * position is stored on bind; oldSize is the byte count from the previous upPre call, used
         * to compute the speed.
         */
        private int position;
        private long oldSize;

        public void setPosition(int position) {


            this.position = position;
        }


        public ContentHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            brief = (TextView) view.findViewById(R.id.brief);
            down_v = (TextView) view.findViewById(R.id.down_v);
            progress = (Progress) view.findViewById(R.id.progress);
            size = (TextView) view.findViewById(R.id.size);
            state = (TextView) view.findViewById(R.id.state);
            down_install = (TextView) view.findViewById(R.id.down_install);
            down_uninstall = (TextView) view.findViewById(R.id.down_uninstall);
            down_play = (TextView) view.findViewById(R.id.down_play);
            down_manager = (TextView) view.findViewById(R.id.down_manager);
            down_del = (TextView) view.findViewById(R.id.down_del);
            del = (ImageView) view.findViewById(R.id.del);
            game_size = (TextView) view.findViewById(R.id.game_size);
            more = view.findViewById(R.id.down_more);
            item_cont = view.findViewById(R.id.item_cont);
            item_cont.setOnClickListener(this);
            down_install.setOnClickListener(this);
            down_uninstall.setOnClickListener(this);
            down_play.setOnClickListener(this);
            down_manager.setOnClickListener(this);
            down_del.setOnClickListener(this);
            del.setOnClickListener(this);
            icon.setOnClickListener(this);
        }

        public void setData(DownloadB data) {
            this.data = data;
        }


        /**
         * Reads the running bean and returns unless its file name equals this row's host, so a
         * recycled holder showing another game is left alone.
         */
        public void upPre() {
            FileBean bean = DownLoadLists.getmRunBean();
            if (bean == null) return;
            if (!bean.mFileName.equals(data.hosts)) return;
            long fileSize = bean.getSize();

            // Same progress formula as the paused bind: (bytes + 0.5) / total.
            float pro = ((float) fileSize + 0.5f) / bean.mFileSize;
            progress.SetPro(pro);
            // The timer fires once a second, so the difference from the previous call is shown as
            // a per-second rate. For example, 3,000,000 then 3,500,000 bytes shows 500,000 per
            // second, and a drop shows as 0.
            long increase = fileSize - oldSize;
            down_v.setText(Formate.bToM(increase > 0 ? increase : 0) + "/s");
            size.setText(Formate.bToM(fileSize) + "/" + Formate.bToM(bean.mFileSize));
            oldSize = fileSize;
            // Copying the numbers back to the row lets a later bind, such as after pausing, show
            // the latest progress.
            data.mFileSize = bean.mFileSize;
            data.size = fileSize;
        }


        @Override
        public void onClick(View v) {
            if (v == down_install) {
//                    安装应用

                MainViewAvtivity.getmJs().InStallApk(data.hosts);
            } else if (v == icon) {
                MainViewAvtivity.getmJs().OpenGameDrtails(data.hosts);
            } else if (v == down_uninstall) {
                MainViewAvtivity.getmJs().UnInstall(data.packName);
            } else if (v == down_play) {
                MainViewAvtivity.getmJs().OpenApp(data.packName);
            } else if (v == del) {
//                删除暂停中的下载任务
                int i = allViewData.getDowHostInd(data.hosts, false);
                // The row index is looked up before the task is deleted, and the removal message
                // then drops the row on the main thread.
                DownManageService.delDownTask(data.hosts);
                Message msg = handler.obtainMessage();
                msg.what = HANDLE_NOTIFYITEMREMOVED;
                msg.arg1 = i;
                handler.sendMessage(msg);

            } else if (v == down_del) {
                // The path is rootpath followed directly by host and ".apk". The buttons hide only
                // if the deletion succeeds, and for a game that is not installed the
                // finished-download row is then removed.
                if (FileModify.DeleteFile(AllPublicData.rootpath + data.hosts + ".apk")) {
                    down_del.setVisibility(View.GONE);
                    down_install.setVisibility(View.GONE);
                }
                if (!MainViewAvtivity.getmJs().isInstall(data.packName)) {
                    int ind = allViewData.getDowOverHostInd(data.hosts, false);
                    if (ind >= 0) {
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLE_NOTIFYITEMREMOVED;
                        msg.arg1 = ind;
                        handler.sendMessage(msg);
                    }
                }
            } else if (v == down_manager) {
                MainViewAvtivity.getmJs().OpenManager(data.packName);
            } else if (v == item_cont) {
                // Tapping the row body acts according to the row's state.
                if (data == null) return;

                switch (data.type) {


                    case 1:
                        // Running (1): when DownLoadLists has no URL for the host the row is
                        // handed to addPase; otherwise the running task is paused.
                        if (TextUtils.isEmpty(DownLoadLists.getUrl(data.hosts))) {
                            DownManageService.addPase(data);

                        } else {
                            DownManageService.paseDownTask(data.hosts);
                        }

                        break;
                    case 5:

                        // Paused (5): the download is queued again with the stored URL.
                        DownManageService.AddDownTask(data.hosts, data.url);

                        break;
                    case 4:
                        // Waiting (4): the queued task is paused.
                        DownManageService.paseDownTask(data.hosts);
                        break;
                    case 3:
                        // Local (3) and downloaded (2) rows toggle the extra action panel.
                        if (more.getVisibility() == View.VISIBLE) {
                            more.setVisibility(View.GONE);
                        } else {
                            more.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 6:
                        // Updatable (6): queues the update and shows the updating label at once,
                        // before any listener callback rebinds the row.
                        DownManageService.AddDownTask(data.hosts, data.url);
                        state.setText("更新中");
                        break;
                    case 7:
                        // Ready update (7): installs the downloaded package.
                        MainViewAvtivity.getmJs().InStallApk(data.hosts);
                        break;
                    case 2:
                        if (more.getVisibility() == View.VISIBLE) {
                            more.setVisibility(View.GONE);
                        } else {
                            more.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Common holder type, so the adapter can return any of the three holders.
     */
    private class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View view) {
            super(view);
        }
    }

    /**
     * Handles package broadcasts off the main thread. It refreshes local game data, updates or
     * removes the row of the affected package, then drops updatable rows no longer listed as
     * updatable.
     */
    private class AppInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    // Clears the shared update flag before FileModify.GetMyGameDatas reloads the
                    // local game data.
                    AllPublicData.UpDatas = false;
                    FileModify.GetMyGameDatas(getApplicationContext());
                    // A package broadcast's data URI has the form "package:<name>", so its
                    // scheme-specific part is the package name.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    int size = allViewData.size();
                    DownloadB data = null;
                    String action = intent.getAction();
                    // Only the first row with that package is handled. An added package refreshes
                    // it; a removed one keeps the row while its apk is still downloaded and
                    // removes it otherwise. For any other action msg.what stays 0, which the
                    // handler's switch ignores.
                    for (int ind = 0; ind < size; ind++) {
                        data = allViewData.get(ind);
                        if (data.packName.equals(packageName)) {
                            Message msg = handler.obtainMessage();
                            msg.arg1 = ind;
                            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                                msg.what = HANDLE_NOTIFYITEMCHANGED;
                            }
                            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                                if (MainViewAvtivity.getmJs().isDownOver(data.hosts)) {
                                    msg.what = HANDLE_NOTIFYITEMCHANGED;
                                } else {
                                    msg.what = HANDLE_NOTIFYITEMREMOVED;
                                }
                            }
                            handler.sendMessage(msg);
                            break;
                        }

                    }


                    String upGameInfo = MainViewAvtivity.getmJs().GetLocaUpGameInfo();
                    ArrayList<DownloadB> canDow = allViewData.getCanDow();
                    for (final DownloadB one : canDow
                            ) {

                        // A row is removed when its package name no longer occurs anywhere in the
                        // updatable-game string.
                        if (upGameInfo.indexOf(one.packName) == -1) {
                            // Each removal is posted to the main thread and computes its index
                            // there, just before calling handleMessage directly, so earlier
                            // removals in the same batch cannot leave it with a stale index.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = handler.obtainMessage();
                                    message.what = HANDLE_NOTIFYITEMREMOVED;
                                    message.arg1 = allViewData.getCanDowIndex(one.packName);
                                    handler.handleMessage(message);
                                }
                            });

                        }
                    }
                }
            });
        }
    }
}
