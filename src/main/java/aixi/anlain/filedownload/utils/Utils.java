package aixi.anlain.filedownload.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for the downloader.
 */
public class Utils {
    /**
     * 把 in 的全部内容写到 out，不关闭两者
     */
    public static void Copy(OutputStream out, InputStream in) throws IOException {
        byte[] bytes = new byte[1024 * 8];
        int length;
        while ((length = in.read(bytes)) != -1) {
            out.write(bytes, 0, length);
        }
        out.flush();
    }
}
