/*
 * Dagger factory for ClassifyModule.provideclassListBean. get and provideInstance pass through to
 * proxyProvideclassListBean, which calls the module and refuses a null result.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play.classify;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClassifyModule_ProvideclassListBeanFactory implements Factory<ClassifyBean> {
  private final ClassifyModule module;

  public ClassifyModule_ProvideclassListBeanFactory(ClassifyModule module) {
    this.module = module;
  }

  @Override
  public ClassifyBean get() {
    // Nothing is cached: every get builds a new ClassifyBean through the module.
    return provideInstance(module);
  }

  public static ClassifyBean provideInstance(ClassifyModule module) {
    return proxyProvideclassListBean(module);
  }

  public static ClassifyModule_ProvideclassListBeanFactory create(ClassifyModule module) {
    return new ClassifyModule_ProvideclassListBeanFactory(module);
  }

  public static ClassifyBean proxyProvideclassListBean(ClassifyModule instance) {
    // This throws with the given message if the module method returns null.
    return Preconditions.checkNotNull(
        instance.provideclassListBean(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
