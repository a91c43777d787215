/*
 * Shows a pull-to-refresh feed of recommended games in a RecyclerView. Rows are a banner list at
 * index 0, a shortcut row, and game rows with news posters mixed in. addData builds each page on a
 * worker thread and posts the finished list to the handler, which swaps it into mItems and
 * redraws. The adapter observer then clears isload and the refresh spinner, which lets the next
 * load run. A download listener and a one-second timer update game download states in place, and
 * scrolling triggers paging and fades the parent fragment's top bar.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.activity.WebActivity;
import com.pelvevo.q5w.game.app.activity.fragment.PlayGameFragment;
import com.pelvevo.q5w.game.app.data.Game;
import com.pelvevo.q5w.game.app.data.NewsAll;
import com.pelvevo.q5w.game.app.funcation.download.DownLoadLists;
import com.pelvevo.q5w.game.app.funcation.download.Listener;
import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.recycler.func.DataChange;
import com.pelvevo.q5w.game.app.recycler.holder.BaseHolder;
import com.pelvevo.q5w.game.app.recycler.holder.GameHolder;
import com.pelvevo.q5w.game.app.recycler.holder.TitleHolder;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PlayRecFragment extends Fragment {
    private static final String TAG = "PlayRecFragment";
    /**
     * View types returned by getItemViewType; each selects one holder class in onCreateViewHolder.
     */
    private static final int TYPE_TITEL_LOOP = 1;
    private static final int TYPE_TITEL_POSTER = 2;
    private static final int TYPE_TITEL_GAME = 3;
    private static final int TYPE_TITEL_CLICK_ITEM = 4;
    private static final int TYPE_TITEL_NO_DATA = 5;
    /**
     * Message codes for the handler below; every UI change from worker threads is routed through
     * these.
     */
    private static final int HANDLER_UP_VIEW = 1;
    private static final int HANDLER_UP_ITEM = 2;
    private static final int HANDLER_STOP_SCROLL = 3;
    private static final int HANDLER_CAN_SCROOL = 4;
    private static final int HANDLER_TOO_ONE = 5;
    private LinearLayoutManager layout;
    private MyAdapter adapter;
    /**
     * Width used to size poster rows: a fixed 500dp on devices that IsFlatPhone reports true for,
     * the window width otherwise.
     */
    private int windowWidth;
    RecyclerView recycler;
    SwipeRefreshLayout swipe;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the fragment,
     * normally the main thread, and all cases touch views safely.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_VIEW:
                    // Clearing the pool forces fresh holders after a full reload. A recycled
                    // TitleHolder is also handed the new banner list when it is bound.
                    recycler.getRecycledViewPool().clear();
                    // The finished list is swapped in here, on the main thread, just before the
                    // redraw. The shortcut row is only added when data exists, so an empty result
                    // still shows the no-data placeholder.
                    mItems = (ArrayList) msg.obj;
                    if (mItems.size() != 0) {
                        addClickItem();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case HANDLER_UP_ITEM:
                    // The index was captured when the message was sent, and mItems may have been
                    // replaced since, so it is checked before use.
                    if (mItems.size() > msg.arg1) {
                        Object item = mItems.get(msg.arg1);
                        if (item instanceof Game) {
                            adapter.notifyItemChanged(msg.arg1);
                        }
                    }
                    break;
                case HANDLER_CAN_SCROOL:
                    recycler.setNestedScrollingEnabled(true);
                    break;
                case HANDLER_STOP_SCROLL:
                    recycler.stopScroll();
                    recycler.stopNestedScroll();
                    break;
                case HANDLER_TOO_ONE:
                    recycler.scrollToPosition(0);
                    break;
            }
        }
    };
    /**
     * notifyDataSetChanged, from the handler or onResume, lands here. Single-item notifications do
     * not call onChanged, so only full redraws clear isload and let the next page load start.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // These calls are queued as messages, so they run after the current change has been
            // processed: scrolling stops first, and nested scrolling turned off during refresh is
            // turned back on.
            handler.sendEmptyMessage(HANDLER_STOP_SCROLL);
            isload = false;
            swipe.setRefreshing(false);
            handler.sendEmptyMessage(HANDLER_CAN_SCROOL);
        }
    };
    /**
     * Raw mixed list read directly by the adapter. It holds a List of NewsAll banners, a String
     * shortcut marker, Game rows and NewsAll posters.
     */
    ArrayList mItems = new ArrayList();
    /**
     * True while a load is in flight. It starts true, so nothing loads until onActivityCreated
     * clears it.
     */
    public boolean isload = true;
    /**
     * Static, so one timer is shared by all instances of this fragment; setView starts a new one
     * only when none is running.
     */
    private static Subscription subscribe;
    private Listener listener;
    private int page = 1;

    // Index 0 holds the banner list, so game rows start at 1
    private void upRunItemHost(String hosts, int stat) {
        for (int i = 1; i < mItems.size(); i++) {
            Object object = mItems.get(i);
            if (object instanceof Game) {
                Game game = (Game) object;
                if (game.getHosts().equals(hosts)) {
                    game.setStat(stat);
                    Message message = new Message();
                    message.what = HANDLER_UP_ITEM;
                    message.arg1 = i;
                    handler.sendMessage(message);
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resets paging whenever the view is rebuilt, because the first addData after this must
        // fetch page 1.
        page = 1;
        windowWidth = UiUtils.IsFlatPhone(getContext()) ? UiUtils.dp2px(500) : UiUtils.getWindowWidth();
        swipe = new SwipeRefreshLayout(getContext());
        swipe.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recycler = new RecyclerView(getContext());
        recycler.setBackgroundColor(0xffeeeeee);
        recycler.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipe.addView(recycler);
        return swipe;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-annotates download states off the main thread on a clone, then swaps the reference.
        // This is skipped while a load is running, so it cannot overwrite a list that addData is
        // about to replace.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                if (!isload) {
                    ArrayList array = (ArrayList) mItems.clone();
                    DataChange.settingDownloadStste(array);
                    mItems = array;
                }
                FragmentActivity activity = getActivity();
                // The fragment may have been detached before the task ran; then no redraw is
                // posted.
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isload must be false before setView schedules the first addData, or that call would
        // return without loading.
        isload = false;
        mItems.clear();
        setView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.unregisterAdapterDataObserver(observer);
    }

    private void setView() {
        // The layout manager swallows exceptions from layout and from vertical scrolling. A failed
        // scroll reports 0 pixels moved, and predictive animations are turned off.
        layout = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                int scrollVerticallyBy = 0;
                try {
                    scrollVerticallyBy = super.scrollVerticallyBy(dy, recycler, state);
                } catch (IndexOutOfBoundsException exception) {

                }
                return scrollVerticallyBy;
            }
        };
        recycler.setLayoutManager(layout);
        adapter = new MyAdapter();
        adapter.registerAdapterDataObserver(observer);
        recycler.setAdapter(adapter);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nested scrolling stays off until the observer posts HANDLER_CAN_SCROOL after the
                // reload redraws.
                recycler.setNestedScrollingEnabled(false);
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        page = 1;
                        addData();
                    }
                });
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last visible index is within the final two items: with 20 items,
                // index 18 or 19 qualifies. Several scroll events can queue tasks, so isload is
                // checked again under the same lock that addData uses, and only one page increment
                // happens per load.
                if (layout.findLastVisibleItemPosition() > mItems.size() - 3 && !isload) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            synchronized (PlayRecFragment.this) {
                                if (!isload) {
                                    page++;
                                    addData();
                                }
                            }
                        }
                    });
                } else {
                    // Assumes the parent fragment is a PlayGameFragment with a menu_nav bar.
                    PlayGameFragment fragment = (PlayGameFragment) getParentFragment();
                    int firstVisibleItemPosition = layout.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition == 0) {
                        // Fade the top bar in as the banner scrolls out of view
                        View viewByPosition = layout.findViewByPosition(0);
                        // Example with a 600px banner, 100px bar and top at -200: thite 400,
                        // headerThite 300, bl 300/500 = 0.6, alpha 255 - 153 = 102. At top 0 the
                        // bar is fully transparent, and it grows more opaque as the banner scrolls
                        // up.
                        int top = viewByPosition.getTop();
                        int height = viewByPosition.getHeight();
                        float thite = top + height;
                        float headerThite = thite - fragment.menu_nav.getHeight();
                        if (headerThite > 0) {
                            float bl = headerThite / (height - fragment.menu_nav.getHeight());
                            int abpha = (int) (bl * 255);
                            abpha = 255 - abpha;
                            int back = getActivity().getResources().getColor(R.color.theme_color_one);
                            // Keeps the theme color's RGB and replaces only its top byte with the
                            // computed alpha.
                            fragment.menu_nav.setBackgroundColor(back & 0xffffff | (abpha << 24));
                        }
                    } else {
                        // Once the banner row is off screen, the bar uses the solid theme color.
                        fragment.menu_nav.setBackgroundResource(R.color.theme_color_one);
                    }

                }
            }
        });
        recycler.setItemAnimator(null);
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                addData();
            }
        });
        DownLoadLists.setListener(getListener());
        if (subscribe == null || subscribe.isUnsubscribed()) {
            // interval(1, 1, SECONDS) emits 0, 1, 2… one second apart, starting after one second,
            // and delivers them on the main thread. Each tick marks the running download's file
            // name with state 1.
            subscribe = Observable.interval(1, 1, TimeUnit.SECONDS).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            try {
                                FileBean bean = DownLoadLists.getmRunBean();
                                if (bean != null) {
                                    upRunItemHost(bean.mFileName, 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Ticks 0, 5, 10… (after 1, 6, 11 seconds) rebind row 0 when the
                            // banner is at the top and no smooth scroll is running. With the same
                            // list, that bind calls TitleHolder.add().
                            if (aLong % 5 == 0 && mItems.size() > 0) {
                                boolean scrolling = layout.isSmoothScrolling();
                                int firstVisibleItemPosition = layout.findFirstVisibleItemPosition();
                                if (firstVisibleItemPosition == 0 && scrolling == false) {
                                    adapter.notifyItemChanged(0);
                                }

                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.Print("Download Load File error" + throwable.toString());
                        }
                    });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared timer and removes the listener instance registered in setView.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            Log.Print("subscribe close");
        }
        DownLoadLists.removeListener(getListener());

    }
    /**
     * Created once and cached, so removeListener receives the same object that setListener
     * registered.
     */
    private Listener getListener() {
        if (listener == null) {
            listener = new Listener() {


                @Override
                public void start(FileBean bean) {
                    // Download names carry a trailing .apk that game hosts values lack: "abc.apk"
                    // becomes "abc" before matching. Each callback passes its own state value: 1
                    // here, then 5, 4, 10 and 2.
                    String hosts = bean.mFileName;
                    if (hosts.endsWith(".apk")) {
                        hosts = hosts.substring(0, hosts.length() - 4);
                    }
                    upRunItemHost(hosts, 1);

                }

                @Override
                public void pase(FileBean bean) {
                    String hosts = bean.mFileName;
                    if (hosts.endsWith(".apk")) {
                        hosts = hosts.substring(0, hosts.length() - ".apk".length());
                    }
                    upRunItemHost(hosts, 5);
                }

                @Override
                public void addWrite(FileBean bean) {
                    String hosts = bean.mFileName;
                    if (hosts.endsWith(".apk")) {
                        hosts = hosts.substring(0, hosts.length() - ".apk".length());
                    }
                    upRunItemHost(hosts, 4);

                }

                @Override
                public void merage(FileBean bean) {
                    String hosts = bean.mFileName;
                    if (hosts.endsWith(".apk")) {
                        hosts = hosts.substring(0, hosts.length() - ".apk".length());
                    }
                    upRunItemHost(hosts, 10);
                }

                @Override
                public void success(FileBean bean) {
                    String hosts = bean.mFileName;
                    if (hosts.endsWith(".apk")) {
                        hosts = hosts.substring(0, hosts.length() - ".apk".length());
                    }
                    upRunItemHost(hosts, 2);

                }

                // Errors and removals leave the game rows unchanged.
                @Override
                public void error(FileBean bean) {

                }

                @Override
                public void remove(FileBean bean) {

                }
            };
        }
        return listener;
    }

    /**
     * Synchronized on the fragment, like the paging check in the scroll listener. The isload guard
     * makes extra calls return at once until the observer clears it.
     */
    private synchronized void addData() {
        if (!isload) {
            isload = true;
            ArrayList newList = new ArrayList();
            // Later pages start from a copy of the current list and append to it. Page 1 starts
            // empty, which replaces everything.
            if (page != 1) {
                newList.addAll(mItems);
            }
            // The banner is fetched on page 1, or when the list has none at index 0, and goes to
            // the front. On later pages it already arrives through the copy.
            if (mItems.size() == 0 || !(mItems.get(0) instanceof List) || page == 1) {
                try {
                    String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=getNewsIndex&classid=1&key=123&page=1&number=10&cache=true");
                    List<NewsAll> list = NewsAll.arrayNewsAllFromData(data);
                    if (list != null && list.size() != 0) {
                        newList.add(0, list);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Rec Loop Image", e);
                }
            }
            ArrayList tagList = new ArrayList();
            try {
                // Each page asks for 8 games and 2 posters. A failure is logged and leaves tagList
                // with whatever was added before it.
                String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "isFirst=1&sign=getGameIndex&page=" + page + "&number=8&cache=true");
                List<Game> games = Game.arrayGameFromData(data);
                if (games != null) {
                    tagList.addAll(games);
                }
                data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=getNewsIndex&classid=2&page=" + page + "&number=2&cache=true");
                List<NewsAll> news = NewsAll.arrayNewsAllFromData(data);
                if (games != null && news != null && games.size() > 0 && news.size() > 0) {
                    // Spread the posters evenly between the games
                    int dev = games.size() / news.size();
                    for (int i = news.size() - 1; i >= 0; i--) {
                        // With 8 games and 2 posters, dev is 4. news[1] goes in at 8 - 4 = 4,
                        // after four games, and news[0] at the end (index 9). The result is g0-g3,
                        // n1, g4-g7, n0.
                        tagList.add(tagList.size() - i * dev, news.get(i));
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "Create Rec Game List", e);
            }
            newList.addAll(tagList);
            // The new list is built and annotated off the main thread, then swapped in as a whole.
            // The adapter only ever sees a finished list, which is posted to the handler with the redraw.
            DataChange.settingDownloadStste(newList);
            handler.obtainMessage(HANDLER_UP_VIEW, newList).sendToTarget();
        }

    }

    // Inserts the shortcut row right after the banner
    private void addClickItem() {
        // Needs more than one item and no String already at index 1. After paging, the copied
        // marker is found there and not added again.
        if (mItems.size() > 1 && !(mItems.get(1) instanceof String)) {
            mItems.add(1, "title");
        }
    }

    /**
     * Unlike upRunItemHost, this matches on package name and stops at the first match. A null or
     * empty name changes nothing.
     */
    public void upPackageItem(String pack, int stae) {
        if (!TextUtils.isEmpty(pack)) {
            for (int i = 0; i < mItems.size(); i++) {
                Object object = mItems.get(i);
                if (object instanceof Game) {
                    String packageName = ((Game) object).getPackName();
                    if (pack.equals(packageName)) {
                        ((Game) object).setStat(stae);
                        Message message = new Message();
                        message.what = HANDLER_UP_ITEM;
                        message.arg1 = i;
                        handler.sendMessage(message);
                        return;
                    }
                }
            }
        }
    }

    private class PosterHolder extends BaseHolder implements View.OnClickListener {
        private ImageView view;
        private NewsAll data;

        public PosterHolder(ImageView view) {
            super(view);
            // The height is 3/5 of windowWidth in integer steps: 1080 gives 1080 / 5 * 3 = 648.
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, windowWidth / 5 * 3));
            view.setOnClickListener(this);
            this.view = view;
        }

        public void set(NewsAll news) {
            data = news;
            Glide.with(getContext()).load(news.getNewimage()).into(view);
        }

        @Override
        public void onClick(View v) {
            // The news id and its appnew value are set on getmJs before the news page is opened.
            MainViewAvtivity.getmJs().SetNewsId(data.getIds());
            MainViewAvtivity.getmJs().SetVar(data.getAppnew());
            MainViewAvtivity.getmJs().OpenUrl("news.html", "news");
        }
    }

    /**
     * The shortcut row. Three buttons switch the parent fragment to tabs 1, 2 and 3, whose labels
     * come from PlayFragmentFactory.getTitle with the same indexes. The other two open a
     * WebActivity and a page through getmJs.
     */
    private class ClickHolder extends BaseHolder implements View.OnClickListener {
        private TextView nowPlay;
        private TextView playClass;
        private TextView playRanking;
        private TextView openServer;
        private TextView playMeassage;

        public ClickHolder(View itemView) {
            super(itemView);
            nowPlay = (TextView) itemView.findViewById(R.id.now_play);
            playClass = (TextView) itemView.findViewById(R.id.play_class);
            playRanking = (TextView) itemView.findViewById(R.id.play_ranking);
            openServer = (TextView) itemView.findViewById(R.id.play_open_server);
            playMeassage = (TextView) itemView.findViewById(R.id.play_message);
            nowPlay.setOnClickListener(this);
            playClass.setOnClickListener(this);
            playRanking.setOnClickListener(this);
            openServer.setOnClickListener(this);
            playMeassage.setOnClickListener(this);
            nowPlay.setText(PlayFragmentFactory.getTitle(0));
            openServer.setText(PlayFragmentFactory.getTitle(1));
            playClass.setText(PlayFragmentFactory.getTitle(2));
            playRanking.setText(PlayFragmentFactory.getTitle(3));
            playMeassage.setText("商城");
        }

        @Override
        public void onClick(View v) {
            if (v == nowPlay) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("MyUrl", "http://h.portal.example");
                startActivity(intent);
            } else if (v == playClass) {
                PlayGameFragment playGameFragment = (PlayGameFragment) getParentFragment();
                playGameFragment.select(2);
            } else if (v == playRanking) {
                PlayGameFragment playGameFragment = (PlayGameFragment) getParentFragment();
                playGameFragment.select(3);
            } else if (v == openServer) {
                PlayGameFragment playGameFragment = (PlayGameFragment) getParentFragment();
                playGameFragment.select(1);
            } else if (v == playMeassage) {
                MainViewAvtivity.getmJs().OpenUrl("jfsc.html", "");
            }
        }
    }

    private class DefaultHolder extends BaseHolder {
        private View notData;

        public DefaultHolder(View view) {
            super(view);
            notData = view.findViewById(R.id.pre_not_data);
        }

        /**
         * While the spinner runs, the placeholder is hidden so an empty list does not show "no
         * data" during a load.
         */
        public void set() {
            if (swipe.isRefreshing()) {
                notData.setVisibility(View.GONE);
            } else {
                notData.setVisibility(View.VISIBLE);
            }
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<BaseHolder> {

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;
            switch (viewType) {
                case TYPE_TITEL_LOOP:
                    holder = new TitleHolder(View.inflate(PlayRecFragment.this.getContext(), R.layout.item_play_title, null));
                    break;
                case TYPE_TITEL_POSTER:
                    ImageView imageView = new ImageView(PlayRecFragment.this.getContext());
                    holder = new PosterHolder(imageView);
                    break;
                case TYPE_TITEL_GAME:
                    holder = new GameHolder(PlayRecFragment.this.getContext());
                    break;
                case TYPE_TITEL_CLICK_ITEM:
                    holder = new ClickHolder(View.inflate(PlayRecFragment.this.getContext(), R.layout.item_play_click, null));
                    break;
                case TYPE_TITEL_NO_DATA:
                    View inflate = View.inflate(PlayRecFragment.this.getContext(), R.layout.item_default, null);
                    // The placeholder takes the recycler's current width and height, so the single
                    // row fills the screen.
                    inflate.setLayoutParams(new ViewGroup.LayoutParams(PlayRecFragment.this.recycler.getWidth(), PlayRecFragment.this.recycler.getHeight()));
                    holder = new DefaultHolder(inflate);
                    break;

            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // Each branch also checks the item's type, so a holder never receives an object of the
            // wrong class.
            if (holder instanceof TitleHolder) {
                Object obj = mItems.get(position);
                if (obj instanceof ArrayList) {
                    // A bind with a new banner list hands it to the holder. Later binds of the same
                    // list, such as the periodic rebind, only call add().
                    if (((TitleHolder) holder).getList() != obj) {
                        ((TitleHolder) holder).setList((ArrayList) obj);
                    } else {
                        ((TitleHolder) holder).add();
                    }
                }
            } else if (holder instanceof PosterHolder) {
                Object obj = mItems.get(position);
                if (obj instanceof NewsAll) {
                    ((PosterHolder) holder).set((NewsAll) obj);
                }
            } else if (holder instanceof GameHolder) {
                Object obj = mItems.get(position);
                if (obj instanceof Game) {
                    ((GameHolder) holder).set((Game) obj);
                }
            } else if (holder instanceof DefaultHolder) {
                ((DefaultHolder) holder).set();
            }
        }

        @Override
        public int getItemViewType(int position) {
            int ret;
            if (mItems.size() == 0) {
                ret = TYPE_TITEL_NO_DATA;
            } else {
                // An empty list gives the placeholder. A List starting with NewsAll is the banner,
                // a String the shortcut row, a Game a game row, a NewsAll a poster. Anything else
                // falls to the superclass value.
                ret = mItems.get(position) != null ? mItems.get(position) instanceof List ? ((List) mItems.get(position)).size() > 0 ? ((List) mItems.get(position)).get(0) instanceof NewsAll ? TYPE_TITEL_LOOP : super.getItemViewType(position) : super.getItemViewType(position) : mItems.get(position) instanceof String ? TYPE_TITEL_CLICK_ITEM : mItems.get(position) instanceof Game ? TYPE_TITEL_GAME : mItems.get(position) instanceof NewsAll ? TYPE_TITEL_POSTER : super.getItemViewType(position) : super.getItemViewType(position);
            }
            return ret;
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one row, the placeholder that getItemViewType selects.
            return mItems.size() == 0 ? 1 : mItems.size();
        }
    }
}
