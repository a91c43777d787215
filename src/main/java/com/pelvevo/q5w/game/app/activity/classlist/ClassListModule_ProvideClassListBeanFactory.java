package com.pelvevo.q5w.game.app.activity.classlist;

import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Observable;

/**
 * Dagger factory for ClassListModule.provideClassListBean(), written in the style of the generated ones.
 */
public final class ClassListModule_ProvideClassListBeanFactory implements Factory<ClassListBean> {
  private final ClassListModule module;

  public ClassListModule_ProvideClassListBeanFactory(ClassListModule module) {
    this.module = module;
  }

  @Override
  public ClassListBean get() {
    return proxyProvideClassListBean(module);
  }

  public static ClassListModule_ProvideClassListBeanFactory create(ClassListModule module) {
    return new ClassListModule_ProvideClassListBeanFactory(module);
  }

  public static ClassListBean proxyProvideClassListBean(ClassListModule instance) {
    return Preconditions.checkNotNull(
        instance.provideClassListBean(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
