/*
 * Base for the per-group task list screens. It builds a RecyclerView inside a SwipeRefreshLayout
 * in code and fills it with a TaskAdapter over one list from the presenter's data map. Subclasses
 * choose the map key through getIndex and the title string through getTitle. The presenter is
 * injected in the constructor, so it is already set when onCreateView reads it.
 */
package com.pelvevo.jufeng.taskmodule.fragment;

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

import com.pelvevo.jufeng.taskmodule.TaskComponent;
import com.pelvevo.jufeng.taskmodule.TaskContract;
import com.pelvevo.jufeng.taskmodule.adapter.TaskAdapter;

import javax.inject.Inject;

@SuppressLint("ValidFragment")
public abstract class TaskBaseFragment extends Fragment {
    private RecyclerView mListView;
    private TaskAdapter mAdapter;

    private SwipeRefreshLayout mRefresh;
    @Inject
    TaskContract.Presenter presenter;

    public TaskBaseFragment(TaskComponent component) {
        component.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRefresh = new SwipeRefreshLayout(getContext());
        mListView = new RecyclerView(getContext());
        // -1 is MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        mListView.setLayoutParams(layoutParams);

        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares this list, so beans that rows change in place appear on rebind.
        mAdapter = new TaskAdapter(presenter.getDataMap().get(getIndex()));
        mAdapter.setTitle(getTitle());
        // This must come before any title bind, because the title holder hands this presenter on.
        mAdapter.setPresenter(presenter);
        mListView.setAdapter(mAdapter);
        // With no item animator, notifyItemChanged rebinds rows in place without a change
        // animation.
        mListView.setItemAnimator(null);

        mRefresh.addView(mListView);
        mRefresh.setBackgroundColor(0xfff7f7f7);
        // Refresh is disabled below, so this listener only stops the spinner if it ever fires.
        mRefresh.setOnRefreshListener(() -> {
            mRefresh.setRefreshing(false);
        });
        mRefresh.setEnabled(false);
        return mRefresh;
    }

    protected abstract int getTitle();

    protected abstract int getIndex();
}
