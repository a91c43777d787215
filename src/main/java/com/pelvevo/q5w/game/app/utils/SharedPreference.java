package com.pelvevo.q5w.game.app.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvevo.jufeng.database.local.LocalImpl;
import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地键值存储。与路由 data_local_push / data_local_pull（Router.getLocalString）是同一份
 * LocalImpl 存储，所以两边读写的 mystr、user_token 等是同一个值。下载队列按键存成 JSON。
 */
public class SharedPreference {

    public static String ReadString(String key, String def) {
        return LocalImpl.get().pull(def, key);
    }

    public static void SaveString(String key, String value) {
        LocalImpl.get().push(key, value);
    }

    /** 下载任务里要存下来的部分（Http 对象每次开始时重建）。 */
    private static class Record {
        String url;
        String name;
        String path;
        long fileSize;
        long size;
        boolean canPase;
    }

    public static void SaveFileBean(String key, List<FileBean> list) {
        List<Record> records = new ArrayList<>();
        for (FileBean bean : list) {
            Record r = new Record();
            r.url = bean.url;
            r.name = bean.mFileName;
            r.path = bean.mSaveFilePath;
            r.fileSize = bean.mFileSize;
            r.size = bean.getmSize();
            r.canPase = bean.canPase;
            records.add(r);
        }
        SaveString(key, new Gson().toJson(records));
    }

    /**
     * 把 key 下存的任务追加到 into。
     */
    public static void ReadFileBean(String key, List<FileBean> into) {
        String json = ReadString(key, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        List<Record> records = new Gson().fromJson(json, new TypeToken<List<Record>>() {
        }.getType());
        for (Record r : records) {
            FileBean bean = new FileBean(r.url, r.name, r.path, r.canPase);
            bean.mFileSize = r.fileSize;
            bean.size = r.size;
            bean.setmSize(r.size);
            into.add(bean);
        }
    }

    public static void CleanFileBean(String key) {
        SaveString(key, "");
    }
}
