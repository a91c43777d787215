package com.pelvevo.q5w.game.app.funcation.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import host.Backend;

/** The download engine (DownloadFile over aixi Http) against the stand-in server's apk. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Test
    public void runsToTheEndPausesAndResumes() throws Exception {
        Backend.ensure();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "5qwan");
        dir.mkdirs();
        String url = "http://down.gamebox.example/apk/xiaoxiao.apk";
        DownloadFile download = DownloadFile.Init();
        final boolean[] pauseOnStart = {true};
        download.setListener(new DeftListener() {
            @Override
            public void start(FileBean copy) {
                events.add("start");
                if (pauseOnStart[0]) {
                    pauseOnStart[0] = false;
                    download.pause();
                }
            }

            @Override
            public void success(FileBean copy) {
                events.add("success " + copy.mFileName + " " + copy.mFileSize);
            }
        });
        download.add(new FileBean(url, "xiaoxiao", dir.getAbsolutePath()));
        download.start();
        assertEquals("start", events.poll(10, TimeUnit.SECONDS));
        assertEquals(null, events.poll(1, TimeUnit.SECONDS));
        assertFalse(new File(dir, "xiaoxiao.apk").exists());
        assertEquals(null, download.getFileBean());

        // resuming builds a new task that reads the saved pieces and finishes the file
        download.add(new FileBean(url, "xiaoxiao", dir.getAbsolutePath()));
        download.start();
        assertEquals("start", events.poll(10, TimeUnit.SECONDS));
        assertEquals("success xiaoxiao.apk 65536", events.poll(10, TimeUnit.SECONDS));
        File apk = new File(dir, "xiaoxiao.apk");
        assertTrue(apk.exists());
        assertEquals(65536, apk.length());
    }
}
