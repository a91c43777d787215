/*
 * Deletes a file or a whole directory tree without recursion, using a list as a stack of
 * directories still to be emptied. Each directory is listed once: its files and empty
 * subdirectories are deleted right away, and non-empty subdirectories are pushed onto the stack.
 */
package com.pelvevo.jufeng.database.file;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;

public class FileUtils {


    public static void delete(File file) {

        LinkedList<File> folderList = new LinkedList<>();
        HashSet<File> expanded = new HashSet<>();
        folderList.add(file);
        // 遍历集合中现存的文件夹
        while (folderList.size() != 0) {
            // 最后一个
            file = folderList.getLast();
            // A folder stays on the stack until a later pass, after its contents, tries to delete it.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // 空文件夹
                if (files == null || files.length == 0 || expanded.contains(file)) {
                    file.delete();
                    folderList.removeLast();
                    continue;
                }
                expanded.add(file);
                // 遍历当前文件夹
                for (int i = files.length - 1; i >= 0; i--) {
                    if (files[i].isDirectory()) {
                        // 当前文件夹为空
                        File[] subFiles = files[i].listFiles();
                        if (subFiles == null || subFiles.length == 0) {
                            files[i].delete();
                        } else {
                            folderList.add(files[i]);
                        }
                    } else {
                        files[i].delete();
                    }
                }
            } else {
                file.delete();
                folderList.removeLast();
            }
        }

    }
}
