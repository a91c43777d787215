/*
 * Binds the list's title row: it shows the given string and hands the row's task_title_cont layout
 * to the presenter with true, where the TaskFragment header passes false.
 */
package com.pelvevo.jufeng.taskmodule.adapter;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevo.jufeng.taskmodule.R;
import com.pelvevo.jufeng.taskmodule.TaskContract;

class TaskTitleHolder extends RecyclerView.ViewHolder {
    private TextView mTopTV;

    public TaskTitleHolder(View inflate) {
        super(inflate);
        mTopTV = (TextView) inflate.findViewById(R.id.task_item_title_top);
    }

    /**
     * mPresenter must be non-null here, since it is called directly.
     */
    public void setTitle(@StringRes int res, TaskContract.Presenter mPresenter) {
        mTopTV.setText(res);
        mPresenter.setTitleView((LinearLayout) itemView.findViewById(R.id.task_title_cont), true);
    }
}
