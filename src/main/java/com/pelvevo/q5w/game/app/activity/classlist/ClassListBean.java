/*
 * Keeps a page counter and the game list that the adapter also reads, and turns a request-template
 * Observable into a paged fetch. Each emitted template gets the current page number and is posted
 * through the main bridge's PostData. The response is parsed into Game2 items, which are appended
 * to the list. The callback runs on the main thread, and only after a successful parse.
 * upRunItemHost lets download events change one item's state in place.
 */
package com.pelvevo.q5w.game.app.activity.classlist;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.Game2;
import com.pelvevo.q5w.game.app.recycler.func.DataChange;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ClassListBean {

    /**
     * Next page to request; it starts at 1 and grows by one with each request.
     */
    private int mPage;
    /**
     * This is the same list the module's adapter shows, so appended items appear once the adapter
     * is notified.
     */
    private final ArrayList<Game2> mList;

    public ClassListBean(ArrayList<Game2> list) {
        this.mList = list;
        mPage = 1;
    }

    public void refresh(Observable<String> observable, Runnable run) {
        mPage = 1;
        mList.clear();
        loadData(observable, run);
    }

    public void loadData(Observable<String> observable, Runnable run) {
        observable.map(s -> {
                    // mPage++ sends the current page and then advances it, even if the response
                    // later fails to parse. For example, with mPage at 2 the template "page=%s"
                    // sends page=2 and leaves mPage at 3.
                    String post = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, String.format(s, mPage++));
                    return post;
                })
                .map(data -> {
                    String result = "error";
                    // Any exception gives "error", so nothing is appended and run is skipped.
                    try {
                        List<Game2> games = Game2.arrayGame(data);
                        DataChange.settingDownloadStste2(games);
                        mList.addAll(games);
                        result = "success";
                    } catch (Exception e) {
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if ("success".equals(result))
                        run.run();
                }, Throwable::printStackTrace);

    }

    /**
     * Searches in order for the first game whose hosts equals mFileName, sets its stat and returns
     * its index, or -1 when nothing matches. The caller then redraws only that row.
     */
    public int upRunItemHost(String mFileName, int typeDownload) {
        for (int len = 0; len < mList.size(); len++) {
            Object obj = mList.get(len);
            if (obj instanceof Game2) {
                Game2 game = (Game2) obj;
                if (game.getHosts().equals(mFileName)) {
                    game.setStat(typeDownload);
                    return len;
                }
            }
        }
        return -1;
    }
}
