package com.pelvevo.sdk.cordova;

/**
 * 插件的结果状态。NO_RESULT 加 keepCallback 表示结果稍后再给。
 */
public class PluginResult {
    public enum Status {
        NO_RESULT,
        OK
    }

    private final Status status;
    private boolean keepCallback;

    public PluginResult(Status status) {
        this.status = status;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    Status getStatus() {
        return status;
    }
}
