/*
 * Shows a grid of game servers opening by time: the base class fetches the list with
 * "sign=getOpenServer", parses it into OpenServer entries and hands it to changeItems before it is
 * shown. changeItems sorts the entries by open time and inserts synthetic day-header and
 * hour-header rows, marking them through Dtype with SPLIT_DAY and ITEM_TITLE. The span lookup and
 * the view-type mapping both read that Dtype, so header rows fill a whole grid row while each
 * server cell takes one column. Each row type has its own holder, and tapping a server cell opens
 * its details by appid.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.OpenServer;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 开服
 *
 */
public class OpenServiceFragment extends PlayBaseFragment<OpenServer> {

    private static final String TAG = "OpenServiceFragment";
    // 为开服列表添加日期分割线
    private static final String SPLIT_DAY = "998";
    // 为同一天添加小时分割线
    private final static String ITEM_TITLE = "999";
    /**
     * View types returned by adapterGetItemViewType; none equals the base adapter's placeholder
     * type of 100, so the base never routes its empty-list row here.
     */
    private final static int ITEM_TITLE_TYPE = 1;
    /**
     * Used for SPLIT_DAY day-header rows, which SplitDayHolder binds.
     */
    private final static int APP_ITEM_TYPE = 2;
    private final static int CONTENT_TYPE = 3;
    /**
     * Column count: 3 when UiUtils.IsFlatPhone is true, otherwise 2, and also the span given to
     * every header row.
     */
    private int count;// 横向多少个

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // With isload false, the base class's scroll paging never fires, so data comes only from
        // RELOAD_DATA, pull-to-refresh and the placeholder's first load, all of which request page
        // 1.
        isload = false;
        // Emptying the list makes the base adapter show its single placeholder row until new data
        // arrives.
        items.clear();
        // The count must be set before super.onActivityCreated, because the base builds its
        // GridLayoutManager there from getApanCount().
        count = UiUtils.IsFlatPhone(getContext()) ? 3 : 2;
        // The message is only queued here, so the handler runs the reload after super has created
        // the adapter.
        handler.sendEmptyMessage(RELOAD_DATA);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getApanCount() {
        return count;
    }

