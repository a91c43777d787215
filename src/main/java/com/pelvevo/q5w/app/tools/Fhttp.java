/*
 * Gathers the app's HTTP helpers, built on one shared OkHttpClient and on HttpURLConnection. Post,
 * HttpBytes, POSTFile, POSTBytes, GetHttpStateAsy and POSTHttpAsy block on the caller's thread,
 * while HttpLastModified, HttpSize and HttpDownload return Observables that do their work on the
 * io scheduler. POSTHttpAsy puts CacheString in front of its requests, UpLanuchImage refreshes the
 * start image by comparing a server time with the file's, and UpFileS chains HttpLastModified and
 * HttpDownload to refresh a file, reporting through a one-byte flag.
 */
package com.pelvevo.q5w.app.tools;

import android.support.annotation.Size;
import android.text.TextUtils;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.app.tools.cache.CacheString;
import com.pelvevo.q5w.game.app.utils.Formate;
import com.pelvevo.q5w.game.app.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Fhttp {
    private static final String TAG = "Fhttp";

    /**
     * One client is shared by every OkHttp call in this class.
     */
    private static okhttp3.OkHttpClient mBuild = new okhttp3.OkHttpClient().newBuilder().build();

    /**
     * Header facts from GetHttpStateAsy; contentLength stays 0 and isRange false when it fails
     * before reading headers.
     */
    public static class HttpState {
        public long contentLength = 0;
        public boolean isRange = false;
    }

    public static String Post(String URL, String Content) {
        // An IOException yields the empty string, the same value an empty reply gives.
        String responeString = "";
        Request request;
        try {
            request = new Request.Builder()
                    //指定访问的服务器地址
                    .url(URL)
                    .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), Content))
                    .build();

            okhttp3.Call call = mBuild.newCall(request);
            Response response = call.execute();
            responeString = response.body().string();
        } catch (IOException e) {
        }
        return responeString;
    }

    /**
     * 获取Http头部信息
     *
     * @param urlString 网络地址
     */
    public static Observable<Long> HttpLastModified(final String urlString) {
        // 返回自定义的 Observable，并自定义事件接口
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                URL url;
                try {
                    url = new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.setConnectTimeout(3000);
                    // getLastModified gives 0 when the server sends no Last-Modified header;
                    // UpFileS divides this millisecond value by 1000.
                    long lastTime = conn.getLastModified();
                    subscriber.onNext(lastTime);
                    subscriber.onCompleted();
                } catch (MalformedURLException e) {
                    // Failures are only logged: neither onError nor onCompleted is emitted, so
                    // subscribers receive no event.
                    Log.i(TAG, "MalformedURLException " + urlString + " e:" + e.toString());
                } catch (IOException e) {
                    Log.i(TAG, "IOException openConnection e:" + e.toString());
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取Http头部信息
     *
     * @param urlString 网络地址
     */
    public static Observable<Long> HttpSize(final String urlString) {
        // 返回自定义的 Observable，并自定义事件接口
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                URL url;
                try {
                    url = new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.setConnectTimeout(3000);
                    // getContentLength is -1 when the length is unknown or too large for an int.
                    long size = conn.getContentLength();
                    subscriber.onNext(size);
                    subscriber.onCompleted();
                } catch (MalformedURLException e) {
                    Log.i(TAG, "MalformedURLException " + urlString + " e:" + e.toString());
                } catch (IOException e) {
                    Log.i(TAG, "IOException openConnection e:" + e.toString());
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取Http头部一些信息，包括文件大小，支持那种获取方式，（是否支持断点加载）
     *
     * @param urlString 文件的网络地址
     * @return Http头部的信息
     */
    public static HttpState GetHttpStateAsy(String urlString) {
        URL url;
        HttpState httpState = new HttpState();
        try {
            // Runs on the caller's thread; on any failure the defaults 0 and false are returned.
            url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(false);
            conn.setDoOutput(false);
            // Asking for bytes=0- makes a server that supports ranges answer with a Content-Range
            // header, which sets isRange; a server that ignores Range sends none.
            conn.setRequestProperty("Range", "bytes=" + 0 + "-");
            conn.setConnectTimeout(3000);
            httpState.contentLength = conn.getContentLength();
            String value = conn.getHeaderField("Content-Range");
            httpState.isRange = !TextUtils.isEmpty(value);
        } catch (MalformedURLException e) {
            Log.i(TAG, "MalformedURLException " + urlString + " e:" + e.toString());
        } catch (IOException e) {
            Log.i(TAG, "IOException openConnection e:" + e.toString());
        }
        return httpState;
    }

    /**
     * 获取网络请求的String内容，含有缓存的功能
     *
     * @param URLadd 请求的服务器完整地址（必须是POST）
     * @return 请求返回的内容
     */
    synchronized public static String POSTHttpAsy(String URLadd) {
        URLadd = URLadd + "&key=123&channel=" + AllPublicData.Channel;
        StringWriter wout = new StringWriter();
        HttpURLConnection conn = null;
        String result;
        InputStream input = null;
        OutputStream output = null;
        String[] spalit = URLadd.split("\\?", 2);
        CacheString cache = new CacheString(URLadd);
        result = cache.getString();
        // A non-empty cached string is returned without any request.
        if (TextUtils.isEmpty(result)) {
            try {
                URL url = new URL(spalit[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Range", "bytes=" + 0 + "-");
                conn.setConnectTimeout(3000);
                conn.connect();
                if (spalit.length == 2) {
                    output = conn.getOutputStream();
                    output.write(spalit[1].getBytes());
                }
                input = conn.getInputStream();
                Formate.copyIo(input, wout);
            } catch (MalformedURLException e) {
                // 新建URL实体异常
                Log.i(TAG, "MalformedURLException " + URLadd + " e:" + e.toString());
            } catch (IOException e) {
                // 链接服务器时异常
                Log.i(TAG, "IOException openConnection e:" + e.toString());
                // On a connection failure, the cache's current bytes are returned instead; the
                // finally block still closes the connection and streams first.
                return new String(cache.getNowBytes());
            } finally {
                if (conn != null)
                    conn.disconnect();
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Log.e(TAG, "", e);
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
            // Newlines are stripped before caching; after a malformed address wout is empty, so an
            // empty string is stored and returned.
            result = wout.toString().replace("\n", "");
            cache.putString(result);
        }
        return result;
    }


    /**
     * 返回一个InputStream流回调，多线程回调,可以保证耗时业务不会导致线程堵塞，不使用该方法文件大的情况下体验会很卡
     *
     * @param urlString 文件网络的地址
     * @return 返回InputStream的responser;
     */
    public static Observable<InputStream> HttpDownload(final String urlString) {
        // 返回自定义的 Observable，并自定义事件接口
        return Observable.create(new Observable.OnSubscribe<InputStream>() {
            @Override
            public void call(Subscriber<? super InputStream> subscriber) {
                URL url;
                try {
                    url = new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.setConnectTimeout(3000);
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();
                    // The open stream is handed to the subscriber, which must read and close it;
                    // UpFileS does both.
                    subscriber.onNext(inputStream);
                    subscriber.onCompleted();
                } catch (MalformedURLException e) {
                    Log.i(TAG, "MalformedURLException " + urlString + " e:" + e.toString());
                } catch (IOException e) {
                    Log.i(TAG, "IOException openConnection e:" + e.toString());
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    public static byte[] HttpBytes(String urlString) throws IOException, NullPointerException {
        // Each request first calls DownManageService.Waitinng(); the whole response body is then
        // read into memory.
        DownManageService.Waitinng();
        okhttp3.Request request = new Request.Builder()
                //指定访问的服务器地址
                .url(urlString)
                .build();
        okhttp3.Call call = mBuild.newCall(request);
        Response response = call.execute();
        return response.body().bytes();
    }


    /**
     * 向服务器发送post请求，封装传送文件的功能
     *
     * @param url  网络地址
     * @param file 将要发送的文件
     * @return 服务器响应的响应string
     */
    public static String POSTFile(String url, File file) throws IOException {
        // Sends the file's raw bytes as the POST body under the media type file/byte and returns
        // the reply text.
        DownManageService.Waitinng();
        okhttp3.Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("file/byte"), file))
                .build();
        okhttp3.Call call = mBuild.newCall(request);
        Response response = call.execute();
        return response.body().string();
    }

    /**
     * 向服务器发送post请求，封装传送byte[]的功能
     *
     * @param url  网络地址
     * @param data 将要发送的byte[]
     * @return 服务器响应的响应string
     */
    public static String POSTBytes(String url, byte[] data) throws IOException {
        // Same as POSTFile, but the body is an in-memory byte array.
        DownManageService.Waitinng();
        okhttp3.Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("file/byte"), data))
                .build();
        okhttp3.Call call = mBuild.newCall(request);
        Response response = call.execute();
        return response.body().string();
    }


    /**
     * 获取启动图的内容
     */
    synchronized public static void UpLanuchImage() {
        // The image lives at 5qwan/image/start.png under the path FileModify.getSDPath returns;
        // missing parent folders are created first.
        File imagefile = new File(FileModify.getSDPath(), "5qwan/image/start.png");
        if (!imagefile.getParentFile().exists()) {
            imagefile.getParentFile().mkdirs();
        }

        try {
            String remoteLastTime = new String(HttpBytes(AllPublicData.RequestUrl + "?sign=getAdvImgTime&key=123"));
            // The server reply is a time in seconds, compared with the file's modification time in
            // seconds; e.g. a file modified at 5,000 ms counts as 5, so a reply of "6" downloads
            // again and "5" keeps the file. A reply that is not a plain number, such as one with
            // trailing whitespace, throws NumberFormatException, which is caught below.
            if (!imagefile.exists() || imagefile.lastModified() / 1000 < Long.valueOf(remoteLastTime)) {
                FileOutputStream outputStream;
                imagefile.delete();
                byte[] out = Fhttp.HttpBytes(AllPublicData.StartImgURL);
                outputStream = new FileOutputStream(imagefile);
                outputStream.write(out);
                outputStream.close();
                Log.i("FHTTP", "up start image");
            }
        } catch (IOException e) {
            Log.w("UpAppLancherImage", "http request error");
        } catch (NumberFormatException e) {
            Log.w("UpAppLancherImage", "The request for sign is getAdvImgTime is not a number");
        }

    }

    /**
     * 根据服务器文件时间异步更新本地文件，服务器文件较新时在后台线程下载
     *
     * @param url                 文件网络地址
     * @param Path                文件存储位置
     * @param name                本地存储的名字
     * @param fileupdataInfoFlage 是否更新成功标志,当为0时，更新完毕；当为1时，文件已经是最新的，不需要更新，-1是失败，网络错误
     */
    public static void UpFileS(final String url, final String Path, final String name, final @Size(1) byte[] fileupdataInfoFlage) {
        File file = new File(Path + name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Set before any request, so a failed or silent HttpLastModified leaves -1; the byte is
        // written later on an io thread, so callers must wait before reading it.
        fileupdataInfoFlage[0] = -1;
        Fhttp.HttpLastModified(url).subscribe(new Action1<Long>() {
            @Override
            public void call(final Long http) {
                // Reads the stored seconds value for this name through the data_local_pull route;
                // e.g. a server time of 7,500 ms gives 7, so a stored 6 starts a download and a
                // stored 7 sets the flag to 1.
                long fileTime = RouterList.get().value("data_local_pull").callBack(Long.class, 0L, name);
                // The stored time is in seconds (see the /1000 on push), http in milliseconds.
                if (http / 1000 > fileTime) {
                    Fhttp.HttpDownload(url).subscribe(new Action1<InputStream>() {
                        @Override
                        public void call(InputStream stream) {
                            File file = new File(Path + name);
                            FileOutputStream outputStream = null;
                            try {
                                // The file is overwritten from the start and filled in 1 KB
                                // chunks.
                                outputStream = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                int ilength;
                                while ((ilength = stream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, ilength);
                                }
                                Log.i(TAG, "2.文件更新完毕");
                                fileupdataInfoFlage[0] = 0;
                                // The flag is set to 0 and the new seconds value is stored through
                                // data_local_push only after a complete copy, so after an
                                // interrupted copy the old stored time remains and the next call
                                // downloads again.
                                RouterList.get().value("data_local_push").open(name, http / 1000);
                            } catch (IOException e) {
                                Log.i(TAG, "2.文件更新残缺 FileNotFoundException error:" + e.toString());
                                fileupdataInfoFlage[0] = -1;
                            } finally {
                                try {
                                    // Closing the stream here releases the download that
                                    // HttpDownload handed over.
                                    stream.close();
                                    if (outputStream != null)
                                        outputStream.close();
                                } catch (IOException e) {
                                    Log.e(TAG, "", e);
                                }
                            }
                        }
                    });

                } else {
                    Log.i(TAG, "2.文件未过期 服务器文件时间:" + (http) + "本地文件时间:" + (fileTime));
                    fileupdataInfoFlage[0] = 1;
                }
            }
        });
    }

    public static boolean CheckUrl(String url) {
        return url.startsWith("http");
    }
}
