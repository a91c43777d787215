/*
 * Shows the user's lottery records for one chosen year and month, one record at a time with
 * previous and next paging, under the same user header as the information page. State lives in
 * view tags and one helper: the year in yearTV's tag, the 0-based month in TurntableMonth, and the
 * current record index in recordingMonthNow's tag. setInfor runs on ThreadManager. It fetches the
 * month through TurntableApi and rewrites each record's time, then on the UI thread resets paging
 * to index 0 and draws. Picking a month cell refetches. The year arrows only change the year tag
 * and label, so the new year is fetched once a month is picked.
 */
package com.pelvevo.jufeng.turntablelottery.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.base.manager.Run;
import com.pelvevo.jufeng.base.manager.ThreadManager;
import com.pelvevo.jufeng.base.tools.MyToast;
import com.pelvevo.jufeng.base.view.CircleImage;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.turntablelottery.R;
import com.pelvevo.jufeng.turntablelottery.bean.ActivesLotteryList;
import com.pelvevo.jufeng.turntablelottery.bean.ActivesLotteryRecord;
import com.pelvevo.jufeng.turntablelottery.bean.TurntableApi;
import com.pelvevo.jufeng.turntablelottery.viewfun.TurntableMonth;

import java.util.Calendar;
import java.util.List;

