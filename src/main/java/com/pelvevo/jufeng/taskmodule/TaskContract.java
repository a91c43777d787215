package com.pelvevo.jufeng.taskmodule;

import android.widget.LinearLayout;

import com.pelvevo.jufeng.taskmodule.bean.TaskBean;

import java.util.List;
import java.util.Map;

/**
 * 任务页面与其数据的约定。
 */
public interface TaskContract {

    interface View {
        /**
         * 打开某组任务的列表页。
         */
        void showItem(int id);

        /**
         * 返回：列表页回到总览，总览关闭页面。
         */
        void back();
    }

    interface Presenter {
        /**
         * 填写标题栏（返回键与标题）；list 为真时是列表页的标题栏。
         */
        void setTitleView(LinearLayout title, boolean list);

        /**
         * 组id（1,2,3,4,6）到该组任务的表；同一组的列表对象一直不变，重新加载只换其内容。
         */
        Map<Integer, List<TaskBean>> getDataMap();

        /**
         * 从后台加载任务，完成后在主线程运行 done。
         */
        void loadDataView(Runnable done);

        /**
         * 重新加载任务后打开标题为 name（字符串资源）的组的列表页，再在主线程运行 done。
         */
        void openItem(int name, Runnable done);
    }
}
