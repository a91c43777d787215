/*
 * Shows a prize turntable with twelve slots, a draw button, a result panel and two tabs that swap
 * an information fragment and a recording fragment in one container. onCreate wires the slots into
 * TurntableSelectView, restores or builds the fragments and the selected tab, then starts a
 * background load of the award list. That load feeds both fragments and the wheel and shows the
 * remaining draw count. A draw needs a logged-in user: it disables the button, requests an award
 * on a worker thread, spins the wheel to the award's slot, shows the result and reloads the list.
 */
package com.pelvevo.jufeng.turntablelottery;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.base.manager.Run;
import com.pelvevo.jufeng.base.manager.ThreadManager;
import com.pelvevo.jufeng.base.tools.MyToast;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.turntablelottery.bean.ActivesLotteryGetaward;
import com.pelvevo.jufeng.turntablelottery.bean.ActivesLotteryList;
import com.pelvevo.jufeng.turntablelottery.bean.AwardListBean;
import com.pelvevo.jufeng.turntablelottery.bean.TurntableApi;
import com.pelvevo.jufeng.turntablelottery.fragment.TurntableInformation;
import com.pelvevo.jufeng.turntablelottery.fragment.TurntableRecording;
import com.pelvevo.jufeng.turntablelottery.viewfun.TurntableSelectView;

import java.util.ArrayList;
import java.util.List;

