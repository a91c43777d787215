/*
 * Holds the state of one download task: its name, URL, status, speed, progress, total size and the
 * DownloadUtil that handles it. The total size is read once, when the task is created.
 */
package com.pelvevo.q5w.app.filedown;

import com.pelvevo.q5w.app.tools.FileModify;

public class DownTask {
   
    
    private String downName;                //任务的名字
    private String downUrl;                    //任务下载url地址
    private int    DownState=0;                //下载状态
    private int    NowSpeed=0;                //当前下载速度
    private long    NowRate=0;                //下载到的进度
    private long    FileAllSize=0;            //文件总大小
    /**
     * Package-private and null until setmDownloadUtil is called.
     */
    DownloadUtil mDownloadUtil;                //下载处理类
    
    //创建一个任务
    public DownTask(String downName,String downUrl)
    {
        this.downName  = downName;
        this.downUrl   = downUrl;
        // Computed only here, so getFileAllSize returns this value even if the file behind the URL
        // changes later.
        this.FileAllSize =FileModify.GetFileAllSize(downUrl);
    }
    
    //获取任务Url
    public String getDownUrl()
    {
        return downUrl;
    }
    
    //获取任务的下载状态
    public int getDownState()
    {
        return DownState;
    }
    
    //设置任务的下载状态
    public void setDownState(int DownState)
    {
        this.DownState=DownState;
    } 
    
    //获取任务的下载速度
    public int getNowSpeed()
    {
        return NowSpeed;
    }
    
    //设置任务的下载速度
    public void setNowSpeed(int NowSpeed)
    {
        this.NowSpeed=NowSpeed;
    }
    //获取任务下载到的进度
    public long getNowRate()
    {
        return NowRate;
    }
    
    //设置任务下载的进度
    public void setNowRate(long NowRate)
    {
        this.NowRate=NowRate;
    }
    
    //获取任务文件总大小
    public long getFileAllSize()
    {
        return FileAllSize;
    }
    
    //设置下载处理者类
    public void setmDownloadUtil(DownloadUtil mDownloadUtil)
    {
        this.mDownloadUtil=mDownloadUtil;
    }
    
    //获取下载处理者类
    public DownloadUtil getmDownloadUtil()
    {
        return mDownloadUtil;
    }
    
    //获取任务名
    public String getDownName()
    {
        return downName;
    }
    
    
}
