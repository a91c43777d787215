/*
 * Dagger members injector for ClassifyFragment. It holds one provider per injected field, and
 * injectMembers takes a value from each and writes it into the fragment's field. The static inject
 * methods each do one such write, and DaggerClassifyCommponent also calls them directly.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play.classify;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;

public final class ClassifyFragment_MembersInjector implements MembersInjector<ClassifyFragment> {
  private final Provider<Observable<String>> mObservableProvider;

  private final Provider<ClassifyBean> mClassifyBeanProvider;

  public ClassifyFragment_MembersInjector(
      Provider<Observable<String>> mObservableProvider,
      Provider<ClassifyBean> mClassifyBeanProvider) {
    this.mObservableProvider = mObservableProvider;
    this.mClassifyBeanProvider = mClassifyBeanProvider;
  }

  public static MembersInjector<ClassifyFragment> create(
      Provider<Observable<String>> mObservableProvider,
      Provider<ClassifyBean> mClassifyBeanProvider) {
    return new ClassifyFragment_MembersInjector(mObservableProvider, mClassifyBeanProvider);
  }

  @Override
  public void injectMembers(ClassifyFragment instance) {
    // Each call takes a fresh value from each provider; nothing is cached here.
    injectMObservable(instance, mObservableProvider.get());
    injectMClassifyBean(instance, mClassifyBeanProvider.get());
  }

  public static void injectMObservable(
      ClassifyFragment instance, Observable<String> mObservable) {
    // This is a direct field write, which compiles only because the fragment's @Inject fields are
    // not private.
    instance.mObservable = mObservable;
  }

  public static void injectMClassifyBean(ClassifyFragment instance, ClassifyBean mClassifyBean) {
    instance.mClassifyBean = mClassifyBean;
  }
}
