/*
 * Checks for and installs updates to the app itself. run does blocking network work, so it belongs
 * on a worker thread. It asks the server for this host's version data and compares it with the
 * installed version. It then reports that the app is up to date, shows a forced-update dialog that
 * hands the download to DownManageService, or shows an optional dialog with cancel, ignore and
 * update. upPro downloads the APK, updates a progress dialog every 500 ms and installs the file
 * when the download succeeds.
 */
package com.pelvevo.q5w.app.App;

import aixi.anlain.filedownload.DownloadListenerDefault;
import aixi.anlain.filedownload.bean.DownloadBean;
import aixi.anlain.filedownload.utils.Http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.View;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.game.app.funcation.download.DownLoadLists;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.utils.Formate;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 自身更新
 *
 */

@SuppressLint("SdCardPath")
public class UpAppData implements Runnable {

    private static final String TAG = "UpAppData";

    private String appName;
    /**
     * Passed through to DownManageService.AddDownTask for the forced update.
     */
    private boolean canPase;
    /**
     * When true, the "already latest" notice is suppressed, and so is the optional dialog for a
     * version the user chose to ignore.
     */
    public boolean isSilence;
    Context context;

    public UpAppData(Context context, String appName, boolean ispase,boolean isSilence) {
        this.context = context;
        this.appName = appName;
        canPase = ispase;
        this.isSilence = isSilence;
    }

