/*
 * Runs on its own thread to flag apps in AllPublicData.appinfo that have a newer server version.
 * It joins their package names with "|" and sends one PostData request. It parses the reply into
 * GameItem entries and matches each one to a local app by package name. Each matched app gets
 * UpApp and a new CheckTime; callers poll isEnds to know the pass is over.
 */
package com.pelvevo.q5w.app.App;

import android.text.TextUtils;

import com.pelvevo.q5w.app.tools.DbHelper;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.GameItem;

import java.util.List;

public class UpAppInfo extends Thread {
    private static final String TAG = "UpAppInfo";
    /**
     * Becomes true only as the last step of run, also when no request was sent.
     */
    boolean ends = false;
    DbHelper requestDb;

    public UpAppInfo(DbHelper requestDb) {
        this.requestDb = requestDb;
    }

    public boolean isEnds() {
        return ends;
    }

    @Override
    public void run() {
        final StringBuffer buffer = new StringBuffer();
        for (Appinfo appinfo : AllPublicData.appinfo) {
            buffer.append(appinfo.PackName).append("|");
        }
        // The buffer is empty when there are no apps; otherwise substring drops the trailing "|".
        if (buffer.length() > 1) {
            String json = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=manageAllGame&packnames="
                    + buffer.substring(0, buffer.length() - 1)
                    +"&cache=true");
            final List<GameItem> gameItems = GameItem.arrayGameItemFromData(json);
            for (int ind = 0; ind < gameItems.size(); ind++) {
                final GameItem gameItem = gameItems.get(ind);
                for (int in = 0; in < AllPublicData.appinfo.size(); in++) {
                    if (AllPublicData.appinfo.get(in).PackName.equals(gameItem.getPackName())) {
                        AllPublicData.appinfo.get(in).UpApp = compareVersion(AllPublicData.appinfo.get(in).VersionName, gameItem.getGameVer())
                                > 0;
                        // 1000*60*60 is 3,600,000 ms, so the next check falls one hour from now.
                        AllPublicData.appinfo.get(in).CheckTime =System.currentTimeMillis()+1000*60*60;
                        break;
                    }
                }
            }
        }
        ends = true;
    }

    /**
     * Returns 1 when versionNew is later, 0 when equal, and -1 when older, empty or not numeric.
     * "1.2" against "1.10" stops at 2 vs 10 and gives 1; "1.2" against "1.2.1" matches both shared
     * parts, and the shorter old array keeps 1.
     */
    private int compareVersion(String versionOld, String versionNew) {
        int result = 1;
        if (TextUtils.isEmpty(versionOld) || TextUtils.isEmpty(versionNew)) {
            result = -1;
        } else {
            String[] versionArrayOld = versionOld.split("\\.");
            String[] versionArrayNew = versionNew.split("\\.");

            int oldver = 0;
            int newver = 0;

            final int min = Math.min(versionArrayOld.length, versionArrayNew.length);

            try {
                for (int index = 0; index < min; index++) {
                    oldver = Integer.parseInt(versionArrayOld[index]);
                    newver = Integer.parseInt(versionArrayNew[index]);
                    if (oldver != newver) break;
                }
            } catch (NumberFormatException e) {
                return -1;
            }
            if (oldver == newver) {
                if (versionArrayOld.length >= versionArrayNew.length) {
                    result = 0;
                }
            } else if (newver <= oldver) {
                result = -1;
            }
        }

        return result;
    }
}
