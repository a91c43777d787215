/*
 * Callback interface through which Http reports each change in a download task's lifecycle,
 * passing the task's DownloadBean to each callback.
 */
package aixi.anlain.filedownload;

import aixi.anlain.filedownload.bean.DownloadBean;

public interface DownloadListener {
    void pause(DownloadBean mBean);

    void success(DownloadBean mBean);

    void merageError(DownloadBean mBean);

    void retry(DownloadBean mBean);

    void remove(DownloadBean mBean);

    void error(DownloadBean mBean);

    void start(DownloadBean mBean);

    void starting(DownloadBean mBean);

    void merage(DownloadBean name);
}
