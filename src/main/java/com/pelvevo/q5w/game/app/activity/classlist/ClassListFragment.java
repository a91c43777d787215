/*
 * Shows one paged list of games in a RecyclerView inside a SwipeRefreshLayout, both built in code.
 * A ClassListModule built from mParameter and mGameList supplies the request Observable, the
 * ClassListBean and the adapter, and all three work on that one list. A pull to refresh reloads
 * from page 1, and stopping the scroll at the last game fetches the next page. onResume loads the
 * first page while the fragment is visible and empty, and starts optional polling of the download
 * in progress. Download events map file names to game hosts and redraw only the row that changed.
 */
package com.pelvevo.q5w.game.app.activity.classlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevo.q5w.game.app.data.Game2;
import com.pelvevo.q5w.game.app.funcation.download.DownLoadLists;
import com.pelvevo.q5w.game.app.funcation.download.Listener;
import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ClassListFragment extends Fragment {

    private static final String TAG = ClassListFragment.class.getName();
    /**
     * Extra query text that ClassListModule appends to every list request; it stays null with the
     * no-argument constructor.
     */
    private String mParameter;

    /**
     * Created here and handed to the module, so the bean and the adapter share this same list.
     */
    ArrayList<Game2> mGameList;
    @Inject
    RecyclerView.Adapter mAdapter;
    @Inject
    Observable<String> mObservable;
    @Inject
    ClassListBean mClassListBean;

    Subscription mSubInterval;
    private LinearLayoutManager mLayoutManager;
    private boolean mIsVisibleToUser;
    /**
     * Runs on each tick of mInterval while the fragment is visible. If a download is in progress,
     * its matching game gets stat 1, and only that row is redrawn on the UI thread.
     */
    Action1<Long> mActionInterval = (tick) -> {
        if (ClassListFragment.this.isVisible()) {
            try {
                FileBean downLoadBean = DownLoadLists.getmRunBean();
                if (downLoadBean != null) {
                    int len = mClassListBean.upRunItemHost(downLoadBean.mFileName, 1);
                    if (len != -1) {
                        getActivity().runOnUiThread(() -> {
                            mAdapter.notifyItemChanged(len);
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Optional polling source set through setmInterval; without it, initLoad makes no polling
     * subscription.
     */
    private Observable mInterval;
    private boolean isVisibleToUser;

    public ClassListFragment() {
        mGameList = new ArrayList<>();
    }

    @SuppressLint("ValidFragment")
    public ClassListFragment(String mParameter) {
        mGameList = new ArrayList<>();
        this.mParameter = mParameter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SwipeRefreshLayout swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Injection must happen before setView, which uses mAdapter, mClassListBean and
        // mObservable.
        DaggerClassListComponent.builder()
                .classListModule(new ClassListModule(mParameter, swipeRefreshLayout, recyclerView, mGameList))
                .build()
                .inject(this);
        setView(swipeRefreshLayout, recyclerView);
        swipeRefreshLayout.addView(recyclerView);


        // getListener returns one cached instance, so onDestroy removes the same listener that is
        // added here.
        DownLoadLists.setListener(getListener());//添加下载监听


        return swipeRefreshLayout;
    }

    private void setView(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView) {
        swipeRefreshLayout.setOnRefreshListener(() -> {
                    mClassListBean.refresh(mObservable, () -> {
                        mAdapter.notifyDataSetChanged();
                    });
                    // refresh returns before the request finishes, so the spinner is hidden right
                    // away rather than when the new data arrives.
                    swipeRefreshLayout.setRefreshing(false);
                }
        );

        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                    // Loads the next page when scrolling stops with the last game visible; for
                    // example, with 20 games, last visible position 19 triggers it. With no games
                    // the placeholder sits at position 0, not -1, so this does not fire.
                    if (lastVisibleItemPosition == (mGameList.size() - 1)) {//滑到底部进行加载
                        mClassListBean.loadData(mObservable, () -> {
                            mAdapter.notifyDataSetChanged();
                        });
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        // With no item animator, notifyItemChanged from download events redraws rows without the
        // change animation.
        recyclerView.setItemAnimator(null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling and detaches the download listener, so no further download or tick
        // callbacks update this fragment's list.
        if (mSubInterval != null && !mSubInterval.isUnsubscribed())
            mSubInterval.unsubscribe();
        DownLoadLists.removeListener(getListener());
    }

    /**
     * Built lazily by getListener and then reused.
     */
    Listener listener;

    private Listener getListener() {

        if (listener == null) {
            listener = new Listener() {

                @Override
                public void success(FileBean copy) {
                    // A file name maps to a game's hosts by dropping a trailing ".apk", so
                    // "abc.apk" becomes "abc" and other names are used as they are. Each event
                    // sets its own stat code: start 1, success 2, addWrite 4, pase 5 and merage
                    // 10.
                    String hosts;
                    if (copy.mFileName.endsWith(".apk")) {
                        hosts = copy.mFileName.substring(0, copy.mFileName.length() - 4);
                    } else {
                        hosts = copy.mFileName;
                    }
                    int len = mClassListBean.upRunItemHost(hosts, 2);
                    if (len != -1) {
                        // The adapter is notified through runOnUiThread, so the redraw happens on
                        // the main thread whatever thread the callback comes on.
                        getActivity().runOnUiThread(() -> {
                            mAdapter.notifyItemChanged(len);
                        });
                    }
                }

                @Override
                public void start(FileBean copy) {
                    String hosts;
                    if (copy.mFileName.endsWith(".apk")) {
                        hosts = copy.mFileName.substring(0, copy.mFileName.length() - 4);
                    } else {
                        hosts = copy.mFileName;
                    }
                    int len = mClassListBean.upRunItemHost(hosts, 1);
                    if (len != -1) {
                        getActivity().runOnUiThread(() -> {
                            mAdapter.notifyItemChanged(len);
                        });
                    }
                }

                @Override
                public void pase(FileBean copy) {
                    String hosts;
                    if (copy.mFileName.endsWith(".apk")) {
                        hosts = copy.mFileName.substring(0, copy.mFileName.length() - 4);
                    } else {
                        hosts = copy.mFileName;
                    }
                    int len = mClassListBean.upRunItemHost(hosts, 5);
                    if (len != -1) {
                        getActivity().runOnUiThread(() -> {
                            mAdapter.notifyItemChanged(len);
                        });
                    }
                }


                // error and remove leave every item unchanged.
                @Override
                public void error(FileBean copy) {
                    // do nothing
                }

                @Override
                public void remove(FileBean copy) {
                }

                @Override
                public void addWrite(FileBean copy) {
                    String hosts;
                    if (copy.mFileName.endsWith(".apk")) {
                        hosts = copy.mFileName.substring(0, copy.mFileName.length() - 4);
                    } else {
                        hosts = copy.mFileName;
                    }
                    int len = mClassListBean.upRunItemHost(hosts, 4);
                    if (len != -1) {
                        getActivity().runOnUiThread(() -> {
                            mAdapter.notifyItemChanged(len);
                        });
                    }
                }

                @Override
                public void merage(FileBean copy) {
                    String hosts;
                    if (copy.mFileName.endsWith(".apk")) {
                        hosts = copy.mFileName.substring(0, copy.mFileName.length() - 4);
                    } else {
                        hosts = copy.mFileName;
                    }
                    int len = mClassListBean.upRunItemHost(hosts, 10);
                    if (len != -1) {
                        getActivity().runOnUiThread(() -> {
                            mAdapter.notifyItemChanged(len);
                        });
                    }
                }

            };
        }
        return listener;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false makes initLoad rely on the visibility flag stored by setUserVisibleHint.
        initLoad(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
    }

    /**
     * Loads the first page only when the list is empty. It starts polling only when mInterval is
     * set and no subscription is live, so repeated calls start neither twice. A true argument
     * forces this when the stored flag is false.
     */
    public void initLoad(boolean IsVisibleToUser) {
        if (IsVisibleToUser || mIsVisibleToUser) {//当前fragment处于显示状态时且没有获取到数据
            if (mGameList.size() == 0) {
                mClassListBean.loadData(mObservable, () -> {
                    mAdapter.notifyDataSetChanged();
                });
            }
            if (mInterval != null && (mSubInterval == null || mSubInterval.isUnsubscribed()))
                mSubInterval = mInterval.subscribe(mActionInterval);
        }
    }

    /**
     * Returns this so it can be chained after construction; it must be called before initLoad for
     * polling to start.
     */
    public ClassListFragment setmInterval(Observable mInterval) {
        this.mInterval = mInterval;
        return this;
    }
}
