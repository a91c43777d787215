package com.pelvevo.jufeng.taskmodule;

import com.pelvevo.jufeng.base.data.UserInfor;

import dagger.Module;
import dagger.Provides;

/**
 * 任务页面的依赖：所有任务页共用一个 Presenter（同一份任务数据）。
 */
@Module
public class TaskModule {
    private final TaskContract.Presenter mPresenter;

    public TaskModule(TaskContract.View view) {
        mPresenter = new TaskPresenter(view);
    }

    @Provides
    TaskContract.Presenter providePresenter() {
        return mPresenter;
    }

    /**
     * 当前用户id。
     */
    @Provides
    String provideData() {
        return UserInfor.userInfor.getUserid();
    }
}
