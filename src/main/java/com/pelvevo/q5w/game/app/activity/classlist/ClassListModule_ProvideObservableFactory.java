package com.pelvevo.q5w.game.app.activity.classlist;

import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Observable;

/**
 * Dagger factory for ClassListModule.provideObservable(), written in the style of the generated ones.
 */
public final class ClassListModule_ProvideObservableFactory implements Factory<Observable<String>> {
  private final ClassListModule module;

  public ClassListModule_ProvideObservableFactory(ClassListModule module) {
    this.module = module;
  }

  @Override
  public Observable<String> get() {
    return proxyProvideObservable(module);
  }

  public static ClassListModule_ProvideObservableFactory create(ClassListModule module) {
    return new ClassListModule_ProvideObservableFactory(module);
  }

  public static Observable<String> proxyProvideObservable(ClassListModule instance) {
    return Preconditions.checkNotNull(
        instance.provideObservable(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
