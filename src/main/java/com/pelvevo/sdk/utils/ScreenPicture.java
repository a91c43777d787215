package com.pelvevo.sdk.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.os.Handler;

import com.pelvevo.sdk.Sdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 申请截图权限时申请录屏权限成功后将得到 然后通过这个类进行截屏并且保存到文件
 */
@SuppressLint("NewApi")
public class ScreenPicture {
    private MediaProjection mediaProjection;
    private ImageReader mReader;
    /**
     * Static, so a second Init replaces it, and clear() on an earlier instance releases the newer
     * display.
     */
    private static VirtualDisplay virtualDisplay;

    /**
     *
     * @param mediaProjection 通过申请截图权限返回的对象
     * @param widthPixels 截图图片的宽度
     * @param heightPixels 截图图片的高度
     * @return 当前类对象
     */
    public static ScreenPicture Init(MediaProjection mediaProjection, Handler handler, int widthPixels, int heightPixels){
        ScreenPicture picture=new ScreenPicture();
        picture.mediaProjection=mediaProjection;
        // The reader holds one image at a time, so each acquired image must be closed before
        // another can be delivered.
        picture.mReader= ImageReader.newInstance(widthPixels, heightPixels,PixelFormat.RGBA_8888,1);
        virtualDisplay=picture.mediaProjection.createVirtualDisplay("5qwan",
                widthPixels, heightPixels, //截屏图片的宽高
                1, //dpi
                1,
                picture.mReader.getSurface(), //设置ImageReader为视频流接收者
                null,
                handler);
        return picture;
    }

    /**
     * 执行截屏 通过一些设置生成bitmap 同时将bitmap压缩写到文件
     * @return 写到文件的文件路径
     */
    public String run(){
        String path=path(System.currentTimeMillis()+".jpg");
        Image image=null;
        // Spins until the virtual display has produced a frame, with no timeout or sleep. This
        // blocks the calling thread.
        while (image==null){
            image= mReader.acquireLatestImage();
        }
        Image.Plane plane=image.getPlanes()[0];
        ByteBuffer buffer=plane.getBuffer();
        //一像素包含的字节数量
        int pixelStride=plane.getPixelStride();
        //每行的字节数，可能包含填充数据
        int rowStride=plane.getRowStride();
        // The width comes from rowStride so that bitmap rows line up with padded buffer rows. For
        // example, rowStride 4352 with pixelStride 4 gives 1088 columns for a 1080-pixel-wide
        // image.
        Bitmap bitmap=Bitmap.createBitmap(rowStride/pixelStride,image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        image.close();
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return path;
    }

    public void clear(){
        mReader.close() ;
        virtualDisplay.release();
    }

    private String path(String file){
        File path=new File(Sdk.sdk_root_path+"/image");
        // If the directory can't be created, the file goes to the download cache directory
        // instead.
        if(!path.exists())if(!path.mkdirs())path=Environment.getDownloadCacheDirectory();
        return path.getAbsolutePath()+"/"+file;
    }
}
