/*
 * Android service that fronts a shared download queue held in DownLoadLists: static methods add,
 * pause, delete and report tasks, while each created service registers a listener that can install
 * a finished APK. Tasks are saved under a "5qwan" folder on external storage and also recorded in
 * a local database through the static requestDb, which is only opened in onCreate. Waitinng and
 * Runinng coordinate through the isWait flag, and the obtain methods turn queue state into
 * '#'-joined strings.
 */
package com.pelvevo.q5w.app.filedown;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.tools.DbHelper;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.game.app.funcation.download.DeftListener;
import com.pelvevo.q5w.game.app.funcation.download.DownLoadLists;
import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.recycler.DownloadB;
import com.pelvevo.q5w.game.app.utils.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class DownManageService extends Service {
	public static DbHelper requestDb;
	private DeftListener listener;
	/**
	 * Set by Waitinng and cleared by Runinng; the delayed resume in Runinng reads it, so a
	 * Waitinng call within that second cancels the resume.
	 */
	static boolean isWait = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Pauses everything only while a running task exists and allows pausing; otherwise isWait
	 * stays as it was.
	 */
	public static void Waitinng() {
		if (DownLoadLists.getmRunBean() != null && DownLoadLists.getmRunBean().canPase) {
			isWait = true;
			DownLoadLists.AllPase();
		}
	}

	public static void Runinng() {
		isWait = false;
		ThreadManager.init().exe(new Run() {
			@Override
			public void exe() {
				// Resumes all tasks one second later, and only if no Waitinng call set isWait in
				// between.
				Observable.timer(1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
						if (isWait == false) {

							DownLoadLists.UnAllPase();
						}
					}
				});
			}
		});
	}

	@Override
	public void onCreate() {
		if (requestDb == null) {
			// Opened once per process and kept in a static field shared by all the static task
			// methods.
			requestDb = new DbHelper(MyAppcation.appContext.getApplicationContext(), "q5wanappdata.db", null, 1);
		}
		// Each created service registers its own listener, which its onDestroy removes again.
		listener = new DeftListener() {
			public static final String TAG = "DownloadListener";

			@Override
			public void success(FileBean copy) {
				Log.i(TAG, copy.toString());
				// Installs the file at save path plus "/" plus file name only when the routed
				// value reads exactly "on".
				if ("on".equals(RouterList.get().value("data_local_pull").callBack(String.class, "on", "auto_install"))) {
					FileModify.InStallApk(DownManageService.this, copy.mSaveFilePath + "/" + copy.mFileName);
				}
				String s = "down" + copy.mFileName;
			}
		};
		DownLoadLists.setListener(listener);


		super.onCreate();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener this instance added in onCreate.
		DownLoadLists.removeListener(listener);
	}


	/**
	 * Joins waiting file names with '#' and drops the trailing '#': names a and b give "a#b", and
	 * an empty list gives "".
	 */
	public static String obtainWait() {
		StringBuffer buffer = new StringBuffer();
		for (FileBean downLoadBean : DownLoadLists.getmWaitList()) {
			buffer.append(downLoadBean.mFileName).append("#");
		}
		if (buffer.indexOf("#", 0) != -1) {
			if (buffer.lastIndexOf("#") == buffer.length() - 1) {
				buffer.delete(buffer.length() - 1, buffer.length());
			}
		}
		return buffer.toString();
	}

	public static String obtainPase() {
		StringBuffer buffer = new StringBuffer();
		for (FileBean downLoadBean : DownLoadLists.getmPaseList()) {
			buffer.append(downLoadBean.mFileName).append("#");
		}
		if (buffer.indexOf("#", 0) != -1) {
			if (buffer.lastIndexOf("#") == buffer.length() - 1) {
				buffer.delete(buffer.length() - 1, buffer.length());
			}
		}
		return buffer.toString();
	}

	public static String obtainRun() {
		if (DownLoadLists.getmRunBean() != null) {
			FileBean downLoadBean = DownLoadLists.getmRunBean();
			if (downLoadBean != null) {
				long size = downLoadBean.getSize();
				// Result is name#speed/s#downloaded#total, where speed is the growth since the
				// previous call (kept in downSize): 1,048,576 bytes before and 3,145,728 now give
				// V(2,097,152), which is "2.0M".
				String s = downLoadBean.mFileName + "#" + V(size - downSize) + "/s#" + size + "#" + downLoadBean.mFileSize;
				downSize = size;
				return s;
			}
		}
		return "";
	}
	private static long downSize = 0;

	/**
	 * Truncates to two decimals using long division first: 1536 gives 153600/1024 = 150, then
	 * 1.5K; values under 1024, negatives included, print as bytes.
	 */
	public static String V(long v) {
		String v1 = "";
		if (v / 1024 / 1024 / 1024 >= 1) {
			v1 = ((int) ((v / 1024 / 1024 / 10.24))) / 100.0f + "G";
		} else if (v / 1024 / 1024 >= 1) {
			v1 = ((int) ((v / 1024 / 10.24))) / 100.0f + "M";
		} else if (v / 1024 >= 1) {
			v1 = ((int) (v / 10.24)) / 100.0f + "K";
		} else if (v < 1024) {
			v1 = v + "B";
		}

		return v1;
	}

	/**
	 * Runs on the thread pool and silently skips the task when the name or URL is empty.
	 */
	public static void AddDownTask(final String appname, final String strUrl) {
		ThreadManager.init().exe(new Run() {
			@Override
			public void exe() {
				if (!TextUtils.isEmpty(appname) && !TextUtils.isEmpty(strUrl)) {
					AddDownTask(appname, strUrl, true);
				}
			}
		});
	}

	/**
	 * Synchronized so concurrent adds reach the queue and database one at a time; the stored
	 * record starts with its three numeric fields at zero.
	 */
	public static synchronized void AddDownTask(String appname, String strUrl, boolean canPase) {
		DownLoadLists.add(new FileBean(strUrl, // 下载路径
				appname,
				new File(Environment.getExternalStorageDirectory(), "5qwan").getAbsolutePath(), // 文件保存路径
				canPase));

		String datas = "sign=DownData&packname=" + appname + "&page=0";
		String reqData = appname + "|0|0|0";
		FileModify.SaveDataLoca(reqData, datas, requestDb);
	}

	/**
	 * Returns true as soon as the URL is known, before the pause itself runs on the worker thread.
	 */
	public static boolean paseDownTask(final String appname) {
		final String url = DownLoadLists.getUrl(appname);
		if (!TextUtils.isEmpty(url)) {
			ThreadManager.init().exe(new Run() {
				@Override
				public void exe() {
					DownLoadLists.pase(new FileBean(url, appname, ""));
				}
			});
			return true;
		} else {
			return false;
		}
	}

	public static void delDownTask(String appname) {
		String url = DownLoadLists.getUrl(appname);
		if (!TextUtils.isEmpty(url)) {
			// Built as a lookup key with an empty save path.
			FileBean o = new FileBean(url, appname, "");
			if (DownLoadLists.getmPaseList().contains(o)) {
				DownLoadLists.getmPaseList().remove(o);
			}
		}
		// The queue removal happens only while the running task allows pausing.
		if (DownLoadLists.getmRunBean() != null && DownLoadLists.getmRunBean().canPase && !TextUtils.isEmpty(url)) {
			DownLoadLists.remove(new FileBean(url, appname, ""));
		}
	}

	public static void removeTask(String url, String appname) {
		DownLoadLists.remove(new FileBean(url, appname, ""));
	}

	public static CharSequence getUrl(String hosts) {
		return DownLoadLists.getUrl(hosts);
	}

	/**
	 * Hands the paused entry to DownLoadLists on the thread pool instead of the calling thread.
	 */
	public static void addPase(final DownloadB data) {
		ThreadManager.init().exe(new Run() {
			@Override
			public void exe() {
				DownLoadLists.addPase(data);
			}
		});
	}
}
