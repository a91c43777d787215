/*
 * Binds one game row (icon, name, download count, size and intro) and drives the action button,
 * whose label and click behaviour follow the game's type and numeric state. set refreshes the
 * fixed fields only when a different game is bound; otherwise it copies just the new state into
 * the held object. Either way it then redraws the button. onClick reads that held object to
 * install, open, pause, resume or queue a download through the download service or the object from
 * MainViewAvtivity.getmJs(), or to open an online game or the details page.
 */
package com.pelvevo.q5w.game.app.recycler.holder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.Game;
import com.pelvevo.q5w.game.app.funcation.download.DownLoadLists;
import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;
import com.pelvevo.q5w.game.app.view.PreTextView;

public class GameHolder extends BaseHolder implements View.OnClickListener {
    private ImageView iconIV;
    private TextView nameTV;
    public TextView sizeTV;
    private TextView palyNumber;
    private TextView brief;
    private PreTextView prePTV;

    /**
     * Last game bound by set; onClick acts on this object, so the button works on whatever game
     * was bound most recently.
     */
    protected Game data;
    public Context context;

    public GameHolder(Context context, @LayoutRes int res) {
        super(View.inflate(context, res, null));
        iconIV = (ImageView) itemView.findViewById(R.id.icon);
        nameTV = (TextView) itemView.findViewById(R.id.name);
        sizeTV = (TextView) itemView.findViewById(R.id.size);
        palyNumber = (TextView) itemView.findViewById(R.id.paly_number);
        brief = (TextView) itemView.findViewById(R.id.brief);
        prePTV = (PreTextView) itemView.findViewById(R.id.pre);
        itemView.setOnClickListener(this);
        this.context = context;
    }

    /**
     * Default row layout. Subclasses pass their own layout, which may lack the size view, which is
     * why sizeTV is checked for null.
     */
    public GameHolder(Context context) {
        this(context, R.layout.item_play_game);
    }

    public void set(Game data) {
        //对象保持不变，只修改状态。
        if (!data.equals(this.data)) {
            this.data = data;
            Glide.with(context).load(data.getGameIco()).into(iconIV);
            nameTV.setText(data.getGameName());
            // Type "1" counts downloads; any other type counts plays.
            if ("1".equals(data.getDtype())) {
                palyNumber.setText(data.getDownCont() + "+下载");
            } else {
                palyNumber.setText(data.getDownCont() + "+玩次");
            }
            if (sizeTV != null)
                sizeTV.setText(data.getGameSize());
            brief.setText(data.getGameIntro());
        } else {
            // Same game again: the held object keeps its fields and only takes the new state, so
            // it stays the instance that onClick works on.
            this.data.setStat(data.getStat());
        }

        // Type "1" rows show state labels. Type "4" rows always show online play with the size
        // hidden. Any other type leaves the button as the previous binding set it.
        if ("1".equals(data.getDtype())) {
            if (sizeTV != null)
                sizeTV.setVisibility(View.VISIBLE);

            switch (data.getStat()) {
                case 2://安装
                    prePTV.setText("安装");
                    break;
                case 3://玩游戏
                    prePTV.setText("玩游戏");
                    break;
                case 4://等待
                    prePTV.setText("等待");
                    break;
                case 5://继续
                    prePTV.setText("继续");
                    break;
                case 10://合并中
                    prePTV.setText("合并中");
                    break;
                case 1:
                    FileBean bean = DownLoadLists.getmRunBean();
                    if (bean != null && bean.mFileName.equals(data.getHosts())) {
                        // Progress is drawn only when the running download's file name equals this
                        // row's host key; for example 500 of 1000 gives (500 + 0.5) / 1000 =
                        // 0.5005.
                        float pro = bean.getSize() + 0.5f;
                        float pre = pro / (float) bean.mFileSize;
                        prePTV.setPre(pre);
                    }
                    break;
                // Any state not listed, including 0 and 6, shows the download label.
                default://下载
                    prePTV.setText("下载");
                    break;
            }
        } else if ("4".equals(data.getDtype())) {
            if (sizeTV != null)
                sizeTV.setVisibility(View.INVISIBLE);
            prePTV.setText("在线玩");
        }
        prePTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == prePTV) {
            // Clicks before the first set do nothing.
            if (data != null)
                if ("1".equals(data.getDtype())) {
                    switch (data.getStat()) {
                        case 2://安装
                            MainViewAvtivity.getmJs().InStallApk(data.getHosts());
                            break;
                        case 3://玩游戏
                            MainViewAvtivity.getmJs().OpenApp(data.getPackName());
                            break;
                        case 1://暂停
                            prePTV.setText("暂停中");
                            // If the service refuses to pause, the row falls back to state 6 and
                            // the download label, so the next click queues the download again.
                            if (!DownManageService.paseDownTask(data.getHosts())) {
                                data.setStat(6);
                                prePTV.setText("下载");
                            }
                            break;
                        case 4://等待
                            prePTV.setText("暂停中");
                            DownManageService.paseDownTask(data.getHosts());
                            break;
                        case 5://继续
                            prePTV.setText("准备中");
                            DownManageService.AddDownTask(data.getHosts(), data.getDownAddress());
                            break;
                        case 6://下载
                            prePTV.setText("准备中");
                            DownManageService.AddDownTask(data.getHosts(), data.getDownAddress());
                            break;
                        default:
                            // An unlisted state is moved to 4 (waiting) before queueing, so a
                            // second click pauses the task instead of queueing it again.
                            data.setStat(4);//已经进入下载管理器中
                            prePTV.setText("准备中");
                            DownManageService.AddDownTask(data.getHosts(), data.getDownAddress());
                            break;
                    }
                } else if ("4".equals(data.getDtype())) {
                    MainViewAvtivity.getmJs().OpenH5(data.getHosts());
                }
        } else if (v == itemView) {
            // A tap elsewhere on the row opens the game's details by its host key.
            MainViewAvtivity.getmJs().OpenGameDrtails(data.getHosts());
        }
    }
}
