/*
 * Binds one row of the played-games list: the icon loads through Glide, the name is shown, and a
 * relative last-login text is built from the bean's timestamp. Clicks on the icon or the button go
 * to the script bridge from MainViewAvtivity.getmJs(). set must run before any click, because
 * onClick reads the bean that set stores. Only the Context constructor inflates item_my_game and
 * records the context that Glide is given.
 */
package com.pelvevo.q5w.game.app.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.GameUsedBean;

public class MyGameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private GameUsedBean mBean;
    private Context baseContext;
    private ImageView mIconIV;
    private TextView
            mNameTV, mContTV, mBtnTV;

    /**
     * Only the icon and the button get this holder as their click listener, so onClick tells them
     * apart by comparing the clicked view with these fields.
     */
    private void initView() {
        mIconIV = (ImageView) itemView.findViewById(R.id.item_my_game_icon);
        mNameTV = (TextView) itemView.findViewById(R.id.item_my_game_name);
        mContTV = (TextView) itemView.findViewById(R.id.item_my_game_cont);
        mBtnTV = (TextView) itemView.findViewById(R.id.item_my_game_btn);
        mIconIV.setOnClickListener(this);
        mBtnTV.setOnClickListener(this);
    }

    public MyGameHolder(View itemView) {
        super(itemView);
        initView();
    }

    public MyGameHolder(Context text) {
        // View.inflate with a null root gives a view with no parent, so the row's root layout
        // parameters are not resolved against a container here.
        this(View.inflate(text, R.layout.item_my_game, null));
        baseContext = text;
    }

    public void set(GameUsedBean bean) {
        Glide.with(baseContext).load(bean.getIcon()).into(mIconIV);
        this.mNameTV.setText(bean.getAppName());
        // getLastTime is subtracted from the current time in seconds, so it is read as Unix
        // seconds; with now at 1,000,000 and a last time of 992,800, lastTime gets 7200.
        this.mContTV.setText(lastTime(System.currentTimeMillis() / 1000 - bean.getLastTime()));
        mBean = bean;
    }

    /**
     * Under 3600 seconds gives the "just now" text and under 48 hours gives hours; past that, days
     * become weeks from 7 days and 30-day months from 30 days. For example, 200,000 becomes 55
     * hours and then 2 days, and 1,000,000 becomes 277 hours, 11 days and then 1 week.
     */
    private String lastTime(long differ) {
        if (3600 > differ) {
            return "最近登录：刚刚";
        } else {
            long time = differ / 3600;
            if (48 > time) {
                return "最近登录：" + time + "小时前";
            } else {
                long day = time / 24;
                return 7 > day ? "上次登录：" + day + "天前" : 30 > day ? "上次登录：" + day / 7 + "周前" : "上次登录：" + day / 30 + "月前";
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIconIV) {
            MainViewAvtivity.getmJs().OpenGameDrtails(mBean.getHost());
        } else if (v == mBtnTV) {
            // A type of "4" opens the host as an H5 page; every other type launches the app by its
            // package name.
            if ("4".equals(mBean.getType()))
                MainViewAvtivity.getmJs().OpenH5(mBean.getHost());
            else
                MainViewAvtivity.getmJs().OpenApp(mBean.getPackageX());
        }
    }
}
