/*
 * Watches a content URI. When a row changes, it reads the newest row by date_added. If an activity
 * is current and that item was added less than 10 seconds ago, it opens the "share" route with the
 * item's file path as an image share. Older items are only logged, and any exception is printed
 * and swallowed.
 */
package com.pelvevo.q5w.game.app.observer;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.pelvevo.jufeng.routing.ActivityTask;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.game.app.data.ShareBean;

/**
 * 监听
 */
public class SystemObserver extends ContentObserver {

    private static final String TAG = "SystemObserver";

    private final ContentResolver contentResolver;

    public SystemObserver(Handler handler, ContentResolver contentResolver) {
        super(handler);
        this.contentResolver = contentResolver;
    }

    /**
     * The URI-less callback does nothing beyond the superclass; the work happens in the
     * two-argument form.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        try {
            //得到当前图片的名字和路径
            Cursor cursor = contentResolver.query(uri, null, null, null, "date_added DESC");
            if (cursor.moveToNext()) {
                if (MyAppcation.appContext.app_now_activity != null) {
                    long dateTake = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));//掏出秒数
                    //拿现在的秒数，一减就OK了
                    long cha = System.currentTimeMillis() / 1000 - dateTake;
                    if (cha < 10) {
                        String imgPath = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))).toString();
                        ActivityTask task = ActivityTask.get();
                        RouterList.get().value("share").open(task.getAct(),"", "", "", imgPath, ShareBean.TYPE_IMAGE);
                    }else {
                        Log.i(TAG,String.format("First image is %sS",cha));
                    }

                }

            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
