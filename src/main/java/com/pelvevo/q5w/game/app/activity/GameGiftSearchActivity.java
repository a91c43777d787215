/*
 * Searches gifts by keyword, ten per page. The enter or search key, the button and pull-to-refresh
 * all restart at page 1, and stopping a scroll with the last row visible loads the next page. Each
 * fetch posts the keyword and mPage on a worker thread and parses the reply into beans. The beans
 * go to a main-thread handler, which replaces the list for page 1 or appends otherwise, refreshes
 * the adapter and stops the spinner. An empty page also posts a "no more data" notice.
 */
package com.pelvevo.q5w.game.app.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.GiftSearchBean;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.recycler.holder.GiftSearchHolder;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

public class GameGiftSearchActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mListView;
    private SwipeRefreshLayout mSwipe;
    private LinearLayoutManager layout;
    private MyAdapter mAdapter;

    /**
     * 界控件 输入框
     */
    private EditText mEt;

    /**
     * 界面控件 搜索按钮
     */
    private View mBtn;

    /**
     * Changed only in the handler on the main thread and read by the adapter.
     */
    private List<GiftSearchBean> mData;

    /**
     * 管理键盘
     */
    private InputMethodManager mIM;


    /**
     * handler处理更新数据
     */
    private static final int HANDLER_UPDATA_ALL = 1;

    /**
     * 1-based page number. It is read by the worker when the request is built, so a change made
     * before the task runs decides which page is fetched.
     */
    private int mPage = 1;

    @Override
    protected void setBeforeContentView() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gift_search;
    }

    @Override
    public String setViewTitle() {
        return "礼包搜索";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued for the handler when the screen goes away.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mData = new ArrayList<>();
        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        mListView = (RecyclerView) findViewById(R.id.gift_search_list);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.gift_search_swipe);
        mEt = (EditText) findViewById(R.id.gift_search_et);
        mBtn = findViewById(R.id.gift_search_btn);
        settingsView();

    }

    private void settingsView() {

        // Pull-to-refresh restarts the search from page 1 with the current keyword.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                addData();
            }
        });

        layout = new LinearLayoutManager(getBaseContext());
        mAdapter = new MyAdapter();
        mListView.setLayoutManager(layout);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only once scrolling stops, the last visible row is the last item and
                // no load is running. With 10 rows and row 9 visible, 9+1 equals 10, so page 2 is
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //加载数据
                    int lastItem = layout.findLastVisibleItemPosition();
                    int totalCount = mAdapter.getItemCount();
                    if ((lastItem + 1) == totalCount) {
                        if (!mSwipe.isRefreshing()) {
                            mPage++;
                            addData();
                        }
                    }
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mBtn.setOnClickListener(this);
        mEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) {//修改回车键功能
                    // Only the down event searches; the up event still returns true, so the key
                    // never reaches the field as input.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    mPage = 1;
                    addData();

                    // The input field's own window token is used, since focus may be gone.
                    mIM.hideSoftInputFromWindow(mEt.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mEt.clearFocus();

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 添加数据
     */
    private synchronized void addData() {

        // A blank keyword stops the spinner and shows a prompt without sending a request.
        String name = mEt.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            mSwipe.setRefreshing(true);
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    // The keyword is read again inside the worker and encoded with Uri.encode, so
                    // spaces and '&' stay inside the keyboard parameter.
                    String res = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl,
                            String.format("sign=getCardByKeyboard&keyboard=%s&page=%d&number=10",
                                    Uri.encode(mEt.getText().toString().trim()),
                                    mPage));

                    List<GiftSearchBean> data = GiftSearchBean.arrayGiftSearchBeanFormData(res);
                    // Page 1 replaces the results; later pages append, in the handler that
                    // notifies the adapter.
                    handler.obtainMessage(HANDLER_UPDATA_ALL, mPage == 1 ? 1 : 0, 0, data).sendToTarget();
                    // The data message is still sent for an empty page, so an empty first page
                    // clears the old results.
                    if (data.size() == 0) {
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.obj = "无更多数据";
                        HandlerUtils.postMain(msg);
                    }
                }
            });
        } else {
            mSwipe.setRefreshing(false);
            MainViewAvtivity.getmJs().showToast("请输入要搜索的内容");
        }
    }

    @Override
    public List<String> permission() {
        return null;
    }

    @Override
    public void permissionSuccess(String per) {

    }

    @Override
    public void permissionLoss(String per) {

    }

    @Override
    protected String getPromptPermissionUsed() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Ignored while a load is running, so one tap cannot start a second page-1 request.
        if (v == mBtn) {
            if (!mSwipe.isRefreshing()) {
                mPage = 1;
                addData();
            }
        }
    }

    /**
     * Created on the main thread when the activity is built, so handleMessage runs there and can
     * touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLER_UPDATA_ALL:
                    if (msg.arg1 == 1) {
                        mData.clear();
                    }
                    mData.addAll((List<GiftSearchBean>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mSwipe.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * 适配器
     */
    private class MyAdapter extends RecyclerView.Adapter {


        /**
         * Every row uses the same holder type; parent and viewType are not used.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftSearchHolder(getBaseContext());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((GiftSearchHolder) holder).set(mData.get(position));
        }

        @Override
        public int getItemCount() {
            // The row count follows mData, so the scroll check above compares against the loaded
            // results.
            return mData.size();
        }
    }
}
