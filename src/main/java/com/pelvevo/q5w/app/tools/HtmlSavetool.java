/*
 * Hands path, fileName and contents to FileModify.writeFileToSD on a newly started thread, so the
 * caller returns without waiting for the write.
 */
package com.pelvevo.q5w.app.tools;

public class HtmlSavetool {
    public static void OpenHtml(final String path, final String fileName, final String contents)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
            FileModify.writeFileToSD(path,fileName,contents);
            }
        }).start();
    }
}
