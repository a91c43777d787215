package com.pelvevo.q5w.game.app.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download screen's sections: where a row goes and which position it reports. */
@RunWith(RobolectricTestRunner.class)
public class DownloadItemTest {

    private static DownloadB row(String host, int type) {
        return new DownloadB("", "com.example." + host, host, "1.0", host, 0, "", "http://down.gamebox.example/apk/" + host + ".apk", "", "", "", type);
    }

    @Test
    public void rowsReportTheirPositionWhenAddedAndWhenUpdated() {
        DownloadItem items = new DownloadItem();
        assertEquals(1, items.add(row("xianxia", DownloadB.TYPE_DOWNLOAD)));
        assertEquals(2, items.add(row("saiche", DownloadB.TYPE_DOWNLOAD_WRITE)));
        // the same game again (now paused) keeps its row
        assertEquals(2, items.add(row("saiche", DownloadB.TYPE_DOWNLOAD_PASE)));
        assertEquals(DownloadB.TYPE_DOWNLOAD_PASE, items.get(2).type);
        assertEquals(4, items.add(row("xiaoxiao", DownloadB.TYPE_DOWNLOAD_OVWE)));
    }

    @Test
    public void aRowIsShownOnlyWhenItsOwnSectionIs() {
        DownloadItem items = new DownloadItem();
        items.add(row("xianxia", DownloadB.TYPE_DOWNLOAD));
        // the downloaded section is folded, so its row below the title is not shown
        assertEquals(3, items.add(row("xiaoxiao", DownloadB.TYPE_DOWNLOAD_OVWE)));
        assertFalse(items.show(3));
    }

    @Test
    public void anInstalledGameWithAnUpdateIsShownAmongTheUpdatable() {
        DownloadItem items = new DownloadItem();
        items.titleData.get(2).packName = "show";
        DownloadB b = row("xianxia", DownloadB.TYPE_DOWNLOAD_CAN_INSTALL);
        assertEquals(3, items.addShow(b));
        assertSame(b, items.getShow(3));
    }
}
