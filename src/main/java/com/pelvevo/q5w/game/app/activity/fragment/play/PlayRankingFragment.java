/*
 * Shows a ten-game list as a RecyclerView with a title row on top that switches between a "new"
 * and a "hot" query, and each game row has a button whose label follows that game's download
 * state. Fetched JSON becomes Game objects through createJson, and changeItems puts a title marker
 * item at index 0. The view-type, create and bind hooks then choose a TitleHolder or a
 * ContentHolder from that marker. Download state reaches the rows two ways: a download listener
 * and a one-second timer, both funnelling into upRunItemHost, which sets the stat on matching
 * games and asks the base handler to refresh those rows. onActivityCreated starts both and
 * onDestroy stops both, so the two calls must stay paired.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.Game;
import com.pelvevo.q5w.game.app.funcation.download.DownLoadLists;
import com.pelvevo.q5w.game.app.funcation.download.Listener;
import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;
import com.pelvevo.q5w.game.app.recycler.func.DataChange;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.view.PreTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PlayRankingFragment extends PlayBaseFragment<Game> {
    private static final String TAG = "PlayRankingFragment";
    /**
     * Marker stored in a Game's hosts field to tag the synthetic title row; changeItems and
     * adapterGetItemViewType both compare against it.
     */
    private static final String ITEM_TITEL = "ITEM_TITEL";
    private static final int ITEM_TITEL_TYPE = 2;
    private static final int CONTENT_TYPE = 1;
    
    private static final int GAME_TYPE_NEW = 1;//新游
    private static final int GAME_TYPE_HOT = 2;//热游
    
    /**
     * Selected list kind, either GAME_TYPE_NEW or GAME_TYPE_HOT. getRequestPar reads it to build
     * the query, and TitleHolder reads it to colour the tabs and writes it on a tab click.
     */
    public int gameType = 1;
    
    
    /**
     * Inserts the title marker only when index 0 does not already carry it, so calling this again
     * on the same list still leaves a single title row at the top.
     */
    @Override
    protected void changeItems(ArrayList<Game> item) {
        super.changeItems(item);
        if (!ITEM_TITEL.equals(item.get(0).getHosts())) {
            Game object = new Game();
            object.setHosts(ITEM_TITEL);
            item.add(0, object);
        }
        //修改下载状态
        DataChange.settingDownloadStste(item);
    }
    
    @Override
    protected void adapterOnBindViewHolder(BaseHolder holder, int position) {
        // Binding goes through the abstract set(Game) of Holder, so each holder kind draws itself
        // from the Game at that position.
        if (holder instanceof Holder) {
            ((Holder) holder).set(items.get(position));
        }
        if (holder instanceof ContentHolder) {
            ((ContentHolder) holder).set(items.get(position));
        }
    
    }
    
    /**
     * Maps the two view types to their layouts: CONTENT_TYPE inflates a ContentHolder and
     * ITEM_TITEL_TYPE inflates a TitleHolder.
     */
    @Override
    protected BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = null;
        switch (viewType) {
            case CONTENT_TYPE:
                holder = new ContentHolder(View.inflate(getContext(), R.layout.item_play_rank_content, null));
                break;
            case ITEM_TITEL_TYPE:
                holder = new TitleHolder(View.inflate(getContext(), R.layout.item_play_rank_title, null));
                break;
        }
        return holder;
    }
    
    @Override
    protected int adapterGetItemViewType(int position) {
        // A row is the title only if its hosts equals the marker; every other row is treated as
        // game content.
        if (ITEM_TITEL.equals(items.get(position).getHosts())) {
            return ITEM_TITEL_TYPE;
        }
        return CONTENT_TYPE;
    }
    
    /**
     * Builds the query for the base fetch; both kinds ask for ten games. gameType 2 uses
     * getGameRanking, 1 uses getGameIndex, and any other value gives an empty string.
     */
    @Override
    protected String getRequestPar() {
        if (gameType == GAME_TYPE_HOT) {
            return "sign=getGameRanking&number=10";
        } else if (gameType == GAME_TYPE_NEW) {
            return "sign=getGameIndex&number=10";
        }
        return "";
    }
    
    @Override
    protected List createJson(String json) {
        return Game.arrayGameFromData(json);
    }
    
    private Subscription subscribe;
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取下载监听
        DownLoadLists.setListener(getListener());
    
        // After one second, and then every second, this runs on the main thread and looks up the
        // running download. It marks the game whose hosts equals that file name with stat 1, so
        // the row redraws its progress. Unlike the listener callbacks, the file name is passed as
        // is, without trimming ".apk".
        subscribe = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        FileBean downLoadBean = DownLoadLists.getmRunBean();
                        if (downLoadBean != null) {
                            upRunItemHost(downLoadBean.mFileName, 1);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Download Load File error", throwable);
                    }
                });
        // With no item animator, the frequent single-row refreshes redraw in place instead of
        // running change animations.
        recycler.setItemAnimator(null);
    
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消计时器
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        //删除监听
        DownLoadLists.removeListener(getListener());
    }
    
    
    /**
     * Created lazily in getListener and cached, so the instance registered in onActivityCreated is
     * the same one removed in onDestroy.
     */
    private Listener listener;
    
    /**
     * Each callback trims a trailing ".apk" to get the hosts key, so "game1.apk" becomes "game1".
     * It then maps the event to a stat: start 1, pase 5, success 2, addWrite 4, merage 10. The
     * remove and error callbacks leave stats unchanged.
     */
    private Listener getListener() {
        if (listener == null) {
            listener = new Listener() {
                @Override
                public void start(FileBean copy) {
                    String split = copy.mFileName.endsWith(".apk") ?
                            copy.mFileName.substring(0, copy.mFileName.length() - 4)
                            : copy.mFileName;
                    upRunItemHost(split, 1);
                }
    
                @Override
                public void pase(FileBean copy) {
                    String split = copy.mFileName.endsWith(".apk") ?
                            copy.mFileName.substring(0, copy.mFileName.length() - 4)
                            : copy.mFileName;
                    upRunItemHost(split, 5);
                }
    
                @Override
                public void remove(FileBean copy) {
                
                }
    
                @Override
                public void error(FileBean copy) {
                
                }
    
                @Override
                public void success(FileBean copy) {
                    String split = copy.mFileName.endsWith(".apk") ?
                            copy.mFileName.substring(0, copy.mFileName.length() - 4)
                            : copy.mFileName;
                    upRunItemHost(split, 2);
                }
                
                @Override
                public void addWrite(FileBean copy) {
                    String split = copy.mFileName.endsWith(".apk") ?
                            copy.mFileName.substring(0, copy.mFileName.length() - 4)
                            : copy.mFileName;
                    upRunItemHost(split, 4);
                }
    
                @Override
                public void merage(FileBean copy) {
                    String split = copy.mFileName.endsWith(".apk") ?
                            copy.mFileName.substring(0, copy.mFileName.length() - 4)
                            : copy.mFileName;
                    upRunItemHost(split, 10);
                }
            };
        }
        return listener;
    }
    
    /**
     * 跟新下载item 状态
     */
    private void upRunItemHost(String hosts, int stat) {
        //从1开始,跳过标题
        for (int x = 1; x < items.size(); x++) {
            // Scans every row after the title. Each Game whose hosts equals the key gets the new
            // stat and its own refresh message, so duplicate hosts all update.
            Object item = items.get(x);
            if (item instanceof Game) {
                Game game = (Game) item;
                //查看是否有相同的
                if (game.getHosts().equals(hosts)) {
                    //更新状态
                    game.setStat(stat);
    
                    //刷新单条item
                    Message message = new Message();
                    message.what = 3;
                    // The row index travels in arg1 so the handler can refresh that one position
                    // rather than the whole list.
                    message.arg1 = x;
                    handler.sendMessage(message);
                }
            }
        }
    }
    
    
    /**
     * Common base for both row holders, so bind can call set(Game) without knowing the row kind.
     */
    private abstract class Holder extends BaseHolder {
        public Holder(View itemView) {
            super(itemView);
        }
        
        abstract void set(Game game);
    }
    
    private class TitleHolder extends Holder implements View.OnClickListener {
        private TextView newGame;
        private TextView hotGame;
        
        public TitleHolder(View itemView) {
            super(itemView);
            newGame = (TextView) itemView.findViewById(R.id.new_game);
            hotGame = (TextView) itemView.findViewById(R.id.hot_game);
            
            newGame.setOnClickListener(this);
            hotGame.setOnClickListener(this);
        }
        
        @Override
        void set(Game game) {
            
            if (gameType == GAME_TYPE_NEW) {
                newGame.setBackgroundResource(R.drawable.play_rank_title_bg_select);
                newGame.setTextColor(Color.WHITE);
            } else {
                newGame.setBackgroundResource(R.drawable.play_rank_title_bg);
                newGame.setTextColor(Color.BLACK);
            }
            if (gameType == GAME_TYPE_HOT) {
                hotGame.setBackgroundResource(R.drawable.play_rank_title_bg_select);
                hotGame.setTextColor(Color.WHITE);
            } else {
                hotGame.setBackgroundResource(R.drawable.play_rank_title_bg);
                hotGame.setTextColor(Color.BLACK);
            }
        }
        
        @Override
        public void onClick(View v) {
            //切换类型后重新加载列表
            if (v == newGame) {
                if (gameType != GAME_TYPE_NEW) {
                    gameType = GAME_TYPE_NEW;
                    handler.sendEmptyMessage(2);
                    newGame.setBackgroundResource(R.drawable.play_rank_title_bg_select);
                    hotGame.setBackgroundResource(R.drawable.play_rank_title_bg);
                }
            } else if (v == hotGame) {
                if (gameType != GAME_TYPE_HOT) {
                    gameType = GAME_TYPE_HOT;
                    handler.sendEmptyMessage(2);
                    hotGame.setBackgroundResource(R.drawable.play_rank_title_bg_select);
                    newGame.setBackgroundResource(R.drawable.play_rank_title_bg);
                }
            }
        }
    }
    
    private class ContentHolder extends Holder implements View.OnClickListener {
        private ImageView icon;
        private TextView name;
        private TextView cont;
        private TextView content;
        private PreTextView pre;
        /**
         * Game last bound to this row; onClick acts on it, and set compares against it to skip
         * reloading unchanged fields.
         */
        private Game data;
        
        public ContentHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            cont = (TextView) itemView.findViewById(R.id.cont);
            content = (TextView) itemView.findViewById(R.id.content);
            pre = (PreTextView) itemView.findViewById(R.id.pre);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }
        
        @Override
        void set(Game game) {
            
            // The icon and texts reload only when the Game differs from the last one bound, by
            // equals, so repeated refreshes of the same row skip the Glide load. The status part
            // below runs on every bind.
            if (!game.equals(data)) {
                data = game;
                Glide.with(getContext()).load(game.getGameIco()).into(icon);
                name.setText(game.getGameName());
                cont.setText(game.getGameSize());
                content.setText(game.getGameIntro());
            }
            // dtype "1" rows are downloads and show the size plus a stat-driven label. dtype "4"
            // rows hide the size, keeping its space, and show the online-play label.
            if ("1".equals(game.getDtype())) {
                cont.setVisibility(View.VISIBLE);
                switch (game.getStat()) {
                    case 1:
                        // Progress is drawn only when this row's hosts matches the running file
                        // name. Example: 500 of 1000 bytes gives (500 + 0.5) / 1000 = 0.5005.
                        FileBean downLoadBean = DownLoadLists.getmRunBean();
                        if (downLoadBean != null && downLoadBean.mFileName.equals(game.getHosts())) {
                            long size = downLoadBean.getSize();
                            float pro = (size + 0.5f) / downLoadBean.mFileSize;
                            pre.setPre(pro);
                        }
                        break;
                    case 4:
                        pre.setText("等待");
                        break;
                    case 10:
                        pre.setText("合并中");
                        break;
                    case 5:
                        pre.setText("继续");
                        break;
                    case 2:
                        pre.setText("安装");
                        break;
                    case 3:
                        pre.setText("玩游戏");
                        break;
                    default:
                        pre.setText("下载");
                        break;
                }
            } else if ("4".equals(game.getDtype())) {
                cont.setVisibility(View.INVISIBLE);
                pre.setText("在线玩");
            }
            // Set on every bind so button taps reach onClick; row taps come through the listener
            // added in the constructor.
            pre.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            // A row tap opens the details view by hosts; any other tap is the button.
            if (v == itemView) {
                MainViewAvtivity.getmJs().OpenGameDrtails(data.getHosts());
            } else if (data != null) {
                // For dtype "1", the stat decides the action: 1 and 4 pause the task, 5 and 6 add
                // it again, 2 installs by hosts, and 3 opens the app by package name. Any other
                // stat starts a fresh download.
                if ("1".equals(data.getDtype())) {
                    
                    switch (data.getStat()) {
                        case 1:
                            pre.setText("暂停中");
                            DownManageService.paseDownTask(data.getHosts());
                            break;
                        case 5:
                            pre.setText("准备中");
                            DownManageService.AddDownTask(data.getHosts(), data.getDownAddress());
                            break;
                        case 4:
                            pre.setText("暂停中");
                            DownManageService.paseDownTask(data.getHosts());
                            break;
                        case 2:
                            MainViewAvtivity.getmJs().InStallApk(data.getHosts());
                            break;
                        case 6:
                            pre.setText("准备中");
                            DownManageService.AddDownTask(data.getHosts(), data.getDownAddress());
                            break;
                        default:
                            // Setting stat 4 first means the next bind shows the waiting label
                            // before any listener callback arrives.
                            data.setStat(4);
                            pre.setText("准备中");
                            DownManageService.AddDownTask(data.getHosts(), data.getDownAddress());
                            break;
                        case 3:
                            MainViewAvtivity.getmJs().OpenApp(data.getPackName());
                            break;
                    }
                } else if ("4".equals(data.getDtype())) {
                    //打开h5
                    MainViewAvtivity.getmJs().OpenH5(data.getHosts());
                }
            }
        }
    }
}
