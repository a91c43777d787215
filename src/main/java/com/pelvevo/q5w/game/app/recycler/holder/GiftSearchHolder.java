/*
 * Binds one row of a gift search result (icon, name, content, claim state and point cost). A tap
 * opens the detail page for that gift's id, or asks the user to log in first when IsLogin returns
 * "0".
 */
package com.pelvevo.q5w.game.app.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.GiftSearchBean;
import com.pelvevo.q5w.game.app.utils.UiUtils;

public class GiftSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private GiftSearchBean mData;

    private ImageView mIcon;
    private TextView mName;
    private TextView mState;
    private TextView mContent;
    private TextView mPoint;

    /**
     * Binds no child views, so set only works on holders built with the context constructor.
     */
    public GiftSearchHolder(View itemView) {
        super(itemView);
    }

    public GiftSearchHolder(Context context) {
        super(View.inflate(context, R.layout.gift_line_item, null));
        mIcon = (ImageView) itemView.findViewById(R.id.gift_line_icon);
        mName = (TextView) itemView.findViewById(R.id.gift_line_name);
        mPoint = (TextView) itemView.findViewById(R.id.gift_line_point);
        mState = (TextView) itemView.findViewById(R.id.gift_line_state);
        mContent = (TextView) itemView.findViewById(R.id.gift_line_content);
        itemView.setOnClickListener(this);
    }

    public void set(GiftSearchBean data) {
        mData = data;
        UiUtils.HttpDrawView(mIcon, data.getGameIco(), R.mipmap.icon_def);
        mContent.setText(data.getContent());
        // Media gifts show only the gift name; others are prefixed with the game name and a space.
        if ("media".equals(data.getType())) {
            mName.setText(data.getGiftName());
        } else {
            mName.setText(data.getGameName() + " " + data.getGiftName());
        }

        // The row is claimable only while unclaimed and while the end flag is non-zero.
        if ("未领取".equals(data.getCardid()) && data.getEnd() != 0) {
            mState.setText("领取");
            mState.setEnabled(true);
        } else {
            mState.setText("已领取");
            mState.setEnabled(false);
        }
        // End time is in seconds and checked last, so any past time, including 0, overrides both
        // labels with expired.
        if (data.getEndtime() * 1000l < System.currentTimeMillis()) {
            mState.setText("已过期");
            mState.setEnabled(false);
        }

        // A cost of 0 reads as free; for example 20 shows "20积分".
        if (data.getPoint() == 0) {
            mPoint.setText("免积分");
        } else {
            mPoint.setText(String.format("%d积分", data.getPoint()));
        }
    }

    @Override
    public void onClick(View v) {
        if (MainViewAvtivity.getmJs().IsLogin().equals("0")) {
            MainViewAvtivity.getmJs().MyLoginAlert("温馨提醒", "需要登录之后才能操作哦！");
        } else {
            MainViewAvtivity.getmJs().SetGiftID(mData.getGiftID());
            // Media gifts add ?type=2 to the detail page address.
            MainViewAvtivity.getmJs().OpenUrl("game_gift_content.html"+(mData.getType().equals("media") ? "?type=2" : ""), "");
        }
    }
}
