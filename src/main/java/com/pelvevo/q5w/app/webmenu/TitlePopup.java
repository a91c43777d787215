package com.pelvevo.q5w.app.webmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevo.q5w.app.view.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角的弹出菜单：一列 ActionItem，点击一项回调 (item, position) 后关闭。
 */
public class TitlePopup extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private final Context mContext;
    private final LinearLayout mList;
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        super(width, height);
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        setContentView(mList);
    }

    public void addAction(ActionItem action) {
        if (action == null) return;
        final int position = mActionItems.size();
        mActionItems.add(action);
        TextView item = new TextView(mContext);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        item.setPadding(pad, pad, pad * 2, pad);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setText(action.mTitle);
        item.setCompoundDrawablePadding(pad);
        item.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
        item.setOnClickListener(v -> {
            dismiss();
            if (mItemOnClickListener != null) {
                mItemOnClickListener.onItemClick(mActionItems.get(position), position);
            }
        });
        mList.addView(item);
    }

    public void cleanAction() {
        mActionItems.clear();
        mList.removeAllViews();
    }

    /**
     * 显示在 anchor 的下方，右边对齐
     */
    public void show(View anchor) {
        if (mActionItems.isEmpty() || isShowing()) return;
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }
}
