/*
 * Implements ClassifyCommponent by holding one ClassifyModule. On inject, it calls the module's
 * two provider methods through the factories' static proxies and writes the results into
 * ClassifyFragment's fields. The private constructor means instances come only through the nested
 * Builder, and build falls back to a new ClassifyModule when none was given.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play.classify;

import dagger.internal.Preconditions;

public final class DaggerClassifyCommponent implements ClassifyCommponent {
  private ClassifyModule classifyModule;

  private DaggerClassifyCommponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(), so it uses a default ClassifyModule.
   */
  public static ClassifyCommponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.classifyModule = builder.classifyModule;
  }

  @Override
  public void inject(ClassifyFragment classifyFragment) {
    injectClassifyFragment(classifyFragment);
  }

  private ClassifyFragment injectClassifyFragment(ClassifyFragment instance) {
    // Each inject call asks the module afresh, so two injections never share the Observable or the
    // ClassifyBean.
    ClassifyFragment_MembersInjector.injectMObservable(
        instance, ClassifyModule_ProvideObservableFactory.proxyProvideObservable(classifyModule));
    ClassifyFragment_MembersInjector.injectMClassifyBean(
        instance, ClassifyModule_ProvideclassListBeanFactory.proxyProvideclassListBean(classifyModule));
    return instance;
  }

  public static final class Builder {
    private ClassifyModule classifyModule;

    private Builder() {
    }

    public ClassifyCommponent build() {
      // Supplying a module is optional; without one, a default ClassifyModule is made here.
      if (classifyModule == null) {
        this.classifyModule = new ClassifyModule();
      }
      return new DaggerClassifyCommponent(this);
    }

    public Builder classifyModule(ClassifyModule classifyModule) {
      // Passing null throws here at once, not later at build time.
      this.classifyModule = Preconditions.checkNotNull(classifyModule);
      return this;
    }
  }
}