    @Override
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span all columns and server cells take one; with an empty list the
                // lone placeholder row spans the whole width.
                int apanSize;
                if (items.size() != 0) {
                    String appnew = items.get(position).getDtype();
                    if (ITEM_TITLE.equals(appnew)) {
                        apanSize = count;
                    } else if (SPLIT_DAY.equals(appnew)) {
                        apanSize = count;
                    } else {
                        apanSize = 1;
                    }
                } else {
                    apanSize = count;
                }
                return apanSize;
            }
        };
    }

    @Override
    protected void adapterOnBindViewHolder(BaseHolder holder, int position) {
        // Only holders created by adapterOnCreateViewHolder are Holder subclasses, so the check
        // skips any other holder.
        if (holder instanceof Holder) {
            Holder myHolder = (Holder) holder;
            myHolder.set(items.get(position));
        }
    }

    @Override
    protected BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = null;
        switch (viewType) {
            case ITEM_TITLE_TYPE:
                holder = new TitleHolder(View.inflate(getContext(), R.layout.item_openservice_title, null));
                break;
            case APP_ITEM_TYPE:
                holder = new SplitDayHolder(View.inflate(getContext(), R.layout.item_openservice_splitday, null));
                break;
            case CONTENT_TYPE:
                holder = new ContentHolder(View.inflate(getContext(), R.layout.item_openservice_content, null));
                break;
        }
        return holder;
    }

    @Override
    protected int adapterGetItemViewType(int position) {
        // The same Dtype test as the span lookup, so a row's view type and its width always agree.
        String appnew = items.get(position).getDtype();
        if (ITEM_TITLE.equals(appnew)) {
            return ITEM_TITLE_TYPE;
        } else if (SPLIT_DAY.equals(appnew)) {
            return APP_ITEM_TYPE;
        } else {
            return CONTENT_TYPE;
        }
    }

    @Override
    protected String getRequestPar() {
        // The base class appends "&page=N&cache=true" to this.
        return "sign=getOpenServer";
    }

    @Override
    protected List createJson(String data) {
        // A null result makes the base treat the load as failed and keep the current list.
        return OpenServer.arrayOpenServerFromData(data);
    }

    @Override
    protected void changeItems(ArrayList<OpenServer> items) {
        // The comparator's init() runs once when it is built and fixes the time bounds in seconds
        // for the whole sort: now, and dayEnd at 23:59:59 today.
        Collections.sort(items, new Comparator<OpenServer>() {
            private long now;
            private long dayEnd;
            private long lastEnd;

            public Comparator<OpenServer> init() {
                Calendar instance = Calendar.getInstance(Locale.CHINA);
                instance.setTimeInMillis(System.currentTimeMillis());
                now = instance.getTimeInMillis() / 1000;
                instance.set(Calendar.HOUR_OF_DAY, 23);
                instance.set(Calendar.MINUTE, 59);
                instance.set(Calendar.SECOND, 59);
                dayEnd = instance.getTimeInMillis() / 1000;
                lastEnd = dayEnd - (24 * 60 * 60);
                return this;
            }

            // Orders entries still to open today first, ascending, then ones already opened,
            // newest first, then ones after today, ascending. Example with now=1000 and
            // dayEnd=5000: times 6000, 500, 2000, 7000, 800 sort to 2000, 800, 500, 6000, 7000.
            private long shortTime(long lhs, long rhs) {
               if (lhs >= dayEnd) {
                   // lhs 明天之后
                   if (rhs >= dayEnd) {
                       // rhs 明天之后
                       return lhs - rhs;
                   } else {
                       // rhs 今天
                       return 1;
                   }
               } else if (lhs >= now) {
                   // lhs 今天

                   if (rhs >= dayEnd) {
                       // rhs 明天之后
                       return -1;
                   } else if (rhs >= now) {
                       // rhs 今天
                       return lhs - rhs;
                   } else {
                       // rhs 昨天
                       return -1;
                   }
               } else {
                   // lhs 昨天
                   if (rhs >= dayEnd) {
                       // rhs 明天之后
                       return -1;
                   } else if (rhs >= now) {
                       // rhs 今天
                       return 1;
                   } else {
                       return (rhs - lhs);
                   }
               }
            }

            @Override
            public int compare(OpenServer lhs, OpenServer rhs) {
                // openTime is a string of epoch seconds; a non-numeric value throws here, out of
                // changeItems, and is caught and logged by the base's addData, so that load shows
                // no new data.
                long lTime = Long.valueOf(lhs.getOpenTime());
                long rTime = Long.valueOf(rhs.getOpenTime());
                return (int) shortTime(lTime, rTime);
            }
        }.init());

        Calendar calendarNow = new GregorianCalendar();
        calendarNow.set(Calendar.SECOND, 0);
        calendarNow.set(Calendar.MINUTE, 0);
        // Day labels come from the difference in DAY_OF_YEAR: 0 gives 今日新服, 1 gives 明日新服, larger
        // values give "M-D 新服预告" and negative ones "M-D 已开服".
        int nowDay = calendarNow.get(Calendar.DAY_OF_YEAR);

        List<OpenServer> openServers = new ArrayList<>();
        // Starting both at -1 means the first entry always gets a day header and an hour header.
        int day = -1;
        int hour = -1;
        for (int i = 0; i < items.size(); i++) {
            OpenServer openServer = items.get(i);
            // openTime is in seconds and Calendar needs milliseconds, hence the factor of 1000.
            calendarNow.setTimeInMillis(Long.valueOf(openServer.getOpenTime()) * 1000);
            int dayNow = calendarNow.get(Calendar.DAY_OF_YEAR);
            if (day != dayNow) {
                day = dayNow;
                // Resetting the hour forces an hour header after every day header, even when the
                // new day's first entry has the same hour as the previous entry.
                hour = -1;
                OpenServer object = new OpenServer();
                switch (dayNow - nowDay) {
                    case 0:
                        object.setAppname("今日新服");
                        break;
                    case 1:
                        object.setAppname("明日新服");
                        break;
                    default:
                        if (dayNow - nowDay > 0) {
                            // Calendar.MONTH counts from 0, so 1 is added to show the usual month
                            // number.
                            object.setAppname(String.format("%s-%s 新服预告", calendarNow.get(Calendar.MONTH) + 1, calendarNow.get(Calendar.DAY_OF_MONTH)));
                        } else {
                            object.setAppname(String.format("%s-%s 已开服", calendarNow.get(Calendar.MONTH) + 1, calendarNow.get(Calendar.DAY_OF_MONTH)));
                        }
                        break;
                }
                object.setDay(dayNow);
                object.setDtype(SPLIT_DAY);
                openServers.add(object);
            }

            int hourNow = calendarNow.get(Calendar.HOUR_OF_DAY);
            if (hour != hourNow) {
                hour = hourNow;
                OpenServer object = new OpenServer();
                // The hour-header text is stored in openTime without zero padding, so hour 9 shows
                // as "9:00"; TitleHolder displays this field.
                object.setOpenTime((hourNow) + ":00");
                object.setDay(dayNow);
                object.setDtype(ITEM_TITLE);
                openServers.add(object);
            }
            openServer.setDay(dayNow);
            openServers.add(openServer);
        }
        // This list is the caller's working list, not the field, and is refilled in place so the
        // caller posts the version with headers.
        items.clear();
        items.addAll(openServers);
    }


    /**
     * Common parent so adapterOnBindViewHolder can bind any row type through one set call.
     */
    private abstract class Holder extends BaseHolder {

        public Holder(View itemView) {
            super(itemView);
        }

        abstract void set(OpenServer openServer);
    }

    private class TitleHolder extends Holder {

        private TextView name;

        public TitleHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }

        @Override
        public void set(OpenServer openServer) {
            name.setText(openServer.getOpenTime());
        }
    }

    private class SplitDayHolder extends Holder {

        private TextView name;

        public SplitDayHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }

        @Override
        public void set(OpenServer bean) {
            name.setText(bean.getAppname());
        }
    }

    private class ContentHolder extends Holder implements View.OnClickListener {

        TextView name;
        TextView server;
        ImageView icon;
        /**
         * Kept by set so onClick opens the entry that is currently bound.
         */
        private OpenServer bean;

        public ContentHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            server = itemView.findViewById(R.id.server);
            icon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void set(OpenServer bean) {
            this.bean = bean;
            // The icon is loaded only when the entry has an icon set, using its 64x64 image.
            if (bean.getIcons() != null)
                Glide.with(getContext())
                        .load(bean.getIcons().get$64x64())
                        .into(icon);
            server.setText(bean.getSname());
            name.setText(bean.getAppname());
        }

        @Override
        public void onClick(View v) {
            // Passes the bound entry's appid to the activity's getmJs() object to open that game's
            // details.
            MainViewAvtivity.getmJs().OpenGameDrtails(bean.getAppid());
        }
    }
}
