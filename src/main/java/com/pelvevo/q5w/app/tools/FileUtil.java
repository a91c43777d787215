package com.pelvevo.q5w.app.tools;

import java.io.File;

public class FileUtil {
    /** 递归删除文件或目录。 */
    public static void deleteFile(File file) {
        FileModify.deleteFile(file);
    }
}
