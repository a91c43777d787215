/*
 * Base task type for the thread pool. run() simply forwards to the subclass's exe(), so a Run can
 * be handed to any Runnable consumer, such as ThreadManager.exe or HandlerUtils.postMain. The uid
 * and runType fields are public and are set through chainable setters that return this. equals
 * treats two Runs as the same when their uid values match, whatever their type or subclass.
 */
package com.pelvevo.q5w.game.app.manager;

import com.pelvevo.q5w.game.app.utils.Log;

public abstract class Run implements Runnable{
    private static final String TAG = "Run";
    /**
     * Defaults to 0, so every Run whose uid is never set compares equal to every other such Run.
     */
    public long uid = 0;
    public int runType = 1;

    @Override
    public void run() {
        exe();
    }

    public Run setUid(long uid){
        this.uid = uid;
        return this;
    }

    public Run setType(int type){
        this.runType = type;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof  Run){
            return ((Run) obj).uid == uid;
        }
        return false;
    }

    public abstract void exe();


    private void printThread(boolean start){
        Thread mCurrentThread = Thread.currentThread();

        StringBuffer sb = new StringBuffer();
        sb.append("activeCount:" + Thread.activeCount() + "\n");
        sb.append("interrupted:" + Thread.interrupted() + "\n");
        // 当前线程属性信息的获取
        sb.append("Name:" + mCurrentThread.getName() + "\n");// 线程名称
        sb.append("Id:" + mCurrentThread.getId() + "\n");// 线程ID
        sb.append("Priority:"
                + mCurrentThread.getPriority() + "\n");// 线程优先级

        sb.append("State:" + mCurrentThread.getState() + "\n");// 线程状态，返回的是java.lang.Thread.State枚举值
        sb.append("isAlive:" + mCurrentThread.isAlive() + "\n");// 当前线程是否存活
        sb.append("isDaemon:" + mCurrentThread.isDaemon() + "\n");// 当前线程是否是守护线程
            sb.append("isInterrupted:" + mCurrentThread.isInterrupted() + "\n");// 当前线程是否被中断


        sb.append((start ? "startTime:" : "stopTime:") + System.currentTimeMillis() + "\n");// 毫秒定义
        sb.append("toString:" + mCurrentThread.toString() + "\n");
        Log.i("Run_ThreadInformation:", sb.toString());
    }
}
