/*
 * Keeps a static list of resumed activities, newest first, so routing code can reach the activity
 * currently in front. instance registers the lifecycle callbacks once and must run before get,
 * which returns null until then. onActivityResumed pushes to the front and onActivityPaused
 * removes, so the head of the list is the resumed activity.
 */
package com.pelvevo.jufeng.routing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public class ActivityTask {

    private static LinkedList<Activity> mLinkedList = new LinkedList<>();
    private static Application mApplication; //app
    private static ActivityTask mTask = null; //单例

    private ActivityTask() {}

    public static void instance(Application application) { //初始化
        if (mTask == null) {
            mTask = new ActivityTask();
            mApplication = application;
            mApplication.registerActivityLifecycleCallbacks(mTask.mCallBack);
        }
    }

    public static ActivityTask get() {
        return mTask;
    }

    /**
     * Throws NoSuchElementException when no activity is resumed, for example between one activity
     * pausing and the next resuming.
     */
    public Activity getAct() {
        return mLinkedList.getFirst();
    }

    /**
     * Unregisters the callbacks and removes every entry, because the loop runs for the size
     * captured before it starts.
     */
    public void unInstance() { //非正常状态还原
        mApplication.unregisterActivityLifecycleCallbacks(mCallBack);
        int size =  mLinkedList.size();
        for (int ind = 0; ind < size; ind++) {
            mLinkedList.removeFirst();
        }
    }

    private Application.ActivityLifecycleCallbacks mCallBack = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            mLinkedList.addFirst(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mLinkedList.remove(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

}
