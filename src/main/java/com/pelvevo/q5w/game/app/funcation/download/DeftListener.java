/*
 * Listener with every callback left empty, so a caller can subclass it and override only the
 * download events it needs, such as success or error.
 */
package com.pelvevo.q5w.game.app.funcation.download;

import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;

public class DeftListener implements Listener {
    @Override
    public void success(FileBean copy) {

    }

    @Override
    public void pase(FileBean copy) {

    }

    @Override
    public void start(FileBean copy) {

    }

    @Override
    public void error(FileBean copy) {

    }

    @Override
    public void remove(FileBean copy) {

    }

    @Override
    public void addWrite(FileBean copy) {

    }

    @Override
    public void merage(FileBean bean) {

    }
}
