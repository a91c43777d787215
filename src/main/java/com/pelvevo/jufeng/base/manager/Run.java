/*
 * Runnable with an empty run(); ThreadManager.exe() accepts this type.
 */
package com.pelvevo.jufeng.base.manager;

/**
 * 耗时操作工具
 * */

public class Run implements Runnable{
    public Run() {
    }

    public void run() {
    }
}
