/*
 * Bottom row of the footprint list: a bare View 1 pixel wide and 5 dp high that adds spacing below
 * the last record.
 */
package com.pelvevo.jufeng.smallfeatures.footprint.recyec;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevo.jufeng.base.uitool.Ui;

/**
 * holder 底部
 */
class FootPrintBottomHolder extends RecyclerView.ViewHolder{
    public FootPrintBottomHolder(ViewGroup parent) {
        super(new View(parent.getContext()));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(1, (int) Ui.get().dp2px(5)));
    }
}
