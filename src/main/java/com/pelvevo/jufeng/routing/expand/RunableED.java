package com.pelvevo.jufeng.routing.expand;

/**
 * 带数据的Runnable：调用方放入 data，run() 把结果写回 data / bytes；object 携带附加对象。
 */
public abstract class RunableED implements Runnable {
    public String data;
    public byte[] bytes;
    public Object object;
}
