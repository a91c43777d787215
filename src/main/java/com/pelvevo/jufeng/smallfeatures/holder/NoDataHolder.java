package com.pelvevo.jufeng.smallfeatures.holder;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表无数据时的一项：居中的提示文字，reSize 后占满列表余下的高度。
 */
public class NoDataHolder extends RecyclerView.ViewHolder {
    private final ViewGroup mParent;

    public NoDataHolder(ViewGroup parent) {
        super(new TextView(parent.getContext()));
        mParent = parent;
        TextView text = (TextView) itemView;
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xff999999);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 高度设为列表高度减去其上各项的高度（至少为一行）。
     */
    public void reSize() {
        int used = 0;
        for (int ind = 0; ind < mParent.getChildCount(); ind++) {
            if (mParent.getChildAt(ind) != itemView) {
                used += mParent.getChildAt(ind).getHeight();
            }
        }
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        int height = mParent.getHeight() - used;
        params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(params);
    }

    public void setText(@StringRes int res) {
        ((TextView) itemView).setText(res);
    }
}
