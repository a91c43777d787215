package com.pelvevo.sdk.utils;

import android.annotation.SuppressLint;
import android.hardware.display.VirtualDisplay;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.os.Handler;

import com.pelvevo.sdk.Sdk;

import java.io.File;
import java.io.IOException;

/**
 * 申请录屏权限时申请录屏权限成功后将得到 然后通过这个类进行录屏并且保存到文件
 */
@SuppressLint("NewApi")
public class ScreenVideo {
    private MediaProjection mediaProjection;
    private MediaRecorder mRecorder;//我们真正使用的录屏api类。也是我们此工具类需要做的主要工作 开始录屏和结束录屏。
    private VirtualDisplay virtualDisplay;
    private CamcorderProfile profile;
    private String mPath;
    private int width;
    private int height;
    private boolean isVertical;
    private Handler handler;

    /**
     * @param mediaProjection 通过申请录屏权限返回的对象
     * @param isVertical 视频的宽高调换（竖着看？横着看）
     * @return 当前类对象
     */
    public static ScreenVideo Init(MediaProjection mediaProjection,Handler handler, onError error,int dipi, boolean isVertical) {
        ScreenVideo video = new ScreenVideo();
        video.isVertical=isVertical;
        video.handler=handler;
        video.mediaProjection = mediaProjection;
        // The 1080p profile supplies the frame size, bitrates and frame rate used below.
        video.profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        // Must run before createVirtualDisplay: it sets width and height, and getSurface() only
        // works after prepare(). The boolean result is not checked.
        video.initRecorde(error);
        video.virtualDisplay= video.mediaProjection.createVirtualDisplay("5qwan",
                video.width, video.height, //录屏视频的宽高
                dipi, //dpi
                2,
                video.mRecorder.getSurface(), //设置MediaRecorder为视频流接收者
                null,
                handler);

        // Recording starts immediately; the caller only stops it through clear().
        video.mRecorder.start();
        return video;
    }

    /**
     * 获取录屏对象，设置录屏参数
     * @return 是否设置成功
     */
    private boolean initRecorde(final onError error){
        // isVertical swaps the profile's frame size, for example 1920x1080 becomes 1080x1920.
        width= isVertical?profile.videoFrameHeight:profile.videoFrameWidth ;
        height= isVertical?profile.videoFrameWidth :profile.videoFrameHeight ;
        mRecorder = new MediaRecorder();
        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                // The recorder and display are released before the caller's callback runs.
                ScreenVideo.this.clear();
                Log.i("MediaRecorder onError:" + what + ":" + extra);
                error.error();
            }
        });
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                Log.i("MediaRecorder onInfo: " + what + ":" + extra);
            }
        });
        // MediaRecorder requires the sources before the output format and the encoders after it;
        // prepare() comes last.
        mRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);//视频输入源
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频输入源
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//视频输出格式
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//视频编码格式
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//音频编码格式
        mRecorder.setAudioSamplingRate(44100);//音频采样频率
        mRecorder.setVideoSize(width, height);//视频高宽分布尺寸

        // Uses one fifth of the profile bitrate, for example 17,000,000 becomes 3,400,000 bits per
        // second.
        mRecorder.setVideoEncodingBitRate(profile.videoBitRate/5);//视频编码比特率
        mRecorder.setAudioEncodingBitRate(profile.audioBitRate);//音频编码比特率
        // 5 × 60 × 1000 = 300,000 ms. When this limit is reached, the recorder stops and reports
        // it through onInfo.
        mRecorder.setMaxDuration(5*60*1000);//最大持续时间(ms)
        mRecorder.setVideoFrameRate(profile.videoFrameRate);//视频帧率
        mRecorder.setCaptureRate(30f);//抓拍帧率


        // mPath is set here, so getPath() returns the file name even before recording ends.
        mRecorder.setOutputFile(mPath=path(System.currentTimeMillis() + ".mp4"));
        try {
            mRecorder.prepare();
            return true;
        } catch (IOException e) {
            Log.e(e);
            mRecorder.reset();
            mRecorder.release();
        }
        return false;
    }

    public void clear(){
        try {
            // stop() throws if nothing was recorded. The exception is caught so reset, release and
            // the display release still run.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecorder.reset();
        mRecorder.release() ;
        virtualDisplay.release();
    }

    public String getPath(){
        return mPath;
    }

    private String path(String file){
        File path=new File(Sdk.sdk_root_path+"/video");
        if(!path.exists())if(!path.mkdirs())path= Environment.getDownloadCacheDirectory();
        return path.getAbsolutePath()+"/"+file;
    }

    public interface onError{
        void error();
    }
}