public class TurntableActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "TurntableActivity";
    private TextView numberTV;
    private TextView successContTV;
    private View infotmationV,recordingV,successV;
    private TurntableSelectView mLoopView;
    private FragmentManager fragmentManager;
    private TurntableInformation informationFragment;
    private TurntableRecording recordingFragment;
    private static final String SELECT = "TurntableActivity";
    /**
     * Selected tab: 1 for information, 2 for recording. It is saved under SELECT so the same tab
     * reopens after recreation.
     */
    private int select = 0;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turntable);
        mLoopView = new TurntableSelectView();
        // The order of these ids fixes each slot's index in TurntableSelectView, and the draw
        // handler targets the award position minus one.
        List<Integer> list = new ArrayList<>();
        list.add(R.id.turntable_loop_1);
        list.add(R.id.turntable_loop_2);
        list.add(R.id.turntable_loop_3);
        list.add(R.id.turntable_loop_4);
        list.add(R.id.turntable_loop_5);
        list.add(R.id.turntable_loop_6);
        list.add(R.id.turntable_loop_7);
        list.add(R.id.turntable_loop_8);
        list.add(R.id.turntable_loop_9);
        list.add(R.id.turntable_loop_10);
        list.add(R.id.turntable_loop_11);
        list.add(R.id.turntable_loop_12);
        mLoopView.setList(list);
        mLoopView.findView(findViewById(R.id.turntable_turntable));
        // turntable_loop_0 is the draw button rather than a slot, so it stays out of the list.
        findViewById(R.id.turntable_loop_0).setOnClickListener(this);
        findViewById(R.id.turntable_back).setOnClickListener(this);
        findViewById(R.id.turntable_success_close).setOnClickListener(this);
        // This must run before a tab is selected, because the select methods set tags and
        // backgrounds on the headers found here.
        initfindView();
        fragmentManager = getSupportFragmentManager();
        // After recreation the manager has already restored the added fragments, and fetching them
        // by the names used when saving avoids adding duplicates to the container.
        if (savedInstanceState != null) {
            recordingFragment = (TurntableRecording) fragmentManager.getFragment(savedInstanceState, TurntableRecording.class.getName());
            informationFragment = (TurntableInformation) fragmentManager.getFragment(savedInstanceState, TurntableInformation.class.getName());
            select = savedInstanceState.getInt(SELECT);
        }else {
            select = 1;
        }
        // A fragment can still be null after a restore, since onSaveInstanceState stores only
        // fragments that were added.
        if (recordingFragment == null) {
            recordingFragment = new TurntableRecording();
        }
        if (informationFragment == null) {
            informationFragment = new TurntableInformation();
        }
        // Any value other than 1, including a fresh start's 1 being absent, would open the
        // recording tab.
        if (select == 1) {
            selectInformation();
        } else {
            selectRecrding();
        }
        // Started after both fragments exist, because the task calls setInformation on them.
        ThreadManager.init().exe(drawData());
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // putFragment throws for a fragment that is not in the manager, so only added fragments
        // are stored.
        if (recordingFragment.isAdded()) {
            fragmentManager.putFragment(outState, TurntableRecording.class.getName(), recordingFragment);
        }
        if (informationFragment.isAdded()) {
            fragmentManager.putFragment(outState, TurntableInformation.class.getName(), informationFragment);
        }

        outState.putInt(SELECT, select);
        super.onSaveInstanceState(outState);
    }
    private void initfindView() {
        numberTV = findViewById(R.id.turntable_number);
        infotmationV = findViewById(R.id.turntable_information_title);
        recordingV = findViewById(R.id.turntable_recording_title);
        successV = findViewById(R.id.turntable_success_bg);
        successContTV = findViewById(R.id.turntable_success_content);
        infotmationV.setOnClickListener(this);
        recordingV.setOnClickListener(this);
    }
    @WorkerThread
    private Run drawData() {
        return new Run() {
            @Override
            public void run() {
                UserInfor.init(false);
                TurntableApi api = new TurntableApi();
                ActivesLotteryList list = api.activesLotteryList();
                // A null list means the request failed, so only a toast appears and the count
                // stays as it was.
                if (list == null) {
                    TurntableActivity.this.runOnUiThread(() -> MyToast.toast(R.string.req_error));
                }else {
                    List<AwardListBean> beans = list.getAwardList();
                    ArrayList<String> strings = new ArrayList<>();
                    // Collects each award's display picture in award-list order for the wheel.
                    for (int ind = 0; ind < beans.size(); ind++) {
                        AwardListBean b = beans.get(ind);
                        strings.add(b.getPic_show());
                    }
                    // The fragments receive the list on this worker thread, and only the count
                    // update is posted to the UI thread.
                    informationFragment.setInformation(list);
                    recordingFragment.setInformation(list);
                    mLoopView.setSrc(strings);
                    runOnUiThread(() -> numberTV.setText(String.valueOf(list.getEnLotteryTimes())));
                }
            }
        };
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The bitmap is decoded again on each resume, replacing the previous one.
        setBackground();
    }
    /**
     * Decodes the background scaled down by the integer ratio of image width to screen width.
     */
    @SuppressLint("NewApi")
    private void setBackground() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        ImageView bg = findViewById(R.id.turntable_bg);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass fills opts.outWidth without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),R.mipmap.turntable_bg,opts);
        // Integer division, so a 2160 px image and 1080 px screen give 2. An image narrower than the
        // screen gives 0, which the decoder treats as 1.
        int st = opts.outWidth/outMetrics.widthPixels;
        opts.inSampleSize = st;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.turntable_bg,opts);
        bg.setImageBitmap(bitmap);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.turntable_success_close) {
            successV.setVisibility(View.GONE);
        } else if (id == R.id.turntable_loop_0) {
            // With empty user info the draw does not start; the user is prompted and routed to
            // login instead.
            if (UserInfor.userInfor.isEmpty()) {
                MyToast.toast(R.string.login_prompt);
                Router.getRouter().login(1);
                return;
            }
            // Disabling the button keeps a second draw from starting while one is pending, and
            // each exit path below makes it clickable again.
            v.setClickable(false);
            v.setBackgroundTintList(mLoopView.grayColor);
            ThreadManager.init().exe(new Run() {
                @Override
                public void run() {
                    TurntableApi api = new TurntableApi();
                    ActivesLotteryGetaward awardPirze = api.activesLotteryGetaward();
                    // A null result means the request failed, so the gray tint is replaced and a
                    // generic error toast is shown.
                    if (awardPirze == null) {
                        v.setClickable(true);
                        TurntableActivity.this.runOnUiThread(() -> {
                            v.setBackgroundTintList(mLoopView.writeColor);
                            MyToast.toast(R.string.req_error);
                        });
                        return;
                    }
                    // A nonzero errno ends the draw and shows the returned message.
                    if (awardPirze.getErrno() != 0) {
                        v.setClickable(true);
                        TurntableActivity.this.runOnUiThread(() -> {
                            v.setBackgroundTintList(mLoopView.writeColor);
                            MyToast.toast(awardPirze.getMsg());
                        });
                        return;
                    }

                    // Award position 3 targets slot index 2. The result panel is posted only after
                    // fromto returns on this thread.
                    mLoopView.fromto(TurntableActivity.this,0, Integer.parseInt(awardPirze.getShopPrize().getPosition())-1);
                    TurntableActivity.this.runOnUiThread(() -> {
                            informationFragment.setData(awardPirze);
                            v.setClickable(true);
                            v.setBackgroundTintList(mLoopView.writeColor);
                            successV.setVisibility(View.VISIBLE);
                            successContTV.setText(awardPirze.getPrizeInfo().getName());
                            // The record list is refreshed only while its tab is showing.
                            if (!recordingFragment.isHidden()) {
                                recordingFragment.upNow();
                            }
                    });
                    // Reloads the list and draw count synchronously on this worker thread, so the
                    // count shown after a draw comes from a new request.
                    drawData().run();
                }
            });
        } else if (id == R.id.turntable_information_title) {
            // A non-null tag marks the tab as already selected, so clicking it again does nothing.
            if (v.getTag() == null) {
                selectInformation();
            }
        } else if (id == R.id.turntable_recording_title) {
            if (v.getTag() == null) {
                selectRecrding();
            }
        } else if (id == R.id.turntable_back) {
            finish();
        }
    }
    /**
     * Clears the other header's tag and background and hides information. It adds recording to the
     * shared container on first use and only shows it afterwards, then marks its own header as
     * selected.
     */
    @SuppressLint("NewApi")
    private void selectRecrding() {
        infotmationV.setTag(null);
        infotmationV.setBackground(null);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        select = 2;

        if (recordingFragment.isAdded()) {
            transaction.hide(informationFragment).show(recordingFragment).commit();
        }else {
            transaction.hide(informationFragment).add(R.id.turntable_information,recordingFragment).show(recordingFragment).commit();
        }
        recordingV.setTag(R.drawable.turntable_16ccf7_0285b2_3_100);
        recordingV.setBackgroundResource(R.drawable.turntable_16ccf7_0285b2_3_100);
    }
    /**
     * Mirror of selectRecrding with the roles swapped. Both fragments share turntable_information,
     * so hide and show alone decide which one is visible.
     */
    @SuppressLint("NewApi")
    private void selectInformation() {
        recordingV.setTag(null);
        recordingV.setBackground(null);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        select = 1;

        if (informationFragment.isAdded()) {
            transaction.hide(recordingFragment).show(informationFragment).commit();
        }else {
            transaction.hide(recordingFragment).add(R.id.turntable_information,informationFragment).show(informationFragment).commit();
        }
        infotmationV.setTag(R.drawable.turntable_16ccf7_0285b2_3_100);
        infotmationV.setBackgroundResource(R.drawable.turntable_16ccf7_0285b2_3_100);
    }
}
