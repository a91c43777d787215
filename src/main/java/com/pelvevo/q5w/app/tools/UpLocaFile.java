/*
 * Runs as a Run task that prepares the local resource folders, fetches a JSON manifest from
 * HttpAssets and downloads every listed file that is newer on the server or missing locally. The
 * HTTP callback only hands the response to a ThreadManager worker, which parses the "count" and
 * "filePar" fields and calls Fhttp.UpFileS for each stale file. The "IndexUp" value pushed through
 * the router is set to 1 before the fetch and set back to 0 only when at least one file was
 * queued, together with a what=5 message to the main thread carrying the update count. An error
 * response is ignored.
 */
package com.pelvevo.q5w.app.tools;

import android.os.Message;
import android.os.SystemClock;

import com.android.volley.VolleyError;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.http.Vhttp;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Log;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLocaFile extends Run {
    public static String TAG="UPDATA";
    private LinkedList<String> filelist=new LinkedList<>();
    @Override
    public void exe() {
        // The root folder is created before its subfolders, and the css, js and images folders
        // under tempcat are where downloaded files land.
        FileModify.createDir(AllPublicData.rootpath);
        FileModify.createDir(AllPublicData.rootpath +AllPublicData.tempcat);
        FileModify.createDir(AllPublicData.rootpath + AllPublicData.tempcat + "css");
        FileModify.createDir(AllPublicData.rootpath + AllPublicData.tempcat + "js");
        FileModify.createDir(AllPublicData.rootpath + AllPublicData.tempcat + "images");
        RouterList.get().value("data_local_push").open("IndexUp",1);

        Vhttp.GET(AllPublicData.HttpAssets, new Vhttp.HttpReturn() {
            @Override
            public void onResponse(final String response) {
                Log.i(TAG,"UPHtml:"+Thread.currentThread().getName());
                // Parsing and downloading run on a ThreadManager worker, not on the thread that
                // delivered the response.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        int up=0;
                        try {
                            JSONObject jsonObjectAll = new JSONObject(response);
                            int count = jsonObjectAll.getInt("count");
                            JSONArray jsonArray = jsonObjectAll.getJSONArray("filePar");
                            // The loop bound is the "count" field rather than the array length; a
                            // count larger than the array makes getJSONObject throw JSONException,
                            // which ends the whole loop and skips the remaining entries.
                            for (int i = 0; i < count; i++) {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                Iterator<String> it = jsonObject.keys();
                                // only the first key of each entry is used
                                if(it.hasNext()) {
                                    // Each entry maps a relative file path to its server
                                    // timestamp, and that path is used both as the lookup key and
                                    // as the download and local file name.
                                    String key = it.next();
                                    String val = jsonObject.getString(key);
                                    // Asks the "data_local_pull" route for the stored timestamp of
                                    // this file, defaulting to 0, so a file never recorded is
                                    // always treated as out of date.
                                    long uptime1= RouterList.get().value("data_local_pull").callBack(Long.class, 0L, key).longValue();
                                    long uptime2=Long.valueOf(val);
                                    Boolean isfile=new File(AllPublicData.rootpath+AllPublicData.tempcat + key).exists();
                                    // E.g. stored 100 and server 200 triggers a download; stored
                                    // 200, server 200 and the file present on disk skips it.
                                    if(uptime1<uptime2||!isfile) {
                                        up++;
                                        byte []state={1};
                                        Fhttp.UpFileS(AllPublicData.HtmlServer+key, AllPublicData.rootpath + AllPublicData.tempcat, key,state);
                                        }
                                }
                                // The 100 ms pause follows every entry, including those that were
                                // skipped.
                                SystemClock.sleep(100L);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "", e);
                        }
                        // With nothing downloaded, IndexUp stays at 1 and no message is posted.
                        if(up!=0) {
                            RouterList.get().value("data_local_push").open("IndexUp", 0);
                    final int finalUp=up;
                            Message msg =new Message();
                            msg.what=5;
                            msg.obj="更新资源文件"+ finalUp;
                            HandlerUtils.postMain(msg);
                        }
                    }
                });

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

    }

}
