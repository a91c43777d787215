/*
 * Shows the task hub: a header with the user's avatar, nickname and points, and one summary row
 * per task group read from the presenter's data map. Once the presenter runs the load callback,
 * drawView creates or updates a row for groups 6, 2, 1, 3 and 4. The rows are then re-sorted so
 * groups with open tasks come first, empty groups next and finished groups last. Each non-empty
 * row stores its name string id as its tag, and tapping it passes that id to presenter.openItem
 * while a loading animation runs until the callback. onResume re-reads the points, so the header
 * is refreshed each time the screen resumes.
 */
package com.pelvevo.jufeng.taskmodule.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.base.view.LoadingAnim;
import com.pelvevo.jufeng.taskmodule.R;
import com.pelvevo.jufeng.taskmodule.TaskComponent;
import com.pelvevo.jufeng.taskmodule.TaskContract;
import com.pelvevo.jufeng.taskmodule.bean.TaskBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@SuppressLint("ValidFragment")
public class TaskFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "TaskFragment";
    private LinearLayout mUndoneLL;
    private ImageView mIconIV;
    private TextView mNameTV;
    private TextView mNumberTV;


    @Inject
    TaskContract.Presenter presenter;

    @Inject
    String data;

    private LoadingAnim loadingAnim;


    private LinearLayout mTitleLL;

    public TaskFragment(TaskComponent taskComponent) {
        taskComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_task, null);

        mIconIV = (ImageView) view.findViewById(R.id.task_icon);
        mNameTV = (TextView) view.findViewById(R.id.task_name);
        mNumberTV = (TextView) view.findViewById(R.id.task_integral_number);
        mUndoneLL = (LinearLayout) view.findViewById(R.id.task_item_undone);
        mTitleLL = (LinearLayout) view.findViewById(R.id.task_title_cont);

        loadingAnim = LoadingAnim.init(getActivity());
        UserInfor user = UserInfor.init(false);

        // Glide's memory cache is skipped for the avatar, so it is not taken from memory.
        Glide.with(this).load(user.getHaedIcon()).apply(RequestOptions.skipMemoryCacheOf(true)).into(mIconIV);
        mNameTV.setText(user.getNick());

        mNumberTV.setText(user.getPoints());

        // Passes false here, where the list title rows pass true.
        presenter.setTitleView(mTitleLL, false);
        // The body touches views, so it needs the main thread; the presenter decides when it runs.
        presenter.loadDataView(new Runnable() {
            @Override
            public synchronized void run() {
                // Groups are drawn in the order 6, 2, 1, 3, 4, and the stable sort below keeps
                // that order among rows in the same state.
                drawView(6, R.string.task_list_6, R.string.task_list_3_cont);
                drawView(2, R.string.task_list_2, R.string.task_list_2_cont);
                drawView(1, R.string.task_list_1, R.string.task_list_1_cont);
                drawView(3, R.string.task_list_3, R.string.task_list_3_cont);
                drawView(4, R.string.task_list_4, R.string.task_list_4_cont);
                loadingAnim.close();
                Log.i(TAG, "onCreateView: draw data");
                // Rows are pulled out, sorted and re-added because a LinearLayout shows its
                // children in insertion order.
                ArrayList<View> views = new ArrayList<>();
                for (int ind = 0; ind < mUndoneLL.getChildCount(); ind++) {
                    views.add(mUndoneLL.getChildAt(ind));
                }
                mUndoneLL.removeAllViews();
                // Sorts descending by state tag: 1 (some open) before 0 (empty) before -1 (all
                // finished). Collections.sort is stable, so if groups 2, 1 and 3 are open,
                // finished and open, they end up as 2, 3, 1.
                Collections.sort(views, (o1, o2) -> {
                    int ind1 = (int) o1.getTag(R.id.task_item_name);
                    int ind2 = (int) o2.getTag(R.id.task_item_name);
                    return ind2 - ind1;
                });
                for (int ind = 0; ind < views.size(); ind++) {
                    mUndoneLL.addView(views.get(ind));
                }
            }
        });
        return view;
    }

    /**
     * Sums every POINT reward across the group's tasks. Rewards of 10 and 5 on two tasks give 15,
     * which fills the row's detail string.
     */
    private int obtainPointsNumber(List<TaskBean> taskBeans) {
        int points = 0;
        for (TaskBean taskBean : taskBeans) {
            for (TaskBean.RewardBean rewardBean : taskBean.getReward()) {
                if ("POINT".equals(rewardBean.getName())) {
                    points += Integer.valueOf(rewardBean.getValue());
                }
            }
        }
        return points;
    }

    /**
     * Counts tasks whose done is not 2, the state TaskHolder shows with only the image, and a
     * count of zero marks the group finished. Done values 0, 1 and 2 give a count of 2.
     */
    private int unDone(List<TaskBean> taskBeans) {
        int done = 0;
        for (TaskBean taskBean : taskBeans) {
            if (taskBean.getDone() != 2) {
                done++;
            }
        }

        return done;
    }

    /**
     * Creates or refreshes the summary row for a group. The row's view id is set to the group id,
     * so later calls find and reuse it instead of adding a duplicate.
     */
    private synchronized void drawView(int id, @StringRes int name, @StringRes int cont) {

        // getResources and getContext need an attached fragment, so drawing stops if the callback
        // arrives after the fragment detaches.
        if (!isAdded()) {
            return;
        }
        Map<Integer, List<TaskBean>> dataMap = presenter.getDataMap();
        List<TaskBean> taskBeans = dataMap.get(id);
        // A group missing from the map gets no row, while a group with an empty list gets a
        // placeholder row.
        if (taskBeans == null) {
            return;
        }
        View view = null;
        for (int ind = 0; ind < mUndoneLL.getChildCount(); ind++) {
            View child = mUndoneLL.getChildAt(ind);
            if (child.getId() == id) {
                view = child;
                break;
            }
        }

        int done = unDone(taskBeans);

        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_task, null);
            view.setId(id);
            mUndoneLL.addView(view);
        }
        // An empty group gets a no-tasks text, a no-tasks icon and state tag 0. It returns before
        // the name tag and click listener are set.
        if (taskBeans.size() == 0) {
            ((TextView) view.findViewById(R.id.task_item_name)).setText(name);
            ((TextView) view.findViewById(R.id.task_item_cont)).setText(String.format(getResources().getString(R.string.task_list_no_cont), getResources().getString(name)));
            ((ImageView) view.findViewById(R.id.task_item_done_over)).setImageResource(R.mipmap.task_none);
            view.setTag(R.id.task_item_name, 0);
            return;
        }
        ((TextView) view.findViewById(R.id.task_item_name)).setText(name);

        ((TextView) view.findViewById(R.id.task_item_cont)).setText(String.format(getResources().getString(cont), obtainPointsNumber(taskBeans) + ""));
        if (done != 0) {
            // some tasks still open
            view.findViewById(R.id.task_item_done_over).setVisibility(View.GONE);
            view.setBackgroundColor(Color.WHITE);
            view.setTag(R.id.task_item_name, 1);
        } else {
            // all tasks finished
            view.setBackgroundColor(0x19000000);
            view.findViewById(R.id.task_item_done_over).setVisibility(View.VISIBLE);
            view.setTag(R.id.task_item_name, -1);
        }

        // The name string id doubles as the click tag that onClick reads.
        view.setTag(name);
        view.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfor user = UserInfor.init(false);
        mNumberTV.setText(user.getPoints());
    }

    @Override
    public void onClick(View v) {
        // Reads the string resource id that drawView stored and passes it to the presenter as the
        // item to open.
        int tag = (int) v.getTag();
        loadingAnim.reStart(getActivity());
        presenter.openItem(tag, () -> {
            loadingAnim.close();
        });
    }
}
