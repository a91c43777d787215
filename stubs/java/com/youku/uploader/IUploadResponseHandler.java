/*
 * Stand-in for the Youku uploader (com.youku.uploader.IUploadResponseHandler): the events of one
 * upload, in the order onStart, onProgressUpdate..., onSuccess or onFailure, onFinished.
 */
package com.youku.uploader;

import org.json.JSONObject;

public interface IUploadResponseHandler {

    void onStart();

    void onProgressUpdate(int percent);

    void onSuccess(JSONObject response);

    void onFailure(JSONObject response);

    void onFinished();
}