public class TurntableRecording extends Fragment implements View.OnClickListener {
    private View monthFillV;
    private View monthLL;
    private View monthIV;
    private View mothSelectRL;
    private TurntableMonth mTurntableMonth;
    private TextView yearTV;
    /**
     * The localized year, month and day suffixes and the points format are loaded in onCreate,
     * before onCreateView. initFindView needs yearString already set at that point.
     */
    private String yearString;
    private String monthString;
    private String dayString;
    private String _pointString;
    private TextView integralTV;
    private TextView currencyTV;
    private TextView additionalTV;
    private TextView userNameTV;
    private TextView levelTV;
    private TextView timeTV;
    private TextView orderNumberTV;
    private TextView nameTV;
    private TextView comsumptionTV;
    private TextView prizeInforTV;
    private TextView recordingMonthNow;
    private TextView recordingMonthMax;
    private CircleImage iconCI;
    private ActivesLotteryList mLotteryList;
    private View monthNextV;
    private View monthLastV;
    private View yearNextIV;
    private View yearLastIV;
    /**
     * Latest record set; the worker task writes it and recordingMonthDraw reads it on the UI
     * thread.
     */
    private ActivesLotteryRecord mLotteryRecord;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        yearString = getResources().getString(R.string.year);
        monthString = getResources().getString(R.string.month);
        dayString = getResources().getString(R.string.day);
        _pointString = getResources().getString(R.string.point);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_recording, null);
        initFindView(view);

        // First fetch uses the current year and month that initFindView has just selected.
        ThreadManager.init().exe(setInfor());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showInfor();
            Calendar instance = Calendar.getInstance();
            // With lenient Calendar, day 0 means the last day of the previous month, at the
            // current time of day.
            instance.set(Calendar.DAY_OF_MONTH, 0);
            //xxx年xx月的初始值
            long nowTime = instance.getTimeInMillis();

            // Reusing the same instance keeps the time of day. Both instants match only when the
            // selected year and month are the current ones: with month index 2 of the current
            // year, both become the last day of index 1. Only in that case is the list fetched
            // again.
            instance.set((int) yearTV.getTag(), mTurntableMonth.selectInd(), 0);
            if (nowTime == instance.getTimeInMillis()) {
                ThreadManager.init().exe(setInfor());
            }

        }
    }

    /**
     * Each call returns a fresh task. Year and month are read when the task runs, and the month is
     * sent 1-based (index 0 becomes "1").
     */
    private Run setInfor() {
        return new Run() {
            @Override
            public void run() {
                TurntableApi turntableApi = new TurntableApi();
                mLotteryRecord = turntableApi.activesLotteryRecord(String.valueOf(yearTV.getTag()), String.valueOf(mTurntableMonth.selectInd() + 1));

                // A null result gets the generic request-error toast, while a non-zero errno shows
                // the server's own message. The isAdded checks skip the UI work once the fragment
                // is detached.
                if (mLotteryRecord == null) {
                    if (isAdded()) {
                        getActivity().runOnUiThread(() -> MyToast.toast(R.string.req_error));
                    }
                } else {
                    if (mLotteryRecord.getErrno() != 0) {
                        if (isAdded()) {
                            getActivity().runOnUiThread(() -> MyToast.toast(mLotteryRecord.getMsg()));
                        }
                    } else {
                        List<ActivesLotteryRecord.RecordBean> record = mLotteryRecord.getRecord();
                        // The size is captured here so that the UI lambda below can use it.
                        int size = record.size();
                        for (int ind = 0; ind < record.size(); ind++) {
                            //更改时间
                            record.get(ind).changeTime(monthString, dayString);
                        }

                        if (isAdded()) {
                            getActivity().runOnUiThread(() -> {
                                recordingMonthMax.setText("/" + size);
                                // Paging restarts at the first record after every fetch.
                                recordingMonthNow.setTag(0);
                                // For an empty list the fields are cleared and "0" is shown,
                                // because recordingMonthDraw(0) draws nothing when index 0 is out
                                // of range.
                                if (size == 0) {
                                    timeTV.setText("");
                                    orderNumberTV.setText("");
                                    nameTV.setText("");
                                    comsumptionTV.setText("");
                                    prizeInforTV.setText("");
                                    recordingMonthNow.setText("0");
                                }
                                //绘制第一个
                                recordingMonthDraw((int) recordingMonthNow.getTag());
                            });
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.recording_select_month_btn) {
            // A non-null tag on monthLL marks the month picker as open. Each click toggles the
            // picker, the filler view and the arrow rotation.
            if (monthLL.getTag() != null) {
                mothSelectRL.setVisibility(View.GONE);
                monthFillV.setVisibility(View.VISIBLE);
                monthLL.setTag(null);
                monthIV.setRotation(-90);
            } else {
                mothSelectRL.setVisibility(View.VISIBLE);
                monthFillV.setVisibility(View.GONE);
                monthLL.setTag(R.id.recording_select_month_btn);
                monthIV.setRotation(90);
            }

        } else if (id == R.id.recording_month_last) {
            // recordingMonthDraw ignores indexes that are out of range, so paging stops at either
            // end: at index 0, "last" asks for -1 and nothing changes.
            recordingMonthDraw((int) recordingMonthNow.getTag() - 1);
        } else if (id == R.id.recording_month_next) {
            recordingMonthDraw((int) recordingMonthNow.getTag() + 1);
        } else if (id == R.id.recording_year_next) {
            // Only the stored year and its label change here; no fetch is made.
            int year = (int) yearTV.getTag() + 1;
            yearTV.setTag(year);
            yearTV.setText(year + yearString);
        } else if (id == R.id.recording_year_last) {
            int year = (int) yearTV.getTag() - 1;
            yearTV.setTag(year);
            yearTV.setText(year + yearString);
        }
        // After the branches above, any clicked view that carries an R.id.month_ tag is treated as
        // a month cell. Its tag value is the month index to select, and the list is then refetched
        // for the stored year.
        Object monthTag = v.getTag(R.id.month_);

        if (monthTag != null) {

            int month = (int) monthTag;
            mTurntableMonth.select(month);

            ThreadManager.init().exe(setInfor());
        }
    }

    /**
     * When the current month is on screen, the records are refetched. Otherwise only the header is
     * refreshed, using the same day-0 comparison as onHiddenChanged.
     */
    public void upNow() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.DAY_OF_MONTH, 0);
        //xxx年xx月的初始值
        long nowTime = instance.getTimeInMillis();

        instance.set((int) yearTV.getTag(), mTurntableMonth.selectInd(), 0);
        if (nowTime == instance.getTimeInMillis()) {
            ThreadManager.init().exe(setInfor());
        } else {
            showInfor();
        }
    }

    private void recordingMonthDraw(int ind) {
        if (mLotteryRecord != null) {
            List<ActivesLotteryRecord.RecordBean> record = mLotteryRecord.getRecord();

            // Out-of-range or missing data leaves every view and the stored index as they were.
            if (record != null && record.size() > ind && ind >= 0) {
                ActivesLotteryRecord.RecordBean recordBean = record.get(ind);

                timeTV.setText(recordBean.getAdd_time());
                orderNumberTV.setText(recordBean.getOrder_sn());
                nameTV.setText(recordBean.getInfo().getName());

                // Points costs use the localized points format; any other use_type is shown as a
                // bare number through "%s".
                String comsumption = _pointString;
                if (!"points".equals(recordBean.getUse_type())) {
                    comsumption = "%s";
                }

                comsumptionTV.setText(String.format(comsumption, recordBean.getNumber()));

                // For "jfsc" prizes the card text is shown with CR and LF removed; other sources
                // show the description.
                if ("jfsc".equals(recordBean.getAward_from())) {
                    prizeInforTV.setText(recordBean.getInfo().getCard()
                            .replace("\r", "").replace("\n", ""));
                } else {
                    prizeInforTV.setText(recordBean.getInfo().getDescription());
                }

                recordingMonthNow.setTag(ind);
                // The index is stored 0-based and displayed 1-based, so index 0 shows "1".
                recordingMonthNow.setText(String.valueOf(ind + 1));
            }
        }
    }

    private void initFindView(View view) {
        Calendar data = Calendar.getInstance();
        int year = data.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, which matches the index that TurntableMonth selects.
        int month = data.get(Calendar.MONTH);

        integralTV = view.findViewById(R.id.fragment_integral);
        currencyTV = view.findViewById(R.id.fragment_currency);
        additionalTV = view.findViewById(R.id.fragment_additional);
        userNameTV = view.findViewById(R.id.fragment_name);
        levelTV = view.findViewById(R.id.fragment_level);
        iconCI = view.findViewById(R.id.fragment_icon);
        monthFillV = view.findViewById(R.id.recording_select_month_filling);
        monthLL = view.findViewById(R.id.recording_select_month_btn);
        monthIV = view.findViewById(R.id.recording_select_month_btn_img);
        mothSelectRL = view.findViewById(R.id.recording_select_month);
        yearTV = view.findViewById(R.id.recording_year);
        yearNextIV = view.findViewById(R.id.recording_year_next);
        yearLastIV = view.findViewById(R.id.recording_year_last);
        monthLL.setOnClickListener(this);
        mothSelectRL.setVisibility(View.GONE);
        monthFillV.setVisibility(View.VISIBLE);
        monthLL.setTag(null);
        monthIV.setRotation(-90);
        yearLastIV.setOnClickListener(this);
        yearNextIV.setOnClickListener(this);
        // The year is stored as an Integer tag, which the other methods cast back to int.
        yearTV.setTag(year);
        yearTV.setText(year + yearString);

        mTurntableMonth = new TurntableMonth();
        mTurntableMonth.findView(view.findViewById(R.id.month_));
        // Month-cell clicks are routed to this fragment's onClick, where the R.id.month_ tag is
        // read.
        mTurntableMonth.onClick(this);
        mTurntableMonth.select(month);
        timeTV = view.findViewById(R.id.recording_time);
        orderNumberTV = view.findViewById(R.id.recording_order_number);
        nameTV = view.findViewById(R.id.recording_name);
        comsumptionTV = view.findViewById(R.id.recording_comsumption);
        prizeInforTV = view.findViewById(R.id.recording_prize_information);
        monthLastV = view.findViewById(R.id.recording_month_last);
        monthNextV = view.findViewById(R.id.recording_month_next);
        recordingMonthNow = view.findViewById(R.id.recording_month_now);
        recordingMonthMax = view.findViewById(R.id.recording_month_max);
        monthNextV.setOnClickListener(this);
        monthLastV.setOnClickListener(this);

        // The index tag starts at 0 so that the paging casts in onClick do not meet null before
        // the first fetch.
        recordingMonthNow.setTag(0);

    }

    public void setInformation(ActivesLotteryList lotteryList) {
        mLotteryList = lotteryList;

        // When not added, the list is only cached and is drawn on the next onHiddenChanged(false).
        if (isAdded()) {
            showInfor();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void showInfor() {
        if (mLotteryList != null) {
            getActivity().runOnUiThread(() -> {

                UserInfor userInfor = UserInfor.init(false);

                userNameTV.setText(userInfor.getNick());
                levelTV.setText("VIP" + userInfor.getVIPLevel());
                integralTV.setText(String.format(getResources().getString(R.string.point), mLotteryList.getUserData().getPoints()));
                currencyTV.setText(String.format(getResources().getString(R.string.currency), mLotteryList.getUserData().getBalance()));
                additionalTV.setText(String.format(getResources().getString(R.string.additional), mLotteryList.getVipFreeTimes()));
                RouterList.get().value("data_image_cache_open")
                        .open(userInfor.getHaedIcon(), iconCI, R.mipmap.def_icon);
            });
        }
    }
}
