/*
 * Static download queue that hands the DownloadFile worker one file at a time and keeps the rest
 * in a waiting list or a paused list. add, remove and pase move entries between these places,
 * notify the registered Listeners and save both lists to SharedPreference on a background thread.
 * startDownload gives the head of the waiting list to the worker when its slot is empty. Worker
 * events come back through the internal listener from getListener, which forwards them and starts
 * the next file.
 */
package com.pelvevo.q5w.game.app.funcation.download;

import android.os.Handler;

import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.recycler.DownloadB;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.SharedPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DownLoadLists {
    private static final String TAG = "DownLoadLists";
    private static final List<FileBean> mWaitList = new ArrayList<>();
    private static final List<FileBean> mPaseList = new ArrayList<>();
    public static long oldPar;
    private static boolean AllPase = false;
    /**
     * Outside callers are notified of every event; setListener skips a listener already present by
     * equals.
     */
    private static Vector<Listener> listeners = new Vector<>();
    private static DownloadFile download;

    static {
        // Restore all persisted entries into the paused list, then store them as the paused queue
        SharedPreference.ReadFileBean("mPaseList", mPaseList);
        SharedPreference.ReadFileBean("mWaitList", mPaseList);
        SharedPreference.ReadFileBean("mRun", mPaseList);
        // The run and wait keys are cleared after loading and the merged paused list is stored
        // back, so entries are not restored twice; add, remove and pase write the lists back.
        SharedPreference.CleanFileBean("mRun");
        SharedPreference.CleanFileBean("mWaitList");
        SharedPreference.SaveFileBean("mPaseList", mPaseList);
        // The internal listener must be attached here; without it, worker events would neither
        // reach listeners nor start the next queued file.
        download = DownloadFile.Init();
        download.setListener(getListener());
    }

    private Handler handler = new Handler();

    /**
     * The lock on mWaitList and the empty-slot check make a call while a file runs do nothing.
     * With two files waiting and none running, the first is removed, given to the worker and
     * started, and the second waits for a later event.
     */
    private static void startDownload() {
        synchronized (mWaitList) {
            if (mWaitList.size() > 0 && download.getFileBean() == null) {
                FileBean b = mWaitList.remove(0);
                download.add(b);
                download.start();
            }
        }
    }

    public static void setListener(Listener ls) {
        if (!listeners.contains(ls)) {
            listeners.add(ls);
        }
    }

    /**
     * Counts the running file, if any, plus both lists: one running, two paused and three waiting
     * gives 6.
     */
    public static int downloadNumber() {
        int size = 0;
        if (download.getFileBean() != null) {
            size++;
        }
        size += mPaseList.size();
        return size + mWaitList.size();
    }

    public static void AllPase() {
        AllPase = true;
    }

    public static synchronized void UnAllPase() {
        AllPase = false;
    }

    /**
     * Looks in the worker first, then the paused list, then the waiting list, matching on
     * mFileName, and returns copy() of the first hit, or null when nothing matches.
     */
    public static FileBean getBean(String host) {
        if (download.getBean() != null && download.getBean().mFileName.equals(host)) {
            return download.getBean().copy();
        }
        for (int i = 0; i < mPaseList.size(); i++) {
            FileBean temp = mPaseList.get(i);
            if (temp.mFileName.equals(host)) {
                return temp.copy();
            }
        }
        for (int i = 0; i < mWaitList.size(); i++) {
            FileBean temp = mWaitList.get(i);
            if (temp.mFileName.equals(host)) {
                return temp.copy();
            }
        }
        return null;
    }

    public static synchronized void add(final FileBean bean) {
        if (bean == null) {
            RuntimeException runtimeException = new RuntimeException("DownLoadLists add Object is null");
            throw runtimeException;
        }
        // Re-adding the running file changes nothing except repeating the start event to
        // listeners, and this branch skips the save below.
        if (bean.equals(download.getFileBean())) {
            Log.i(TAG, "正在运行对象，请不要重复添加");
            for (Listener listener : listeners) {
                listener.start(bean.copy());
            }
        } else {
            if (mWaitList.contains(bean)) {
                Log.i(TAG, "等待队列含有对象，");
            } else if (mPaseList.contains(bean)) {
                // The stored paused instance is moved rather than the argument, so the object
                // already kept in the list is the one that resumes.
                FileBean fileBean = mPaseList.get(mPaseList.indexOf(bean));
                mPaseList.remove(fileBean);
                mWaitList.add(fileBean);
                for (Listener listener : listeners) {
                    listener.addWrite(bean.copy());
                }
                Log.i(TAG, "暂停队列含有对象，转移进入等待");
            } else {
                for (Listener listener : listeners) {
                    listener.addWrite(bean.copy());
                }
                Log.i(TAG, "对象" + bean.mFileName + "添加成功");
                mWaitList.add(bean);
            }
            // Starts the new head at once when nothing is running; with a file running, the entry
            // waits for a worker event.
            startDownload();
            // The lists are written in a background task, so the saved state is whatever they hold
            // when that task runs.
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    SharedPreference.SaveFileBean("mPaseList", mPaseList);
                    SharedPreference.SaveFileBean("mWaitList", mWaitList);
                }
            });
        }
    }

    /**
     * Searches waiting, then paused, then the worker. A queued match notifies listeners with
     * remove and is then dropped, while a running match goes to the worker's remove without a
     * notification here. A bean found nowhere still causes both lists to be saved.
     */
    public static void remove(final FileBean bean) {
        if (mWaitList.contains(bean)) {
            Log.i(TAG, "等待队列移除" + bean.mFileName);
            for (Listener listener : listeners) {
                listener.remove(bean.copy());
            }
            mWaitList.remove(bean);
        } else if (mPaseList.contains(bean)) {
            Log.i(TAG, "暂停队列移除" + bean.mFileName);
            for (Listener listener : listeners) {
                listener.remove(bean.copy());
            }
            mPaseList.remove(bean);
        } else if (download.getFileBean() == null) {
            Log.i(TAG, "需要移除的对象不存在" + bean.mFileName);
        } else if (download.getFileBean().equals(bean)) {
            Log.i(TAG, "正在运行对象移除" + bean.mFileName);
            download.remove();
        }
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                SharedPreference.SaveFileBean("mPaseList", mPaseList);
                SharedPreference.SaveFileBean("mWaitList", mWaitList);
            }
        });
    }

    /**
     * A waiting file moves to the paused list and listeners get pase. The running file is paused
     * through the worker, whose pase event adds it to mPaseList. A file already paused only
     * repeats the event and returns before saving.
     */
    public static void pase(final FileBean bean) {
        if (mWaitList.contains(bean)) {
            Log.i(TAG, "从等待队列暂停对象" + bean.mFileName);
            FileBean fileBean = mWaitList.get(mWaitList.indexOf(bean));
            mWaitList.remove(fileBean);
            mPaseList.add(fileBean);
            for (Listener listener : listeners) {
                listener.pase(bean.copy());
            }
        } else if (bean.equals(download.getFileBean())) {
            Log.i(TAG, "从运行对象暂停对象" + bean.mFileName);
            download.pause();
        } else if (mPaseList.contains(bean)) {
            Log.i(TAG, "对象" + bean.mFileName + "存在于暂停队列");
            for (Listener listener : listeners) {
                listener.pase(bean.copy());
            }
            return;
        }
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                SharedPreference.SaveFileBean("mPaseList", mPaseList);
                SharedPreference.SaveFileBean("mWaitList", mWaitList);
            }
        });
    }

    /**
     * Unlike getBean, this checks waiting, then paused, then the worker, and returns an empty
     * string rather than null when no name matches.
     */
    public static String getUrl(String name) {
        for (FileBean b : mWaitList) {
            if (b.mFileName.equals(name)) {
                return b.url;
            }
        }
        for (FileBean b : mPaseList) {
            if (b.mFileName.equals(name)) {
                return b.url;
            }
        }
        FileBean d = download.getFileBean();
        if (d != null && d.mFileName.equals(name)) {
            return d.url;
        }
        return "";
    }

    /**
     * Returns the live list, so a caller's change alters the queue itself; addPase relies on this.
     */
    public static List<FileBean> getmWaitList() {
        return mWaitList;
    }

    public static List<FileBean> getmPaseList() {
        return mPaseList;
    }

    public static FileBean getmRunBean() {
        return download.getFileBean();
    }

    public static Listener getListener() {
        return new Listener() {
            @Override
            public void success(FileBean copy) {
                // Clearing the worker's slot first lets startDownload, which needs an empty slot,
                // hand over the next waiting file.
                download.add(null);
                for (Listener listener : listeners) {
                    listener.success(copy);
                }
                startDownload();
            }

            @Override
            public void pase(FileBean copy) {
                for (Listener listener : listeners) {
                    listener.pase(copy);
                }
                if (!mPaseList.contains(copy)) {
                    mPaseList.add(copy);
                }
                startDownload();
            }

            @Override
            public void start(FileBean copy) {
                for (Listener listener : listeners) {
                    listener.start(copy);
                }
            }

            // Unlike success, the slot is not cleared here, so the next file starts only if the
            // worker has already emptied it.
            @Override
            public void error(FileBean copy) {
                for (Listener listener : listeners) {
                    listener.error(copy);
                }
                startDownload();
            }

            @Override
            public void remove(FileBean copy) {
                for (Listener listener : listeners) {
                    listener.remove(copy);
                }
                startDownload();
            }

            @Override
            public void addWrite(FileBean copy) {
                for (Listener listener : listeners) {
                    listener.addWrite(copy);
                }
                // The worker's addWrite event appends the file to the waiting list unless it is
                // already there, but it does not call startDownload.
                if (!mWaitList.contains(copy)) {
                    mWaitList.add(copy);
                }
            }

            @Override
            public void merage(FileBean copy) {
                for (Listener listener : listeners) {
                    listener.merage(copy);
                }
            }
        };
    }

    public static void removeListener(Listener ls) {
        listeners.remove(ls);
    }

    /**
     * Empties both queues and drops every outside listener, then removes the running file and
     * ignores any exception. The saved lists are not rewritten here, and the internal listener on
     * the worker stays attached.
     */
    public static void clearAll() {
        mWaitList.clear();
        mPaseList.clear();
        listeners.clear();
        try {
            download.remove();
        } catch (Exception e) {

        }
    }

    /**
     * Adds d to the paused list as a FileBean if it is absent and sends pase, without saving the
     * lists or starting another file.
     */
    public static void addPase(DownloadB d) {
        if (!getmPaseList().contains(d)) {
            getmPaseList().add(d);
            for (Listener listener : listeners) {
                listener.pase(d.copy());
            }
        }
    }
}
