/*
 * Dagger factory for ClassifyModule.provideObservable. get, provideInstance and
 * proxyProvideObservable all end in one call to the module method, and a null result is rejected.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play.classify;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Observable;

public final class ClassifyModule_ProvideObservableFactory implements Factory<Observable<String>> {
  private final ClassifyModule module;

  public ClassifyModule_ProvideObservableFactory(ClassifyModule module) {
    this.module = module;
  }

  @Override
  public Observable<String> get() {
    // The module is called again on every get, so each caller receives a new Observable and
    // therefore its own request.
    return provideInstance(module);
  }

  public static Observable<String> provideInstance(ClassifyModule module) {
    return proxyProvideObservable(module);
  }

  public static ClassifyModule_ProvideObservableFactory create(ClassifyModule module) {
    return new ClassifyModule_ProvideObservableFactory(module);
  }

  public static Observable<String> proxyProvideObservable(ClassifyModule instance) {
    // A null from provideObservable throws here with this message instead of being injected.
    return Preconditions.checkNotNull(
        instance.provideObservable(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
