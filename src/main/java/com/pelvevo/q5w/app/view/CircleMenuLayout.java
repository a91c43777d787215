package com.pelvevo.q5w.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;

/**
 * 圆形菜单：菜单项均匀排在一个圆上，id 为 id_circle_menu_item_center 的子 View 放在圆心。
 */
public class CircleMenuLayout extends ViewGroup {

    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }

    private OnMenuItemClickListener mOnMenuItemClickListener;

    public CircleMenuLayout(Context context) {
        this(context, null);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按顺序为每个图标（及同位置的文字）加一个菜单项；菜单项的位置就是它在数组里的下标。
     */
    public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
        for (int i = 0; i < resIds.length; i++) {
            final int pos = i;
            View item = LayoutInflater.from(getContext()).inflate(R.layout.circle_menu_item, this, false);
            ((ImageView) item.findViewById(R.id.id_circle_menu_item_image)).setImageResource(resIds[i]);
            TextView text = (TextView) item.findViewById(R.id.id_circle_menu_item_text);
            if (texts != null && i < texts.length) text.setText(texts[i]);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) mOnMenuItemClickListener.itemClick(v, pos);
                }
            });
            addView(item);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
        View center = findViewById(R.id.id_circle_menu_item_center);
        if (center != null) center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuItemClickListener != null) mOnMenuItemClickListener.itemCenterClick(v);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        int d = Math.min(w == 0 ? h : w, h == 0 ? w : h);
        // 每个子 View 最大占直径的 1/4
        int child = MeasureSpec.makeMeasureSpec(d / 4, MeasureSpec.AT_MOST);
        measureChildren(child, child);
        setMeasuredDimension(d, d);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int d = r - l;
        int items = 0;
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i).getId() != R.id.id_circle_menu_item_center) items++;
        double angle = -Math.PI / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
            int x = d / 2, y = d / 2;
            if (c.getId() != R.id.id_circle_menu_item_center) {
                // 圆心到菜单项中心的距离：半径减去半个菜单项
                double radius = d / 2.0 - Math.max(cw, ch) / 2.0;
                x += (int) (radius * Math.cos(angle));
                y += (int) (radius * Math.sin(angle));
                angle += 2 * Math.PI / items;
            }
            c.layout(x - cw / 2, y - ch / 2, x - cw / 2 + cw, y - ch / 2 + ch);
        }
    }
}
