/*
 * Binds one footprint record to a timeline row: day, start and end times, game icon and name, and
 * an achievement tag. The adapter also sets the row's month header, connecting lines and dot
 * through top(), bottom(), isFirtst() and setTitle(). setData stores the record, and onClick reads
 * it later to list several achievements in a popup. tagSelect switches the tag between two styles,
 * both when binding and while the popup is open, and the popup's dismiss listener switches it
 * back.
 */
package com.pelvevo.jufeng.smallfeatures.footprint.recyec;

import android.graphics.Color;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.jufeng.smallfeatures.LessView;
import com.pelvevo.jufeng.smallfeatures.R;
import com.pelvevo.jufeng.smallfeatures.data.SmallFeaturesString;
import com.pelvevo.jufeng.smallfeatures.footprint.data.FootprintBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * holder for bean 足迹总体
 */
class FootPrintHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    /**
     * English month abbreviations indexed by month number minus one, used by setTitle.
     */
    private static final String[] MONTHS = {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };
    //----
    //设置显示的线条
    // mTop 虚线
    // mBottom 实线
    //----
    //设置月份等标题显示
    // mMonth 月份
    // mMonthEn 月份英文
    //----
    //显示数据
    // mDay 日期
    // mTime 开始时间
    // mLastTime 结束时间
    // mIcon 图标
    // mName 游戏名字
    // mTag 成就标签
    //----
    //更改成就标签样式所需
    // mTag_ 标签背景 点击所需控件
    //----
    //标识圆点
    // mIndicator 圆点
    private View mBottom, mTop;
    private TextView mMonth, mMonthEn, mDay, mTime, mLastTime;
    private ImageView mIcon;
    private TextView mName, mTag;
    /**
     * Arrow beside the tag, shown only when a record does not have exactly one achievement;
     * tagSelect rotates and recolours it.
     */
    private LessView mTagNext;
    /**
     * Month header block; top() shows either it or the upper line, never both.
     */
    private View mTitle;
    private final View mTag_;
    private final View mIndicator;
    //数据
    private FootprintBean mBean;

    //两个日期格式
    private final SimpleDateFormat mDayFormat, mTimeFormat;
    public FootPrintHolder(View itemView) {
        super(itemView);

        mBottom = itemView.findViewById(R.id.item_bottom);
        mTop = itemView.findViewById(R.id.item_top);

        mMonth = itemView.findViewById(R.id.item_month);
        mMonthEn = itemView.findViewById(R.id.item_month_en);

        mDay = itemView.findViewById(R.id.item_day);
        mTime = itemView.findViewById(R.id.item_time);
        mLastTime = itemView.findViewById(R.id.item_last_time);
        mIcon = itemView.findViewById(R.id.item_icon);
        mName = itemView.findViewById(R.id.item_name);
        mTag = itemView.findViewById(R.id.item_tag);
        mTagNext = itemView.findViewById(R.id.item_tag_next);

        mTitle = itemView.findViewById(R.id.item_title);
        mTag_ = itemView.findViewById(R.id.item_tag_);

        mIndicator = itemView.findViewById(R.id.item_indicator);

        // mDayFormat gives two-digit month and day joined by a dash, and mTimeFormat gives 24-hour
        // hour and minute.
        mDayFormat = new SimpleDateFormat("MM-dd");
        mTimeFormat = new SimpleDateFormat("HH:mm");

        //标签（多个）点击事件
        mTag_.setOnClickListener(this);
    }

    /**
     * 上边显示控制
     * @param is 是则显示标题并隐藏上边线，否则显示上边线并隐藏标题
     */
    public void top(boolean is){
        if (is) {
            mTop.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTop.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 下边显示控制
     * @param is 是则隐藏下边线，否则显示
     */
    public void bottom(boolean is){
        if (is) {
            mBottom.setVisibility(View.GONE);
        } else {
            mBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是列表项中的第一个
     * @param is 是第一个则显示绿点
     */
    public void isFirtst(boolean is) {
        if (is) {
            mIndicator.setBackgroundResource(R.drawable.dot_6bbd03);
        } else {
            mIndicator.setBackgroundResource(R.drawable.dot_999);
        }
    }

    public void setTitle(int title) {
        // %2d pads one-digit months with a space, so 3 becomes " 3/" and the English label is
        // MONTHS[2], "Mar"; a value outside 1 to 12 leaves the English label from an earlier bind.
        mMonth.setText(String.format("%2d/", title));
        if (title > 0 && title <= MONTHS.length) {
            mMonthEn.setText(MONTHS[title - 1]);
        }
    }

    /**
     * 设置数据
     * @param bean 足迹数据
     */
    public void setData(FootprintBean bean) {
        this.mBean = bean;
        if (mBean != null) {
            // Both timestamps are strings parsed as milliseconds since the epoch; a non-numeric
            // value makes Long.valueOf throw.
            Date dateFirst = new Date(Long.valueOf(mBean.getFirstdateline()));
            mDay.setText(mDayFormat.format(dateFirst));
            mTime.setText(mTimeFormat.format(dateFirst));
            mLastTime.setText(mTimeFormat.format(new Date(Long.valueOf(mBean.getLastdateline()))));
            // The end time is hidden when the two timestamp strings are identical, so a record
            // with one moment shows only its start time.
            if (mBean.getLastdateline().equals(mBean.getFirstdateline())) {
                mLastTime.setVisibility(View.GONE);
            } else {
                mLastTime.setVisibility(View.VISIBLE);
            }

            Glide.with(itemView.getContext()).load(mBean.getIcon()).into(mIcon);
            mName.setText(mBean.getGame());

            List<String> achievement = mBean.getAchievement();
            // With one achievement its text goes on the tag directly, and the placeholder value
            // gets the selected style. With several, only the arrow is shown, and the tag text is
            // cleared and the style reset.
            if (achievement.size() == 1) {
                mTagNext.setVisibility(View.GONE);
                String text = achievement.get(0);
                // Comparing from the constant's side keeps a null entry from throwing; it just
                // takes the normal style.
                if (SmallFeaturesString.ACHIEVEMENT_NULL.equals(text))
                    tagSelect(true);
                else {
                    tagSelect(false);
                }
                mTag.setText(text);
            } else {
                // An empty achievement list also lands here, so it shows the arrow with a blank
                // tag.
                mTagNext.setVisibility(View.VISIBLE);
                tagSelect(false);
                mTag.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only records with more than one achievement open a popup; this relies on setData having
        // stored a record before the tag is clicked.
        if (mBean.getAchievement().size() > 1) {
            // The tag keeps the selected style while the popup is open, and the dismiss listener
            // below puts the normal style back.
            tagSelect(true);
            ListPopupWindow listPopupWindow = new ListPopupWindow(itemView.getContext(),
                    null,
                    R.style.footprintTheme,
                    R.style.popupwindosStyle);
            // Each achievement becomes one row built from the popupwindow_array layout, with its
            // text placed in the view whose id is text.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(itemView.getContext(),
                    R.layout.popupwindow_array,
                    R.id.text);
            adapter.addAll(mBean.getAchievement());
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setOnDismissListener(() -> {
                tagSelect(false);
            });
            // The popup is anchored to the clicked tag and sized to its content both ways.
            listPopupWindow.setAnchorView(v);
            listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            listPopupWindow.show();
        }
    }

    /**
     * 切换成就标签样式
     * @param b 是则为选中样式（白底绿字），否则为绿底白字
     */
    private void tagSelect(boolean b) {
        // Selected style: white-background drawable, green text, and the arrow turned 90 degrees
        // and drawn green on white; the other branch is the reverse, with the arrow at -90.
        if (b) {
            mTag_.setBackgroundResource(R.drawable._5da304_fff_1_3);
            mTag.setTextColor(0xFF6bbd03);
            mTagNext.setRotation( 90);
            mTagNext.setColor(0xFF6bbd03);
            mTagNext.setBackgroundColor(0xFFFFFFFF);
            // invalidate asks the arrow to redraw with its new colours.
            mTagNext.invalidate();
        } else {
            mTag_.setBackgroundResource(R.drawable._5da304_6bbd03_1_3);
            mTagNext.setRotation( -90);
            mTagNext.setColor(0xFFFFFFFF);
            mTag.setTextColor(Color.WHITE);
            mTagNext.setBackgroundColor(0xFF6bbd03);
            mTagNext.invalidate();
        }
    }
}
