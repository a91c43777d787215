/*
 * Callbacks that DownloadFile forwards to its one receiver, each carrying a FileBean snapshot;
 * pase carries pause events.
 */
package com.pelvevo.q5w.game.app.funcation.download;

import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;

public interface Listener {
    void pase(FileBean bean);
    void start(FileBean bean);
    void success(FileBean bean);
    void error(FileBean bean);
    void remove(FileBean bean);
    void addWrite(FileBean bean);
    void merage(FileBean bean);
}
