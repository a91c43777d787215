/*
 * Dagger module that supplies ClassifyFragment's dependencies: an Observable that posts the
 * "sign=GetTags" request and emits its reply, and a new ClassifyBean.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play.classify;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;

import dagger.Module;
import dagger.Provides;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Module
public class ClassifyModule {
    @Provides
    Observable<String> provideObservable() {
        // The POST runs once per subscription, on an io thread. The reply is delivered on the
        // Android main thread, so subscribers may change views.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=GetTags");
                subscriber.onNext(data);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    @Provides
    ClassifyBean provideclassListBean(){
     return  new ClassifyBean();
    }
}
