/*
 * Base for paged grid lists: it builds a SwipeRefreshLayout around a RecyclerView under a
 * status-bar-height spacer. Subclasses supply the request parameters, the parser, optional
 * reordering through changeItems, the span setup and the row holders. Every load runs addData on a
 * ThreadManager worker, which builds a new list and posts it to the handler as
 * HANDLER_UP_ADAPTER_ALL; the handler swaps in the list and redraws. isRefresh marks a load in
 * flight and blocks pull-to-refresh, scroll paging and further addData calls. While items is
 * empty, the adapter shows a single placeholder row whose first bind starts the initial load.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 1,刷新页数 2,数据整合 3,列表
 * 基类 异步 Json 数据封装 Adapter 公开
 */

public abstract class PlayBaseFragment<T> extends Fragment {

    /**
     * Codes for handler messages: swap in a new list and redraw everything, reload from page 1, or
     * redraw one row whose position is in arg1.
     */
    protected static final int HANDLER_UP_ADAPTER_ALL = 1;
    protected static final int RELOAD_DATA = 2;
    protected static final int HANDLER_UP_ITEM = 3;
    /**
     * Placeholder view type used only while items is empty.
     */
    private static final int TYPE_NO_DATA = 100;
    private static final String TAG = "PlayBaseFragment";
    /**
     * Read by the adapter on the main thread; addData copies it instead of changing it, and only
     * the handler replaces it.
     */
    public List<T> items = new ArrayList<>();
    protected RecyclerView recycler;
    /**
     * Created without a Looper, so it handles messages on the thread that builds the fragment,
     * where the adapter and views can be touched.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_ADAPTER_ALL:
                    // A null obj (failed parse, exception or empty page) keeps the current list,
                    // but the spinner and isRefresh are still reset so later loads can run.
                    if (msg.obj != null) items = (List<T>) msg.obj;
                    adapter.notifyDataSetChanged();
                    swipe.setRefreshing(false);
                    isRefresh = false;
                    break;
                case RELOAD_DATA:
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            // Reload starts again from page 1 on a worker thread.
                            page = 1;
                            addData();
                        }
                    });
                    break;
                case HANDLER_UP_ITEM:
                    adapter.notifyItemChanged(msg.arg1);
                    break;
            }
        }
    };
    /**
     * Page sent with the next request: reset to 1 on reload or refresh, incremented after each
     * parse that returns a list.
     */
    protected int page = 1;
    private SwipeRefreshLayout swipe;
    private MyAdapter adapter;
    /**
     * Starts true, so addData does nothing until the placeholder's first bind clears it; until
     * then the placeholder shows the spinner instead of the no-data view.
     */
    private boolean isRefresh = true;
    /**
     * Ensures the placeholder starts the first load only once, however often it is rebound.
     */
    private boolean isFirstLoadStarted = false;
    private GridLayoutManager layout;
    // 横像数量
    private int apanCount;
    /**
     * Turns scroll-triggered paging on or off for subclasses.
     */
    public boolean isload = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        swipe = new SwipeRefreshLayout(getContext());
        swipe.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipe.setBackgroundResource(R.color.theme_color_one_contra);
        recycler = new RecyclerView(getContext());
        recycler.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipe.addView(recycler);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View statusView = new View(getContext());
        // A spacer as tall as the status bar sits above the list.
        statusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight(getContext())));
        statusView.setBackgroundResource(R.color.theme_color_one);
        linearLayout.addView(statusView);
        linearLayout.addView(swipe);
        return linearLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched again on resume only when nothing is loaded.
        if (items.size() == 0) {
            handler.sendEmptyMessage(RELOAD_DATA);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Span count is read once here, so subclasses must set theirs before calling
        // super.onActivityCreated.
        layout = new GridLayoutManager(getContext(), getApanCount()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException during layout is caught and printed, so layout goes
                // on.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        layout.setSpanSizeLookup(getSpanSizeLookup());
        recycler.setLayoutManager(layout);
        adapter = new MyAdapter();
        recycler.setAdapter(adapter);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is in flight starts nothing; the running load's handler
                // message stops the spinner.
                if (!isRefresh) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            page = 1;
                            addData();
                        }
                    });
                }
            }
        });

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the last visible row is within the final two; with 20
                // items this happens at position 18 or 19.
                if (layout.findLastVisibleItemPosition() > items.size() - 3 && isload && !isRefresh) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            addData();
                        }
                    });
                }
            }
        });
    }

    // 添加集合
    private synchronized void addData() {
        // synchronized together with the isRefresh check allows only one load at a time; the flag
        // stays set until the handler clears it.
        if (!isRefresh) {
            isRefresh = true;
            // The request is the subclass parameters plus page and cache, for example
            // "sign=getOpenServer&page=1&cache=true".
            String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, getRequestPar() + "&page=" + page + "&cache=true");
            // A fresh list, named like the field it shadows, so the adapter's list is never
            // changed off the main thread.
            ArrayList<T> items = new ArrayList<>();
            List<T> result = null;
            if (page != 1) {
                // For later pages the rows already shown come first, and changeItems then sees the
                // combined list.
                items.addAll(this.items);
            }
            try {
                List<T> json = createJson(data);
                if (json != null) {
                    items.addAll(json);
                    if (items.size() != 0) changeItems(items);
                    // An empty page leaves result null, so the list shown stays the same although
                    // page still advances.
                    if (json.size() != 0) result = items;
                    page++;
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            // Sent on every path through this block, including failures, so the handler always
            // clears isRefresh and the spinner.
            handler.obtainMessage(HANDLER_UP_ADAPTER_ALL, result).sendToTarget();
        }
    }

    public int getApanCount() {
        return 1;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        };
    }

    /**
     * Runs on the worker thread over the whole new list before it is posted; it may reorder it or
     * insert rows in place.
     */
    protected void changeItems(ArrayList<T> items) {
    }

    // 获得请求参数
    protected abstract String getRequestPar();

    // 创建集合
    protected abstract List<T> createJson(String data);

    protected abstract void adapterOnBindViewHolder(BaseHolder holder, int position);

    protected abstract BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract int adapterGetItemViewType(int position);

    protected abstract class BaseHolder extends com.pelvevo.q5w.game.app.recycler.holder.BaseHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    private class DefaultHolder extends BaseHolder {

        private View notData;

        public DefaultHolder(View view) {
            super(view);
            notData = view.findViewById(R.id.pre_not_data);
        }

        public void set() {
            // While a load is pending, the spinner shows and the no-data view stays hidden. The
            // first bind clears isRefresh and starts the first load; once loading is finished and
            // the list is still empty, the no-data view appears.
            if (isRefresh) {
                notData.setVisibility(View.GONE);
                swipe.setRefreshing(true);
                if (!isFirstLoadStarted) {
                    isFirstLoadStarted = true;
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            isRefresh = false;
                            addData();
                        }
                    });
                }
            } else {
                notData.setVisibility(View.VISIBLE);
            }
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<BaseHolder> {

        @Override
        public int getItemViewType(int position) {
            // Subclass view-type mapping is only consulted when items has entries, so it never
            // indexes an empty list.
            return items.size() == 0 ? TYPE_NO_DATA : adapterGetItemViewType(position);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder;
            if (viewType == TYPE_NO_DATA) {
                View inflate = View.inflate(getContext(), R.layout.item_default, null);
                // The placeholder is sized to the RecyclerView's current size so it fills the list
                // area.
                inflate.setLayoutParams(new ViewGroup.LayoutParams(recycler.getWidth(), recycler.getHeight()));
                holder = new DefaultHolder(inflate);
            } else {
                holder = adapterOnCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            if (items.size() != 0) {
                adapterOnBindViewHolder(holder, position);
            } else {
                ((DefaultHolder) holder).set();
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one row, the placeholder.
            return items.size() == 0 ? 1 : items.size();
        }
    }
}
