/*
 * Holds an upload's path, file name and absolute path, all set once by the constructor.
 */
package com.pelvevo.sdk.bean;

public class UpBean {

    String fileName;
    String path;
    String absolutePath;

    public UpBean(String path, String fileName, String absolutePath) {
        this.fileName = fileName;
        this.path = path;
        this.absolutePath = absolutePath;
    }
}
