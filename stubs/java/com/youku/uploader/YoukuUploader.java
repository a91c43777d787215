/*
 * Stand-in for the Youku uploader (com.youku.uploader.YoukuUploader): no network. An upload reads
 * the local file named by file info "file_name", reports progress as it reads, then success with a
 * video id made up per upload ({"video_id":..}), or failure ({"error":..}) when the file can't be
 * read; onFinished always comes last. The events run on the main looper.
 */
package com.youku.uploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

public class YoukuUploader {

    private static YoukuUploader instance;

    private YoukuUploader() {
    }

    public static synchronized YoukuUploader getInstance(String clientId, String clientSecret, Context context) {
        if (instance == null) {
            instance = new YoukuUploader();
        }
        return instance;
    }

    public void upload(HashMap<String, String> params, final HashMap<String, String> fileInfo,
                       final IUploadResponseHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                String error = null;
                String name = fileInfo.get("file_name");
                try {
                    if (name == null) {
                        throw new IOException("no file_name");
                    }
                    File file = new File(name);
                    long size = file.length();
                    long read = 0;
                    int reported = -1;
                    byte[] buf = new byte[64 * 1024];
                    InputStream in = new FileInputStream(file);
                    try {
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            read += n;
                            int percent = size > 0 ? (int) Math.min(100, read * 100 / size) : 100;
                            if (percent != reported) {
                                reported = percent;
                                handler.onProgressUpdate(percent);
                            }
                        }
                    } finally {
                        in.close();
                    }
                    if (reported != 100) {
                        handler.onProgressUpdate(100);
                    }
                } catch (IOException e) {
                    error = String.valueOf(e);
                }
                try {
                    if (error == null) {
                        handler.onSuccess(new JSONObject().put("video_id", UUID.randomUUID().toString().replace("-", "")));
                    } else {
                        handler.onFailure(new JSONObject().put("error", error));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                handler.onFinished();
            }
        });
    }
}
