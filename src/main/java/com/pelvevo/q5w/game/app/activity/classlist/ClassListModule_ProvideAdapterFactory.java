package com.pelvevo.q5w.game.app.activity.classlist;

import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Observable;

/**
 * Dagger factory for ClassListModule.provideAdapter(), written in the style of the generated ones.
 */
public final class ClassListModule_ProvideAdapterFactory implements Factory<RecyclerView.Adapter> {
  private final ClassListModule module;

  public ClassListModule_ProvideAdapterFactory(ClassListModule module) {
    this.module = module;
  }

  @Override
  public RecyclerView.Adapter get() {
    return proxyProvideAdapter(module);
  }

  public static ClassListModule_ProvideAdapterFactory create(ClassListModule module) {
    return new ClassListModule_ProvideAdapterFactory(module);
  }

  public static RecyclerView.Adapter proxyProvideAdapter(ClassListModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