    @Override
    public void run() {
        HttpURLConnection httpUrl = null;
        try {
            URL url = new URL(AllPublicData.RequestUrl + "?sign=GetAppVersion&host=" + appName + "&key=123&channel=" + AllPublicData.Channel);
            httpUrl = (HttpURLConnection) url.openConnection();
            // 设置超时间为4秒
            httpUrl.setConnectTimeout(4 * 1000);
            httpUrl.setRequestProperty("accept", "*/*");
            httpUrl.setRequestProperty("connection", "Keep-Alive");
            httpUrl.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            httpUrl.setDoInput(true);
            httpUrl.connect();

            InputStream inputStream = httpUrl.getInputStream();

            StringWriter data = new StringWriter();
            // Reads the whole body into a string. The keys versions, address and upContent are
            // required, and if one is missing getString throws JSONException, which is handled
            // below.
            Formate.copyIo(inputStream, data);
            JSONObject jsonObject = new JSONObject(data.toString());
            String http_version = jsonObject.getString("versions");
            String version = FileModify.getVersion(context);
            int upDataState = compareVersion(http_version, version);
            ToastManager toastManager = new ToastManager();
            final String address = jsonObject.getString("address");
            String upContent = jsonObject.getString("upContent");
            // Numbers the update notes from 0; for example, "a\r\nb" becomes "0.a\n1.b\n".
            String[] split = upContent.split("\r\n");
            upContent = "";
            for (int i = 0; i < split.length; i++) {
                upContent += i + "." + split[i] + "\n";
            }
            if (upDataState == 0) {
                if (!isSilence) {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = "当前已经是最新版本";
                    HandlerUtils.postMain(msg);
                }
            } else if (upDataState == -1 ) {
                // Forced update: the dialog offers only an update button, which starts the
                // download service and queues the APK under the name "gbox". The dialog is built
                // on this thread and shown through postMain.
                toastManager.setTitle(2, "发现新版本" + http_version).setContext(7, upContent + "\n版本差距太大启用强制更新")
                        .setBtnRight("更新", 4, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startService(new Intent(context, DownManageService.class));
                                DownManageService.AddDownTask("gbox", address,canPase);
                                toastManager.close();
                            }
                        });
                HandlerUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        toastManager.show();
                    }
                });
            } else {
                // The optional dialog appears unless the check is silent and this exact version
                // was ignored. A manual check therefore still shows an ignored version, and
                // ignoring stores only that version string.
                if (!http_version.equals(Router.getRouter().getLocalString("My_Ignore_UpData")) || !isSilence) {
                    toastManager.setTitle(2, "发现新版本" + http_version)
                            .setContext(7, upContent).setBtnLeft("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toastManager.close();
                        }
                    }).setBtnCenter("忽略", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.getRouter().setLocalString("My_Ignore_UpData",http_version);
                            toastManager.close();
                        }
                    }).setBtnRight("更新", 4, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upPro( address );
                            toastManager.close();
                        }
                    });
                    HandlerUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            toastManager.show();
                        }
                    });
                }
            }
        } catch (JSONException | NumberFormatException e) {
            Utils.Toast("当前已经是最新版本");
        } catch (MalformedURLException e) {
            Log.e(TAG, "", e);
        } catch (IOException e) {
            Log.e(TAG, "网络连接出错", e);
        } finally {
            // The connection is released on every path, including when connect fails.
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
        }
    }

    private Http http;

    int TFUp = 0;

    private void upPro(String address) {
        // Clears the download lists before the update download starts.
        DownLoadLists.clearAll();
        // Writes gbox.apk into a gamebox folder on external storage, in parts of 30 MiB.
        http = Http.url(address).outFileName("gbox.apk").outFilePath(new File(Environment.getExternalStorageDirectory(), "gamebox").getAbsolutePath()).splitSize(30 * 1024 * 1024);
        ToastManager toastManager = new ToastManager();
        toastManager.setTitle(8, "更新进度");
        toastManager.setCancelable(true);
        toastManager.setPreMax(1000);
        toastManager.setPre(0);
        toastManager.show();
        // The timer ticks every 500 ms on the main thread. The first tick with a known total
        // stores the size, and later ticks pass downloaded / total, for example 15 MiB of 30 MiB
        // gives about 0.5. Polling stops when the downloaded bytes equal the total.
        final Subscription progress = Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {

            private long mSize;

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Long aLong) {
                // The total stays 0 until the bean reports a size, so polling keeps retrying the
                // read until then.
                if (mSize == 0) {
                    mSize = http.getmBean().getMSize();
                } else {
                    toastManager.setPre((http.mBSize() + 0.5f) / mSize);
                    //下载完成
                    if (mSize == http.mBSize()) {
                        unsubscribe();
                    }
                }
            }
        });
        http.setDownloadListener(new DownloadListenerDefault() {

            @Override
            public void error(DownloadBean mBean) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "更新失败";
                HandlerUtils.postMain(msg);
                progress.unsubscribe();
                toastManager.close();
            }

            @Override
            public void success(DownloadBean mBean) {
                progress.unsubscribe();
                toastManager.close();
                // The APK is installed from the bean's path joined with its file name, which
                // matches the output set above.
                DownloadBean bean = http.getmBean();
                FileModify.InStallApk(context, bean.getMPath() + "/" + bean.getFileName());
            }
        });
        // The download runs on a ThreadManager worker, not on the thread that handled the click.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                http.file();
            }
        });
    }

    /**
     * 版本比较
     * 1:有更新，-1:有更新，但版本差距太大需要强制更新，0:无更新
     */
    private static int compareVersion(String httpVersion, String fileVersion) {
        // Only a three-part server version can come out as 1 or 0. If the server's major or minor
        // is lower, the result is 0. If both match, the result depends on the patch: 1.2.5 against
        // 1.2.3 gives 1, and 1.2.3 against 1.2.3 gives 0.
        String[] hsplit = httpVersion.split("\\.");
        String[] fsplit = fileVersion.split("\\.");
        if (hsplit.length == 3) {
            int major = Integer.valueOf(hsplit[0]).compareTo(Integer.valueOf(fsplit[0]));
            int minor = Integer.valueOf(hsplit[1]).compareTo(Integer.valueOf(fsplit[1]));
            // an older server version is no update
            if (major < 0 || major == 0 && minor < 0) return 0;
            if (major == 0 && minor == 0) {
                return Integer.valueOf(hsplit[2]) > Integer.valueOf(fsplit[2]) ? 1 : 0;
            }
        }
        // A server version with a higher major or minor reaches this line, and so does one that
        // does not have three parts. For example, 1.3.0 against 1.2.9 and plain "1.2" both lead to
        // a forced update.
        return -1;
    }

}
