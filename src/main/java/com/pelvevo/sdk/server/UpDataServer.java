/*
 * Bound service that uploads a video file to Youku. onCreate fetches client_id, client_secret and
 * access_token on a ThreadManager worker, then passes creation of the YoukuUploader to
 * JavaScript.get().Main. Clients bind, get a MyBinder and call UpFile, which starts an upload only
 * when isNowLoad is false. Each uploader callback is sent to the binder's stored listener and to
 * the listener passed with that call. UpFile uses youkuUploader and access_token, so the
 * credential request must have succeeded before the first upload.
 */
package com.pelvevo.sdk.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.utils.Log;
import com.pelvevo.sdk.utils.ThreadManager;
import com.youku.uploader.IUploadResponseHandler;
import com.youku.uploader.YoukuUploader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDataServer extends Service {
    private YoukuUploader youkuUploader;
    private String client_id;
    private String client_secret;
    private String access_token;
    // 是否正在上传，是为true
    private boolean isNowLoad=false;
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, so the listener and last path are kept per binder, while
        // the busy flag and uploader belong to the service.
        return new MyBinder();
    }

    public class MyBinder extends Binder{
        private UpDataReq dataReq;
        private String absolutePath;

        public String getAbsolutePath() {
            return absolutePath;
        }

        /**
         * @param path 上传文件路径
         * @param title 标题
         * @param tags 标签
         */
        public void UpFile(final String path,final String title, final String tags, final UpDataReq runnable){
            // A call made while another upload is running is dropped without calling either
            // listener.
            if(!isNowLoad){
                // 占领更新请求
                isNowLoad=true;
                this.absolutePath=path;
                HashMap<String, String> uploaderMap = new HashMap<String, String>();
                uploaderMap.put("access_token", access_token);
                HashMap<String, String> fileInfoMap = new HashMap<String, String>();
                fileInfoMap.put("title", title);
                fileInfoMap.put("tags", tags);  // 添加标签,是String类型
                // file_name carries the full path that was passed in, and the upload reads the
                // file from it.
                fileInfoMap.put("file_name", path);
                youkuUploader.upload(uploaderMap, fileInfoMap,new IUploadResponseHandler() {
                    @Override
                    public void onStart() {
                        if(dataReq!=null){
                            dataReq.onProgress(absolutePath,0);
                        }
                        if(runnable!=null){
                            runnable.onProgress(absolutePath,0);
                        }
                        Log.i("YOUKU onStart");
                    }

                    @Override
                    public void onProgressUpdate(int i) {
                        if(dataReq!=null){
                            dataReq.onProgress(absolutePath,i);
                        }
                        if(runnable!=null){
                            runnable.onProgress(absolutePath,i);
                        }
                        Log.i("YOUKU onProgressUpdate:"+i);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // If the response has no video_id, the listeners still get onSuccess, with
                        // an empty id.
                        String video_id="";
                        try {
                            video_id=jsonObject.getString("video_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(dataReq!=null){
                            dataReq.onSuccess(video_id,absolutePath);
                        }
                        if(runnable!=null){
                            runnable.onSuccess(video_id,absolutePath);
                        }
                        try {
                            // toString(4) pretty-prints the response JSON with four-space
                            // indentation for the log.
                            Log.i("YOUKU onSuccess"+jsonObject.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObject) {
                        if(dataReq!=null) {
                            dataReq.onFailure(absolutePath);
                        }
                        if(runnable!=null){
                            runnable.onFailure(absolutePath);
                        }
                        try {
                            Log.i("YOUKU onFailure"+jsonObject.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        Log.i("YOUKU onFinished");
                        isNowLoad=false;
                    }
                });
            }
        }

        public void UpFile(String absolutePath,String title, String tags){
            UpFile(absolutePath,title,tags,null);
        }

        /**
         * This listener stays on the binder and gets the events of every later upload, in addition
         * to any listener passed to UpFile.
         */
        public void setDownloadListener(UpDataReq runnable){
            dataReq=runnable;
        }

        public void clean(String absolutePath){

        }

        // 查看是有在上传文件
        public boolean isUp(){
            return isNowLoad;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 线程池获取上传凭证
        ThreadManager.init().exe(new Runnable() {
            @Override
            public void run() {
                // Builds the request for the upload credentials and posts it; all three keys must
                // be in the reply, or the exception is printed and the uploader is never created.
                String path= JavaScript.get().JsonPar("get_access_token");
                String back=JavaScript.get().HttpPost(path);
                try {
                    JSONObject object=new JSONObject(back);
                    client_id =object.getString("client_id");
                    client_secret = object.getString("client_secret");
                    access_token=object.getString("access_token");
                    //初始化优酷上传实例
                    JavaScript.get().Main(new Runnable() {
                        @Override
                        public void run() {
                            youkuUploader = YoukuUploader.getInstance(client_id, client_secret,getBaseContext());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A base class whose methods do nothing, so callers override only the events they need.
     */
    public static class UpDataReq{
        public void onSuccess(String Id,String absolutePath){

        }

        public void onFailure(String absolutePath){

        }

        public void onProgress(String absolutePath,int progress){

        }
    }

    private class UpBean {
        String path;
        String fileName;
        String absolutePath;

        public UpBean(String path, String fileName, String absolutePath) {
            this.path = path;
            this.fileName = fileName;
            this.absolutePath = absolutePath;
        }
    }

}
