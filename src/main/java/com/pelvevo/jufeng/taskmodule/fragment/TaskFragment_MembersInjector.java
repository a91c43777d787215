/*
 * Sets a TaskFragment's presenter and data fields from two Providers, calling each provider once
 * per injectMembers call, presenter first. The static helpers write the package-visible fields
 * directly and work without an injector instance.
 */
package com.pelvevo.jufeng.taskmodule.fragment;

import com.pelvevo.jufeng.taskmodule.TaskContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFragment_MembersInjector implements MembersInjector<TaskFragment> {
  private final Provider<TaskContract.Presenter> presenterProvider;

  /**
   * Supplies the String that is written into TaskFragment.data.
   */
  private final Provider<String> dataProvider;

  public TaskFragment_MembersInjector(
      Provider<TaskContract.Presenter> presenterProvider, Provider<String> dataProvider) {
    this.presenterProvider = presenterProvider;
    this.dataProvider = dataProvider;
  }

  public static MembersInjector<TaskFragment> create(
      Provider<TaskContract.Presenter> presenterProvider, Provider<String> dataProvider) {
    return new TaskFragment_MembersInjector(presenterProvider, dataProvider);
  }

  @Override
  public void injectMembers(TaskFragment instance) {
    injectPresenter(instance, presenterProvider.get());
    injectData(instance, dataProvider.get());
  }

  public static void injectPresenter(TaskFragment instance, TaskContract.Presenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectData(TaskFragment instance, String data) {
    instance.data = data;
  }
}
