package com.pelvevo.jufeng.taskmodule;

import com.pelvevo.jufeng.taskmodule.fragment.TaskBaseFragment;
import com.pelvevo.jufeng.taskmodule.fragment.TaskBaseFragment_MembersInjector;
import com.pelvevo.jufeng.taskmodule.fragment.TaskFragment;
import com.pelvevo.jufeng.taskmodule.fragment.TaskFragment_MembersInjector;

import dagger.internal.Preconditions;

/**
 * Written by hand in the form of Dagger's generated component (no annotation processing in this
 * build). Each injection asks the module again; the module hands out its one presenter.
 */
public final class DaggerTaskComponent implements TaskComponent {
  private TaskModule taskModule;

  private DaggerTaskComponent(Builder builder) {
    this.taskModule = builder.taskModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(TaskBaseFragment fragment) {
    TaskBaseFragment_MembersInjector.injectPresenter(fragment, Preconditions.checkNotNull(
        taskModule.providePresenter(), "Cannot return null from a non-@Nullable @Provides method"));
  }

  @Override
  public void inject(TaskFragment fragment) {
    TaskFragment_MembersInjector.injectPresenter(fragment, Preconditions.checkNotNull(
        taskModule.providePresenter(), "Cannot return null from a non-@Nullable @Provides method"));
    TaskFragment_MembersInjector.injectData(fragment, Preconditions.checkNotNull(
        taskModule.provideData(), "Cannot return null from a non-@Nullable @Provides method"));
  }

  public static final class Builder {
    private TaskModule taskModule;

    private Builder() {
    }

    /**
     * The module needs the view, so there is no default one.
     */
    public TaskComponent build() {
      if (taskModule == null) {
        throw new IllegalStateException(TaskModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerTaskComponent(this);
    }

    public Builder taskModule(TaskModule taskModule) {
      this.taskModule = Preconditions.checkNotNull(taskModule);
      return this;
    }
  }
}
