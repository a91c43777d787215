package com.pelvevo.q5w.app.publish;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state of the photo picker: the device's photos grouped by folder (read from the media
 * store on a worker thread by init), the photos checked so far, how many the calling screen already
 * holds, the path a camera shot is written to, and whether the picker has a result to hand back.
 */
public class LocalImageHelper {

    private static LocalImageHelper instance;

    private final Context context;
    private final Map<String, List<LocalFile>> folderMap = new LinkedHashMap<>();
    private final List<LocalFile> checkedItems = new ArrayList<>();
    private volatile boolean inited;
    private boolean resultOk;
    private int currentSize;
    private String cameraImgPath;

    private LocalImageHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Null until init has run. */
    public static LocalImageHelper getInstance() {
        return instance;
    }

    /** Makes the helper and starts reading the photo folders. */
    public static synchronized void init(Context context) {
        if (instance != null) return;
        instance = new LocalImageHelper(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                instance.initImage();
            }
        }, "LocalImageHelper").start();
    }

    private void initImage() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION};
        Map<String, List<LocalFile>> map = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                LocalFile file = new LocalFile();
                file.setOriginalUri(uri.toString());
                file.setThumbnailUri(uri.toString());
                file.setOrientation(cursor.getInt(2));
                String folder = cursor.getString(1) == null ? "" : cursor.getString(1);
                List<LocalFile> files = map.get(folder);
                if (files == null) map.put(folder, files = new ArrayList<>());
                files.add(file);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        synchronized (folderMap) {
            folderMap.putAll(map);
        }
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public Map<String, List<LocalFile>> getFolderMap() {
        return folderMap;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    /** Picks a new file for the next camera shot and returns its path. */
    public String setCameraImgPath() {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cameraImgPath = new File(new File(dir, "PostPicture"), System.currentTimeMillis() + ".jpg").getAbsolutePath();
        return cameraImgPath;
    }

    public String getCameraImgPath() {
        return cameraImgPath;
    }

    /** Forgets the picks of the previous form. */
    public void clear() {
        checkedItems.clear();
        currentSize = 0;
        resultOk = false;
        cameraImgPath = null;
    }

    /** One photo: its uri, the uri of its preview and its EXIF rotation in degrees. */
    public static class LocalFile {
        private String originalUri;
        private String thumbnailUri;
        private int orientation;

        public String getOriginalUri() {
            return originalUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }
}
