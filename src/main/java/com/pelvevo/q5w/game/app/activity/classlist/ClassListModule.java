/*
 * Supplies a ClassListFragment with its request template, its list bean and its adapter, all built
 * around the parameter and list passed in. The bean and the adapter both use the same mList. That
 * is how pages appended by the bean show up in the adapter once it is notified.
 */
package com.pelvevo.q5w.game.app.activity.classlist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.Game2;
import com.pelvevo.q5w.game.app.recycler.holder.BaseHolder;
import com.pelvevo.q5w.game.app.recycler.holder.ClassListHolder;
import com.pelvevo.q5w.game.app.recycler.holder.NoDataHolder;

import dagger.Provides;

import java.util.ArrayList;

import rx.Observable;
import rx.schedulers.Schedulers;

@dagger.Module
public class ClassListModule {
    private static final String TAG = "ClassListModule";
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_NOT_DATA = 1;
    String mParameter;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyc;
    private ArrayList<Game2> mList;

    public ClassListModule(String mParameter) {
        this.mParameter = mParameter;
    }

    public ClassListModule(String mParameter, SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, ArrayList<Game2> list) {
        this.mParameter = mParameter;
        this.mSwipe = swipeRefreshLayout;
        this.mRecyc = recyclerView;
        this.mList = list;
    }

    @Provides
    Observable<String> provideObservable() {
        // Each subscription emits once on an IO thread. The emitted value is ignored and replaced
        // by a template whose %s ClassListBean fills with the page. For example, mParameter
        // "tag=3" at page 2 gives "sign=GetTagApp&page=2&cache=true&tag=3".
        return Observable.just(mParameter)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map((s) -> "sign=GetTagApp&page=%s&cache=true&" + mParameter);
    }

    @Provides
    ClassListBean provideClassListBean() {
        return new ClassListBean(mList);
    }

    @Provides
    RecyclerView.Adapter provideAdapter() {
        // An empty list shows a single placeholder row; otherwise there is one row per game.
        RecyclerView.Adapter<BaseHolder> adapter = new RecyclerView.Adapter<BaseHolder>() {


            @Override
            public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Any view type other than TYPE_ITEM gets the NoDataHolder placeholder.
                return viewType == TYPE_ITEM ?
                        new ClassListHolder(parent.getContext()) : NoDataHolder.getView(parent.getContext());
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {

                // Binds the game at this position, or fills the placeholder with its "no game
                // data" text and icon.
                if (holder instanceof ClassListHolder)
                    ((ClassListHolder) holder).set(mList.get(position));
                else if (holder instanceof NoDataHolder) {
                    ((NoDataHolder) holder).setText("暂无游戏数据");
                    ((NoDataHolder) holder).setIcon(R.mipmap.game_icon);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // The type and the count both switch on emptiness: 0 games give 1 row of
                // TYPE_NOT_DATA, and 5 games give 5 rows of TYPE_ITEM.
                return mList.size() == 0 ? TYPE_NOT_DATA : TYPE_ITEM;
            }

            @Override
            public int getItemCount() {
                return mList.size() == 0 ? 1 : mList.size();
            }

        };
        return adapter;
    }

}
