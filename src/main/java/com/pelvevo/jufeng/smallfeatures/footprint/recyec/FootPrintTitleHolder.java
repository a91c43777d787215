/*
 * Header row of the footprint list showing the signed-in user's avatar, nickname and VIP level,
 * all read from the shared UserInfor.userInfor object.
 */
package com.pelvevo.jufeng.smallfeatures.footprint.recyec;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.smallfeatures.R;

/**
 * 足迹标题Holder
 */
class FootPrintTitleHolder extends RecyclerView.ViewHolder{
    private TextView mGrade, mName;
    private ImageView mIcon;

    public FootPrintTitleHolder(ViewGroup paent) {
        super(LayoutInflater.from(paent.getContext()).inflate(R.layout.footprint_title, paent, false));

        mGrade = itemView.findViewById(R.id.grade);
        mName = itemView.findViewById(R.id.name);
        mIcon = itemView.findViewById(R.id.icon);
    }
    public void setData() {
        // The icon's tag marks that the avatar load has started, so binding this holder again does
        // not start a second load.
        if (mIcon.getTag() == null) {
            mIcon.setTag(1);
            //装载图片
            RouterList.get().value("data_image_cache_open").open(UserInfor.userInfor.getHaedIcon(), mIcon, R.mipmap.def_icon);
        }

        //显示数据
        mName.setText(UserInfor.userInfor.getNick());
        // The level is appended to the text, so level 3 shows VIP3.
        mGrade.setText("VIP" + UserInfor.userInfor.getVIPLevel());
    }
}
