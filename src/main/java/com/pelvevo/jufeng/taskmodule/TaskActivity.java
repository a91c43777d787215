package com.pelvevo.jufeng.taskmodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvevo.jufeng.taskmodule.fragment.TaskFourFragment;
import com.pelvevo.jufeng.taskmodule.fragment.TaskFragment;
import com.pelvevo.jufeng.taskmodule.fragment.TaskOneFragment;
import com.pelvevo.jufeng.taskmodule.fragment.TaskSixFragment;
import com.pelvevo.jufeng.taskmodule.fragment.TaskThreeFragment;
import com.pelvevo.jufeng.taskmodule.fragment.TaskTwoFragment;

/**
 * 任务页：总览 TaskFragment，点一组任务时打开该组的列表页（可返回）。
 */
public class TaskActivity extends AppCompatActivity implements TaskContract.View {
    private FrameLayout mContent;
    private TaskComponent mComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The task fragments are built with the component and cannot be re-created by the
        // fragment manager, so saved fragments are not restored.
        super.onCreate(null);
        mContent = new FrameLayout(this);
        mContent.setId(View.generateViewId());
        setContentView(mContent);
        mComponent = DaggerTaskComponent.builder().taskModule(new TaskModule(this)).build();
        getSupportFragmentManager().beginTransaction().add(mContent.getId(), new TaskFragment(mComponent)).commit();
    }

    @Override
    public void showItem(int id) {
        Fragment fragment;
        switch (id) {
            case 1:
                fragment = new TaskOneFragment(mComponent);
                break;
            case 2:
                fragment = new TaskTwoFragment(mComponent);
                break;
            case 3:
                fragment = new TaskThreeFragment(mComponent);
                break;
            case 4:
                fragment = new TaskFourFragment(mComponent);
                break;
            case 6:
                fragment = new TaskSixFragment(mComponent);
                break;
            default:
                return;
        }
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().replace(mContent.getId(), fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public void back() {
        onBackPressed();
    }
}
