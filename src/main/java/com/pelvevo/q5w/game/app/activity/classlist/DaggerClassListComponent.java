package com.pelvevo.q5w.game.app.activity.classlist;

import dagger.internal.Preconditions;

/**
 * Dagger component for ClassListFragment, written in the style of the generated ones. It holds no
 * scoped state: each injection calls the module methods again.
 */
public final class DaggerClassListComponent implements ClassListComponent {
  private ClassListModule classListModule;

  private DaggerClassListComponent(Builder builder) {
    this.classListModule = builder.classListModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ClassListFragment fragment) {
    injectClassListFragment(fragment);
  }

  private ClassListFragment injectClassListFragment(ClassListFragment instance) {
    ClassListFragment_MembersInjector.injectMObservable(
        instance, ClassListModule_ProvideObservableFactory.proxyProvideObservable(classListModule));
    ClassListFragment_MembersInjector.injectMClassListBean(
        instance, ClassListModule_ProvideClassListBeanFactory.proxyProvideClassListBean(classListModule));
    ClassListFragment_MembersInjector.injectMAdapter(
        instance, ClassListModule_ProvideAdapterFactory.proxyProvideAdapter(classListModule));
    return instance;
  }

  public static final class Builder {
    private ClassListModule classListModule;

    private Builder() {
    }

    /**
     * ClassListModule has no default constructor, so it must have been set.
     */
    public ClassListComponent build() {
      if (classListModule == null) {
        throw new IllegalStateException(ClassListModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerClassListComponent(this);
    }

    public Builder classListModule(ClassListModule classListModule) {
      this.classListModule = Preconditions.checkNotNull(classListModule);
      return this;
    }
  }
}
