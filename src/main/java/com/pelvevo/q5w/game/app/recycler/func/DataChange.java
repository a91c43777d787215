/*
 * Marks each game row in a list with a download or install state, taken from the download service
 * and from the object returned by MainViewAvtivity.getmJs(). Both public methods run the same six
 * passes in a fixed order: waiting, paused, running, then not installed, installed and update.
 * Each pass overwrites the state set by earlier ones, so a row matched by several lists ends with
 * the state of the last. The first three passes match rows by host key and the last three by
 * package name, through two private scanners that accept Game and Game2 rows alike and change them
 * in place.
 */
package com.pelvevo.q5w.game.app.recycler.func;

import android.text.TextUtils;

import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.Game;
import com.pelvevo.q5w.game.app.data.Game2;

import java.util.List;

public class DataChange {

    /**
     * Queue strings are '#'-separated host keys. String.split drops trailing empty strings and the
     * isEmpty check skips a leading or doubled '#', so "#a##b#" marks only a and b, here with
     * state 4.
     */
    public static void settingDownloadStste(List<Game> mItems) {
        for (String item : DownManageService.obtainWait().split("#")) {
            if (!TextUtils.isEmpty(item)) {
                createRunItemHost(item, 4, mItems);
            }
        }
        // Paused keys get state 5, which overwrites a 4 from the waiting pass if a key is in both
        // strings.
        for (String item : DownManageService.obtainPase().split("#")) {
            if (!TextUtils.isEmpty(item)) {
                createRunItemHost(item, 5, mItems);
            }
        }
        //正在下载
        String run = DownManageService.obtainRun();
        // Only the first '#'-separated token of the running string is used, so a single host key
        // is marked as running with state 1.
        if (!TextUtils.isEmpty(run))
            createRunItemHost(run.split("#")[0], 1, mItems);

        // The three package passes run only when getmJs() is non-null; otherwise rows keep the
        // download states set above.
        if (MainViewAvtivity.getmJs() != null) {

            //需要安装
            String unInstall = MainViewAvtivity.getmJs().GetLocaApkNoInstall();
            // Only the text before the first '#' is read, then split on '|' into package names;
            // for example "p1|p2#x" marks p1 and p2 with state 2 and ignores x.
            for (String item : unInstall.split("#")[0].split("\\|")
                    ) {
                if (!TextUtils.isEmpty(item)) {
                    createRunItemPackName(item, 2, mItems);
                }
            }
            // Installed packages get state 3, which GameHolder shows as a play button; this pass
            // runs after the not-installed pass, so it wins for a package listed in both.
            String uninstall = MainViewAvtivity.getmJs().GetLocaGameInfo();
            for (String item : uninstall.split("#")[0].split("\\|")
                    ) {
                if (!TextUtils.isEmpty(item)) {
                    createRunItemPackName(item, 3, mItems);
                }
            }
            // Packages from GetLocaUpGameInfo get state 6, which GameHolder labels as download and
            // turns into a new download task when clicked.
            String upDown = MainViewAvtivity.getmJs().GetLocaUpGameInfo();
            for (String item : upDown.split("#")[0].split("\\|")
                    ) {
                if (!TextUtils.isEmpty(item)) {
                    createRunItemPackName(item, 6, mItems);
                }
            }
        }
    }

    /**
     * Same passes as settingDownloadStste, for the Game2 rows of a tag's list.
     */
    public static void settingDownloadStste2(List<Game2> mItems) {
        for (String item : DownManageService.obtainWait().split("#")) {
            if (!TextUtils.isEmpty(item)) {
                createRunItemHost(item, 4, mItems);
            }
        }
        for (String item : DownManageService.obtainPase().split("#")) {
            if (!TextUtils.isEmpty(item)) {
                createRunItemHost(item, 5, mItems);
            }
        }
        //正在下载
        String run = DownManageService.obtainRun();
        if (!TextUtils.isEmpty(run))
            createRunItemHost(run.split("#")[0], 1, mItems);

        if (MainViewAvtivity.getmJs() != null) {

            //需要安装
            for (String item : MainViewAvtivity.getmJs().GetLocaApkNoInstall().split("#")[0].split("\\|")
                    ) {
                if (!TextUtils.isEmpty(item)) {
                    createRunItemPackName(item, 2, mItems);
                }
            }
            for (String item : MainViewAvtivity.getmJs().GetLocaGameInfo().split("#")[0].split("\\|")
                    ) {
                if (!TextUtils.isEmpty(item)) {
                    createRunItemPackName(item, 3, mItems);
                }
            }
            for (String item : MainViewAvtivity.getmJs().GetLocaUpGameInfo().split("#")[0].split("\\|")
                    ) {
                if (!TextUtils.isEmpty(item)) {
                    createRunItemPackName(item, 6, mItems);
                }
            }
        }
    }

    /**
     * Every match gets the state, so duplicate package names all change. Rows that are not games
     * (a list's header) are skipped.
     */
    private static void createRunItemPackName(String packname, int state, List mItems) {
        // Scans the whole list without stopping at the first match. A Game row's getPackName()
        // must be non-null, while for Game2 rows the comparison is made from the argument side.
        for (int i = 0; i < mItems.size(); i++) {
            Object bean = mItems.get(i);
            if (bean instanceof Game) {
                Game item = (Game) bean;
                if (item.getPackName().equals(packname)) {
                    item.setStat(state);
                }
            } else if (bean instanceof Game2 && packname.equals(((Game2) bean).getPackName())) {
                ((Game2) bean).setStat(state);
            }
        }
    }

    /**
     * getHosts() must be non-null for every Game scanned, or equals throws.
     */
    private static void createRunItemHost(String host, int state, List mItems) {
        for (int i = 0; i < mItems.size(); i++) {
            Object bean = mItems.get(i);
            if (bean instanceof Game) {
                Game item = (Game) bean;
                if (item.getHosts().equals(host)) {
                    item.setStat(state);
                }
            } else if (bean instanceof Game2 && host.equals(((Game2) bean).getHosts())) {
                ((Game2) bean).setStat(state);
            }
        }
    }


}
