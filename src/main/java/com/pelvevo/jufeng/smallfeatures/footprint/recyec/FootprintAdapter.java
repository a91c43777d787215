/*
 * Adapter for the footprint timeline: row 0 is the user header, then one row per record and a
 * bottom spacer, or a single no-data row when the list is empty. getItemViewType picks the row
 * kind from the position and the list size, onCreateViewHolder builds the matching holder and
 * onBindViewHolder fills it. For record rows, the bind compares each record's month with its
 * neighbours' months to place month headers and connecting lines.
 */
package com.pelvevo.jufeng.smallfeatures.footprint.recyec;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelvevo.jufeng.smallfeatures.R;
import com.pelvevo.jufeng.smallfeatures.footprint.data.FootprintBean;
import com.pelvevo.jufeng.smallfeatures.holder.NoDataHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 列表适配器（足迹列表）
 */
public class FootprintAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ITEM = 1; //足迹项
    private static final int TYPE_TITLE = 2; //标题項（用户信息及头像等）
    private static final int TYPE_BOTTOM = 3; //底部项
    private static final int TYPE_NOTDATA = 4; //无数据项
    private final List<FootprintBean> mBeans; //足迹数据（列表）
    private final SimpleDateFormat mDateFormat; //日期格式

    public FootprintAdapter(List<FootprintBean> beans) {
        this.mBeans = beans;
        // Only the two-digit month is formatted, so getMonth can parse it back into a number.
        mDateFormat = new SimpleDateFormat("MM");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //依照不同的type来生成holder
        return TYPE_ITEM == viewType ? new FootPrintHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fooprint_item, parent, false)) :
                TYPE_BOTTOM == viewType ? new FootPrintBottomHolder(parent) :
                        TYPE_NOTDATA == viewType ? new NoDataHolder(parent) :
                                TYPE_TITLE == viewType ? new FootPrintTitleHolder(parent) : null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootPrintHolder) {
            // Positions are shifted by one because row 0 is the header, so position 1 maps to
            // record 0.
            int postion = position - 1;
            //填充数据
            FootPrintHolder footPrintHolder = (FootPrintHolder) holder;
            FootprintBean bean = mBeans.get(postion);
            footPrintHolder.setData(bean);

            //取得当前项的月份
            int month = getMonth(postion);

            //如果与上一项月份不同或上边是用户标题
            // 则显示月份标题
            if (postion == 0) {
                footPrintHolder.top(true);
                footPrintHolder.setTitle(month);
                //第一个项显示绿点
                footPrintHolder.isFirtst(true);
            } else {
                //非第一个项显示灰点
                footPrintHolder.isFirtst(false);
                //取得上一项的月份
                int lastMonth = getMonth(postion - 1);
                // Example: records in March, March and April get a header on the first and third
                // only.
                if (lastMonth == month) {
                    footPrintHolder.top(false);
                } else {
                    footPrintHolder.top(true);
                    footPrintHolder.setTitle(month);
                }
            }

            // The last record always hides its lower line, and any other hides it only when the
            // next record starts a new month, so lines join rows within one month.
            if (postion >= mBeans.size() - 1) {
                footPrintHolder.bottom(true);
            }else {
                //如果与下一项月份不同则隐藏下边线
                int nextMonth = getMonth(postion + 1);
                if (nextMonth == month) {
                    footPrintHolder.bottom(false);
                } else {
                    footPrintHolder.bottom(true);
                }
            }
        } else if (holder instanceof NoDataHolder) {
            NoDataHolder noDataHolder = (NoDataHolder) holder;
            noDataHolder.reSize();
            noDataHolder.setText(R.string.footprint_no_data);
        } else if (holder instanceof FootPrintTitleHolder) {
            FootPrintTitleHolder footPrintTitleHolder = (FootPrintTitleHolder) holder;
            footPrintTitleHolder.setData();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three records the rows are the title at 0, items at 1 to 3 and the bottom at 4;
        // with none, position 1 is the no-data row.
        return position == 0 ? TYPE_TITLE :
                mBeans.size() == 0 ? TYPE_NOTDATA : position == getItemCount() - 1 ? TYPE_BOTTOM : TYPE_ITEM;
    }

    //取得项数
    @Override
    public int getItemCount() {
        //有数据时另有用户标题和底部项，没有数据时显示用户标题和无数据项
        return mBeans.size() == 0 ? 2 : mBeans.size() + 2;
    }

    /**
     * 取得项的月份
     * @param postion 此项的下标
     * @return 月份
     */
    @NonNull
    private Integer getMonth(int postion) {
        // firstdateline is read as epoch milliseconds, formatted as MM and parsed, so "03" becomes
        // 3.
        return Integer.valueOf(mDateFormat.format(new Date(Long.valueOf(mBeans.get(postion).getFirstdateline()))));
    }
}
