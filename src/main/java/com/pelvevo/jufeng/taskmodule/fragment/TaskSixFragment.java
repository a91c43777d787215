/*
 * Lists the tasks stored under key 6 of the presenter's data map, the group TaskFragment draws
 * with id 6, under the task_top title.
 */
package com.pelvevo.jufeng.taskmodule.fragment;

import android.annotation.SuppressLint;

import com.pelvevo.jufeng.taskmodule.R;
import com.pelvevo.jufeng.taskmodule.TaskComponent;

@SuppressLint("ValidFragment")
public class TaskSixFragment extends TaskBaseFragment {

    public TaskSixFragment(TaskComponent component) {
        super(component);
    }

    @Override
    protected int getTitle() {
        return R.string.task_top;
    }

    @Override
    protected int getIndex() {
        return 6;
    }

}
