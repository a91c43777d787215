package com.pelvevo.jufeng.taskmodule;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvevo.jufeng.base.data.AllPublicData;
import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.base.manager.Run;
import com.pelvevo.jufeng.base.manager.ThreadManager;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.taskmodule.bean.TaskBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务数据：按组从后台取任务（sign=task_list，返回 {"组id":[任务..]}），并打开各组的列表页。
 */
public class TaskPresenter implements TaskContract.Presenter {
    //任务组
    private static final int[] GROUPS = {1, 2, 3, 4, 6};
    //各组的标题（字符串资源），与 GROUPS 一一对应
    private static final int[] NAMES = {R.string.task_list_1, R.string.task_list_2, R.string.task_list_3, R.string.task_list_4, R.string.task_list_6};
    private final TaskContract.View mView;
    private final Map<Integer, List<TaskBean>> mDataMap = new HashMap<>();

    public TaskPresenter(TaskContract.View view) {
        mView = view;
        for (int id : GROUPS) {
            mDataMap.put(id, new ArrayList<>());
        }
    }

    @Override
    public void setTitleView(LinearLayout title, boolean list) {
        title.removeAllViews();
        TextView back = new TextView(title.getContext());
        back.setText("<");
        back.setTextSize(20);
        back.setGravity(Gravity.CENTER);
        back.setPadding(30, 10, 30, 10);
        back.setOnClickListener(v -> mView.back());
        title.addView(back);
    }

    @Override
    public Map<Integer, List<TaskBean>> getDataMap() {
        return mDataMap;
    }

    @Override
    public void loadDataView(Runnable done) {
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                Map<String, List<TaskBean>> groups = load();
                ThreadManager.init().main(() -> {
                    apply(groups);
                    done.run();
                });
            }
        });
    }

    @Override
    public void openItem(int name, Runnable done) {
        loadDataView(() -> {
            for (int ind = 0; ind < GROUPS.length; ind++) {
                if (NAMES[ind] == name) {
                    mView.showItem(GROUPS[ind]);
                }
            }
            done.run();
        });
    }

    /**
     * 取当前用户的任务，失败时为 null。
     */
    private Map<String, List<TaskBean>> load() {
        UserInfor user = UserInfor.init(false);
        String back = RouterList.get().value("data_http_get_callback").callBack(String.class,
                AllPublicData.RequestUrl + "?sign=task_list&user_id=" + user.getUserid() + AllPublicData.RequestSuffix);
        try {
            return new Gson().fromJson(back, new TypeToken<Map<String, List<TaskBean>>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 换入新取到的任务（主线程，列表页的适配器持有这些列表）；没取到的组保持原样。
     */
    private void apply(Map<String, List<TaskBean>> groups) {
        if (groups == null) {
            return;
        }
        for (int id : GROUPS) {
            List<TaskBean> beans = groups.get(String.valueOf(id));
            if (beans != null) {
                List<TaskBean> list = mDataMap.get(id);
                list.clear();
                list.addAll(beans);
            }
        }
    }
}
