/*
 * Base fragment that shows a paged, pull-to-refresh list of T items, with subclasses supplying
 * request parameters, JSON parsing and row views. Loads run off the main thread through
 * ThreadManager: addData fetches page `page` with a POST, appends the parsed items to a copy of
 * the current list, and posts that list through handler, whose HANDLER_UP_ADAPTER_ALL case swaps
 * it into items and redraws. The isRefresh flag gates loads: it is set when a fetch starts and
 * cleared by the handler. When a fetch returns nothing, a LastData marker row from getLastItem is
 * appended to mark the end of the list.
 */
package com.pelvevo.q5w.game.app.activity.fragment.news;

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
import com.pelvevo.q5w.game.app.data.LastData;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.recycler.holder.LastItemHolder;
import com.pelvevo.q5w.game.app.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻资讯基类
 */
public abstract class NewBaseFragment<T> extends Fragment{
    /**
     * Message codes for handler: replace the list and redraw everything, reload from page 1, or
     * redraw the single row at arg1.
     */
    protected static final int HANDLER_UP_ADAPTER_ALL = 1;
    protected static final int RELOAD_DATA = 2;
    protected static final int HANDLER_UP_ITEM = 3;
    /**
     * View types used by MyAdapter for the empty placeholder and the end marker; a subclass type
     * equal to 100 or 101 would be built by onCreateViewHolder as one of these holders.
     */
    private static final int TYPE_NO_DATA = 100;
    private static final int TYPE_LAST_DATA = 101;
    private SwipeRefreshLayout swipe;
    protected RecyclerView recycler;
    protected NewBaseFragment<T>.MyAdapter adapter;
    protected GridLayoutManager layout;
    /**
     * Keyword used when isSearch is true, which sends addData down its search branch.
     */
    protected String search;
    protected Boolean isSearch = false;
    protected List<T> items = new ArrayList<>();
    /**
     * Runs on the thread whose looper this Handler was bound to when it was constructed, so list
     * replacement and adapter notifications happen there rather than on the loader thread.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLER_UP_ADAPTER_ALL:
                    //刷新全部Adapter
                    if(msg.obj != null){
                        // A null obj keeps the current list and only redraws.
                        items = (List<T>) msg.obj;
                    }
                    adapter.notifyDataSetChanged();
                    // Clearing isRefresh here is what re-enables the scroll, swipe and reload
                    // triggers for the next fetch.
                    swipe.setRefreshing(false);
                    isRefresh = false;
                    break;
                case RELOAD_DATA:
                    //重新获取数据
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            // Back to the first page, so addData starts from an empty list instead
                            // of appending to the current rows.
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
    protected int page =1;
    /**
     * Starts true, so swipe and scroll loads are ignored until the placeholder row's
     * DefaultHolder.set clears it and starts the first load.
     */
    private boolean isRefresh = true;
    /**
     * Read by the scroll listener; while false, scrolling near the end fetches no further pages.
     */
    public boolean isload = true;
    private int apanCount = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built in code: a match-parent (-1) SwipeRefreshLayout wrapping the
        // RecyclerView, inside a vertical LinearLayout.
        swipe = new SwipeRefreshLayout(getContext());
        swipe.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        swipe.setBackgroundResource(R.color.theme_color_one_contra);
        recycler = new RecyclerView(getContext());
        recycler.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        swipe.addView(recycler);
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        linearLayout.addView(swipe);
        return linearLayout;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list triggers a reload on resume; the queued addData still fetches only if
        // isRefresh is false at that moment.
        if(items.size() == 0){
            handler.sendEmptyMessage(RELOAD_DATA);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Span count comes from getApanCount, 1 by default, which gives a single-column list.
        layout = new GridLayoutManager(getContext(), getApanCount()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Layout index errors are caught and logged instead of crashing.
                try{
                    super.onLayoutChildren(recycler, state);
                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }

            }
        };
        // Subclasses override getSpanSizeLookup to let rows span several columns.
        layout.setSpanSizeLookup(getSpanSizeLookup());
        recycler.setLayoutManager(layout);
        adapter = new MyAdapter();
        recycler.setAdapter(adapter);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is running starts nothing; the spinner is then cleared by
                // that running load's handler message.
                if(!isRefresh){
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
                // Loads the next page once the last visible position is within the final two
                // items: with 20 items, position 18 > 17 triggers it. Each scroll event can queue
                // a Run, and addData returns at once when isRefresh is already set.
                if(layout.findLastVisibleItemPosition()>items.size()-3&&isload&&!isRefresh){
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            addData();
                        }
                    });
                }
            }
        });
        // With no item animator, notifyDataSetChanged redraws apply without animation.
        recycler.setItemAnimator(null);
    }
    /**
     * Runs on a worker thread and builds a new list rather than editing items, so the adapter
     * keeps reading the old list until the handler swaps in the result.
     */
    private void addData(){
        if(!isRefresh){
            isRefresh  = true;
            List items = new ArrayList();
            // Page 1 starts empty (a refresh); later pages copy the current rows first and append
            // to them.
            if (page != 1){
                items.addAll(this.items);
            }
            if(!isSearch){
                // Normal requests append page and cache flags to the subclass's parameters, e.g.
                // page 2 sends "...&page=2&cache=true".
                String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, getRequestPar() + "&page=" + page + "&cache=true");
                try{
                    List json = createJson(data);
                    // A null or empty parse is thrown into the same catch path as a parse failure,
                    // so page is not advanced.
                    if(json==null||json.size()==0){
                        throw new Exception();
                    }
                    items.addAll(json);
                    if(items.size()!=0){
                        changeItems(items);
                    }
                    // page advances only after a non-empty page has been added.
                    page++;
                }catch (Exception e){
                    Log.e(TAG, "", e);
                    // The end marker is added only to non-empty lists; an empty list stays empty
                    // so the adapter shows the placeholder.
                    if(items.size()!=0){
                        addLastView(items);
                    }
                }
            }else {
                // Search requests carry keyword and page, e.g. keyword "abc" on page 1 gives
                // "...&keyword=abc&page=1", with no cache flag.
                String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, String.format("%s&keyword=%s&page=%s", getSearchRequestPar(), search, page));
                try{
                    List json = createSearchJson(data);
                    if(json==null||json.size()==0){
                        throw new Exception();
                    }
                    items.addAll(json);
                    if(items.size()!=0){
                        // Unlike changeItems, the search hook receives no list.
                        changeSearchItems();
                    }
                    page++;
                }catch (Exception e){
                    Log.e(TAG, "", e);
                    if(items.size()!=0){
                        addLastView(items);
                    }
                }
            }
            // The list is posted after success and failure alike, so the handler clears isRefresh
            // and the spinner whenever a fetch started.
            handler.obtainMessage(HANDLER_UP_ADAPTER_ALL, items).sendToTarget();
        }
    }
    /**
     * Appends the subclass's end marker unless getLastItem returns null or the last row is already
     * a LastData, so repeated empty fetches add only one marker.
     */
    private void addLastView(List items){
        LastData lastItem = getLastItem();
        if(lastItem!=null){
            T o = (T) items.get(items.size() - 1);
            if(!(o instanceof LastData)){
                Class<? extends List> aClass = items.getClass();
                try {
                    // The marker is added through reflection on the list's add(Object), bypassing
                    // the generic type; reflection failures are only printed. getLastItem is
                    // called a second time here, so the added marker is that second result.
                    Method add = aClass.getMethod("add", Object.class);
                    add.invoke(items, getLastItem());
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    protected T dataGet(int postion){
        // Reads items directly; postion must be below items.size().
        return items.get(postion);
    }
    /**
     * 返回行数
     * @return
     */
    public int getApanCount(){
        // Default grid column count; subclasses override it for more columns.
        return 1;
    }

    /**
     * 布局管理器，可以根据不同位置返回不同的跨度块
     * @return
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup(){
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every row takes one span by default.
                return 1;
            }
        };
    }
    //改变item时候
    protected void changeItems(List<T> items){

    }
    /**
     * 默认显示提供的View
     */
    private class DefaultHolder extends BaseHolder{
        public DefaultHolder(View view) {
            super(view);
        }
        @Override
        public void set() {
            // Binding the placeholder while isRefresh is set, as on first display when it starts
            // true, clears the flag and starts the first load on a worker thread.
            if(isRefresh){
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        isRefresh = false;
                        addData();
                    }
                });
            }
        }
    }

    /**
     * Item的最后一项
     * @return
     */
    protected abstract LastData getLastItem();

    private static final String TAG = "NewBaseFragment";

    /**
     * Shows one placeholder row when items is empty, LastData rows as end markers, and hands every
     * other row to the subclass's adapter hooks.
     */
    private class MyAdapter extends RecyclerView.Adapter<BaseHolder>{

        @Override
        public int getItemViewType(int position) {
            return items.size() == 0 ? TYPE_NO_DATA : items.get(position) instanceof LastData ? TYPE_LAST_DATA : adapterGetItemViewType(position);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType==TYPE_NO_DATA){
                View inflate = View.inflate(getContext(), R.layout.news_item_default, null);
                // The placeholder takes the RecyclerView's current size so it fills the visible
                // list area.
                inflate.setLayoutParams(new ViewGroup.LayoutParams(recycler.getWidth(), recycler.getHeight()));
                return new DefaultHolder(inflate);
            }else if(viewType == TYPE_LAST_DATA){
                View inflate = View.inflate(getContext(), R.layout.item_last_item, null);
                return new LastItemHolder(inflate);
            }else {
                return adapterOnCreateViewHolder(parent, viewType);
            }

        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // For an empty list the single row is the placeholder, bound through
            // DefaultHolder.set.
            if(items.size()!=0){
                if(items.get(position) instanceof LastData){
                    ((LastItemHolder)holder).set(((LastData)items.get(position)).getCont());
                }else {
                    adapterOnBindViewHolder(holder, position);
                }
            }else {
                ((DefaultHolder)holder).set();
            }
        }

        @Override
        public int getItemCount() {
            // One row is reported for an empty list so the placeholder is shown.
            return items.size()==0?1:items.size();
        }
    }

    /**
     * 添加数据时候,T装换程集合
     * @param data
     * @return
     */
    protected abstract List<T> createJson(String data);

    /**
     * 获取请求参数
     * @return
     */
    protected abstract String getRequestPar();
    protected abstract int adapterGetItemViewType(int position);
    protected abstract void adapterOnBindViewHolder(BaseHolder holder, int position);

    protected abstract BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Holder type that subclass hooks create and bind; it only narrows the shared BaseHolder.
     */
    public abstract static class BaseHolder extends com.pelvevo.q5w.game.app.recycler.holder.BaseHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract void newSearch(String search);

    protected abstract List<T> createSearchJson(String data);

    protected abstract void changeSearchItems();

    protected abstract String getSearchRequestPar();
}
