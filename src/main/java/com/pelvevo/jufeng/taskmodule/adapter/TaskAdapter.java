/*
 * Feeds a RecyclerView with one title row followed by one row per task bean. Position 0 always
 * binds a TaskTitleHolder and position n binds the bean at n - 1. The list is held by reference,
 * so a bean changed in place shows up on the next rebind. TaskHolder rows post messages to the
 * shared handler, and each message's arg1 names the adapter position to rebind.
 */
package com.pelvevo.jufeng.taskmodule.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelvevo.jufeng.taskmodule.R;
import com.pelvevo.jufeng.taskmodule.TaskContract;
import com.pelvevo.jufeng.taskmodule.bean.TaskBean;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter {
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;
    private final List<TaskBean> mTaskBeans;
    private int res;
    private TaskContract.Presenter mPresenter;
    /**
     * Handler() binds to the looper of the thread that builds the adapter, so notifyItemChanged
     * runs there. A message with arg1 0 rebinds the title row.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyItemChanged(msg.arg1);
        }
    };

    public TaskAdapter(List<TaskBean> taskBeans) {
        this.mTaskBeans = taskBeans;
    }

    /**
     * Stores a string resource id that the title row shows when bound.
     */
    public void setTitle(@StringRes int res) {
        this.res = res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new TaskTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_title, parent, false));
                break;
            case TYPE_ITEM:
                holder = new TaskHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_list, parent, false), handler);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // setPresenter must be called before the title row binds, because the presenter is passed
        // straight on. Item rows shift by one, so position 3 binds bean index 2.
        if (holder instanceof TaskTitleHolder) {
            ((TaskTitleHolder) holder).setTitle(res, mPresenter);
        } else if (holder instanceof TaskHolder) {
            ((TaskHolder) holder).setData(mTaskBeans.get(position - 1), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Three beans give four rows, the extra one being the title.
        return mTaskBeans.size() + 1;
    }

    public void setPresenter(TaskContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
