/*
 * Shows the user header (nickname, VIP level, avatar, points, balance) and the remaining draw
 * counts from a lottery list, plus the details of the latest prize from a draw result. Callers
 * push data through setData and setInformation. Each setter caches its object and renders at once
 * only while the fragment is added. onHiddenChanged renders both cached objects again whenever the
 * fragment becomes visible. All rendering goes through runOnUiThread, so the setters can be called
 * from a worker thread. The views must already be bound by onCreateView before anything is
 * rendered.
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
import com.pelvevo.jufeng.base.view.CircleImage;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.turntablelottery.R;
import com.pelvevo.jufeng.turntablelottery.bean.ActivesLotteryGetaward;
import com.pelvevo.jufeng.turntablelottery.bean.ActivesLotteryList;

public class TurntableInformation extends Fragment {

    /**
     * Last lottery list given to setInformation; it stays null until then, and showInfor draws
     * nothing while it is null.
     */
    private ActivesLotteryList mLotteryList;
    /**
     * Last draw result given to setData; while it is null, showData leaves the prize views
     * untouched.
     */
    private ActivesLotteryGetaward mLottery;
    private TextView integralTV;
    private TextView currencyTV;
    private TextView additionalTV;
    private TextView nameTV;
    private TextView levelTV;
    private TextView consumptionTV;
    private TextView freeNumberTV;
    private TextView vipFreeNumberTV;
    private TextView prizeCodeTV;
    private TextView prizeNameTV;
    private TextView prizeDetailsTV;
    private TextView prizeConsumptionTV;
    private CircleImage iconCI;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container passed in is not used for
        // layout parameters.
        View view = View.inflate(getContext(), R.layout.fragment_information, null);

        initFindView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, both cached objects are redrawn, which picks up anything set while the
        // fragment was not added.
        if (!hidden) {
            showData();
            showInfor();
        }
    }

    private void initFindView(View view) {
        integralTV = view.findViewById(R.id.fragment_integral);
        currencyTV = view.findViewById(R.id.fragment_currency);
        additionalTV = view.findViewById(R.id.fragment_additional);
        nameTV = view.findViewById(R.id.fragment_name);
        levelTV = view.findViewById(R.id.fragment_level);
        iconCI = view.findViewById(R.id.fragment_icon);
        consumptionTV = view.findViewById(R.id.information_consumption);
        freeNumberTV = view.findViewById(R.id.information_free_number);
        vipFreeNumberTV = view.findViewById(R.id.information_vip_free_number);
        prizeCodeTV = view.findViewById(R.id.information_prize_code);
        prizeNameTV = view.findViewById(R.id.information_prize_name);
        prizeDetailsTV = view.findViewById(R.id.information_prize_details);
        prizeConsumptionTV = view.findViewById(R.id.information_prize_consumption);
    }

    public void setData(ActivesLotteryGetaward lotteryGetaward) {
        mLottery = lotteryGetaward;
        // When not added, the result is only cached and is painted on the next
        // onHiddenChanged(false).
        if (isAdded()) {
            showData();
        }
    }

    private void showData() {
        if (mLottery != null) {
            // The draw result may come from a background thread, so the view updates are posted to
            // the UI thread.
            getActivity().runOnUiThread(() -> {
                prizeCodeTV.setText(mLottery.getOrderSn());
                prizeNameTV.setText(mLottery.getPrizeInfo().getName());

                // For the "jfsc" source the details read as goods name and spec name joined by a
                // dash (names "A" and "B" give "A-B"); any other source shows the prize
                // description.
                if ("jfsc".equals(mLottery.getShopPrize().getAward_from())) {
                    prizeDetailsTV.setText(String.format("%s-%s", mLottery.getPrizeInfo().getGname(), mLottery.getPrizeInfo().getSname()));
                } else {
                    prizeDetailsTV.setText(mLottery.getPrizeInfo().getDescription());
                }
                String point_ = getResources().getString(R.string.point);

                // The same cost fills both the prize cost and the consumption view, each through
                // the R.string.point format.
                prizeConsumptionTV.setText(String.format(point_, String.valueOf(mLottery.getCost())));
                consumptionTV.setText(String.format(point_, String.valueOf(mLottery.getCost())));
            });
        }
    }

    public void setInformation(ActivesLotteryList lotteryList) {
        mLotteryList = lotteryList;
        if (isAdded()) {
            showInfor();
        }
    }

    /**
     * Suppresses lint's argument-count check on the formats below, which receive values of mixed
     * types.
     */
    @SuppressLint("StringFormatMatches")
    private void showInfor() {
        if (mLotteryList != null) {
            getActivity().runOnUiThread(() -> {

                UserInfor userInfor = UserInfor.init(false);
                nameTV.setText(userInfor.getNick());
                levelTV.setText("VIP" + userInfor.getVIPLevel());
                String point_ = getResources().getString(R.string.point);
                String currency_ = getResources().getString(R.string.currency);
                String addition_ = getResources().getString(R.string.additional);
                String times_ = getResources().getString(R.string.times);

                currencyTV.setText(String.format(currency_, mLotteryList.getUserData().getBalance()));
                additionalTV.setText(String.format(addition_, mLotteryList.getVipFreeTimes()));
                integralTV.setText(String.format(point_, mLotteryList.getUserData().getPoints()));
                RouterList.get().value("data_image_cache_open")
                        .open(userInfor.getHaedIcon(), iconCI, R.mipmap.def_icon);
                freeNumberTV.setText(String.format(times_, String.valueOf(mLotteryList.getEnLotteryTimes())));
                // The VIP free draws left are computed as the free count minus the used count, so
                // 5 and 2 show "3". Integer.valueOf throws NumberFormatException if either value
                // is not numeric.
                vipFreeNumberTV.setText(String.format(times_, String.valueOf(Integer.valueOf(mLotteryList.getVipFreeTimes()) - Integer.valueOf(mLotteryList.getVipUsedTimes()))));
            });
        }
    }
}
