package com.pelvevo.jufeng.taskmodule;

import com.pelvevo.jufeng.taskmodule.fragment.TaskBaseFragment;
import com.pelvevo.jufeng.taskmodule.fragment.TaskFragment;

import dagger.Component;

@Component(modules = TaskModule.class)
public interface TaskComponent {
    void inject(TaskBaseFragment fragment);

    void inject(TaskFragment fragment);
}
