/*
 * Base handler with do-nothing defaults; subclasses override only the calls they support, and an
 * unoverridden callRun or callBack returns null.
 */
package com.pelvevo.jufeng.routing;

import com.pelvevo.jufeng.routing.expand.RunableED;

public abstract class RouterOpen {
    public void open(Object... list) {}
    public void runBack(Runnable runnable, Object... list) {}
    public<T> T  callRun(RunableED runnable, Object... list) {return null;}
    public<T> T  callBack(Class<T> t, Object... list) {return null;}
}
