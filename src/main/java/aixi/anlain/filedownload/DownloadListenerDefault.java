/*
 * Implements every DownloadListener callback with an empty body, so a caller can extend it and
 * override only the events it cares about.
 */
package aixi.anlain.filedownload;

import aixi.anlain.filedownload.bean.DownloadBean;

/**
 * Has no fields, so one instance can serve any number of Http tasks.
 */
public class DownloadListenerDefault implements DownloadListener {
    @Override
    public void pause(DownloadBean mBean) {

    }

    @Override
    public void success(DownloadBean mBean) {

    }

    @Override
    public void merageError(DownloadBean mBean) {

    }

    @Override
    public void retry(DownloadBean mBean) {

    }

    @Override
    public void remove(DownloadBean mBean) {

    }

    @Override
    public void error(DownloadBean mBean) {

    }

    @Override
    public void start(DownloadBean mBean) {

    }

    @Override
    public void starting(DownloadBean mBean) {

    }

    @Override
    public void merage(DownloadBean name) {

    }
}
