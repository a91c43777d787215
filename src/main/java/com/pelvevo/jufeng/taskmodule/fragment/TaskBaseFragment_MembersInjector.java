/*
 * Sets a TaskBaseFragment's presenter field from a Provider, fetching one presenter from the
 * provider on each injectMembers call.
 */
package com.pelvevo.jufeng.taskmodule.fragment;

import com.pelvevo.jufeng.taskmodule.TaskContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskBaseFragment_MembersInjector implements MembersInjector<TaskBaseFragment> {
  private final Provider<TaskContract.Presenter> presenterProvider;

  public TaskBaseFragment_MembersInjector(Provider<TaskContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TaskBaseFragment> create(Provider<TaskContract.Presenter> presenterProvider) {
    return new TaskBaseFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TaskBaseFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes the package-visible field directly, so it works without an injector instance.
   */
  public static void injectPresenter(TaskBaseFragment instance, TaskContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
