/*
 * Fills the three injected fields of a ClassListFragment from providers, in the order observable,
 * bean, adapter. Each injectMembers call takes one value from every provider. The static inject
 * methods each set one field directly, which needs package access to those fields.
 */
package com.pelvevo.q5w.game.app.activity.classlist;

import android.support.v7.widget.RecyclerView;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;

public final class ClassListFragment_MembersInjector implements MembersInjector<ClassListFragment> {
    private final Provider<Observable<String>> mObservableProvider;

    private final Provider<ClassListBean> mClassListBeanProvider;

    private final Provider<RecyclerView.Adapter> mAdapterProvider;

    public ClassListFragment_MembersInjector(Provider<Observable<String>> mObservableProvider,
            Provider<ClassListBean> mClassListBeanProvider,
            Provider<RecyclerView.Adapter> mAdapterProvider) {
        this.mObservableProvider = mObservableProvider;
        this.mClassListBeanProvider = mClassListBeanProvider;
        this.mAdapterProvider = mAdapterProvider;
    }

    /**
     * Static factory that does the same as the constructor.
     */
    public static MembersInjector<ClassListFragment> create(
            Provider<Observable<String>> mObservableProvider,
            Provider<ClassListBean> mClassListBeanProvider,
            Provider<RecyclerView.Adapter> mAdapterProvider) {
        return new ClassListFragment_MembersInjector(
                mObservableProvider, mClassListBeanProvider, mAdapterProvider);
    }

    @Override
    public void injectMembers(ClassListFragment instance) {
        // The bean and the adapter come from separate provider calls; they share data only through
        // the list each is built on.
        injectMObservable(instance, mObservableProvider.get());
        injectMClassListBean(instance, mClassListBeanProvider.get());
        injectMAdapter(instance, mAdapterProvider.get());
    }

    public static void injectMObservable(
            ClassListFragment instance, Observable<String> mObservable) {
        instance.mObservable = mObservable;
    }

    public static void injectMClassListBean(
            ClassListFragment instance, ClassListBean mClassListBean) {
        instance.mClassListBean = mClassListBean;
    }

    public static void injectMAdapter(
            ClassListFragment instance, RecyclerView.Adapter mAdapter) {
        instance.mAdapter = mAdapter;
    }
}
