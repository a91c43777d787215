/*
 * Builds the news tab: a search field, a logo icon and a user avatar above a ViewPager whose page
 * count, titles and fragments all come from NewFragmentFactory by position. A keyword typed into
 * the field goes to whichever page is currently shown, through that page's newSearch. A timer,
 * started in setView and stopped in onDestroy, calls add() on page 0's InformationFragment every
 * three seconds while that page is showing. handlerBackRun switches the icon and avatar between
 * logged-in and logged-out images from the login string the main activity reports.
 */
package com.pelvevo.q5w.game.app.activity.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.activity.fragment.news.InformationFragment;
import com.pelvevo.q5w.game.app.activity.fragment.news.NewFragmentFactory;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.utils.Utils;
import com.pelvevo.q5w.game.app.view.CircleImage;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NewsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "NewsFragment";

    private LinearLayout news_search;
    private ImageView news_icon;
    private CircleImage news_user;
    private ViewPager pager;
    /**
     * Public; initView grows its height by the status bar height and pads its top by the same
     * amount.
     */
    public RelativeLayout menu_nav;
    /**
     * Holds the three-second timer; it is created at most once per live subscription and cancelled
     * in onDestroy.
     */
    private Subscription subscribe;
    /**
     * Shown only while the search field holds text.
     */
    private View newSearchClose;
    private EditText news_input;

    @Override
    protected void initView(View view) {

        news_search = (LinearLayout) view.findViewById(R.id.news_search);
        news_user = (CircleImage) view.findViewById(R.id.news_user);
        news_icon = (ImageView) view.findViewById(R.id.news_icon);
        pager = (ViewPager) view.findViewById(R.id.main_pager);
        menu_nav = (RelativeLayout) view.findViewById(R.id.web_menu_nav);
        news_input = (EditText) view.findViewById(R.id.news_input);
        newSearchClose = view.findViewById(R.id.new_search_close);
        // setView reads pager, news_input, newSearchClose, news_user and news_icon, so it has to
        // run after all the lookups above.
        setView();
        initReceiver();
        // The bar grows by the status bar height and gets an equal top padding, so the area left
        // for its content keeps its earlier height below the status bar.
        ViewGroup.LayoutParams layoutParams = menu_nav.getLayoutParams();
        layoutParams.height += Utils.getStatusBarHeight(getContext());
        menu_nav.setPadding(0,Utils.getStatusBarHeight(getContext()),0,0);
        baseHandler.sendEmptyMessage(1);
        // The close branch of onClick uses this manager, so it is set here once the view exists.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    }
    /**
     * Switches page without animation; the call does nothing if the view has not been built yet.
     */
    public void select(int postion){
        if(pager!=null){
            pager.setCurrentItem(postion,false);
        }
    }

    private void setView() {
        // Keeps up to five pages on each side of the current one alive, so their fragments are not
        // torn down when the user swipes.
        pager.setOffscreenPageLimit(5);
        // FragmentPagerAdapter calls getItem only when the child fragment manager has no fragment
        // yet for that position, so the factory is asked once per page while it stays attached.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return NewFragmentFactory.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return NewFragmentFactory.getTitle(position);
            }

            @Override
            public Fragment getItem(int position) {
                return NewFragmentFactory.get(position);
            }
        });
        news_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of spaces still counts as non-empty here, although the search
                // itself trims it.
                if (TextUtils.isEmpty(s.toString())) {
                    newSearchClose.setVisibility(View.GONE);
                } else {
                    newSearchClose.setVisibility(View.VISIBLE);
                }
            }
        });
        news_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; a keyword of "  foo " is sent
                // as "foo". Returning false lets the default editor handling run as well.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    String keyword = v.getText().toString().trim();
                    newSearch(keyword);
                    news_input.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(news_input.getWindowToken(), 0);
                }
                return false;
            }
        });
        newSearchClose.setOnClickListener(this);
        news_user.setOnClickListener(this);
        news_icon.setOnClickListener(this);
        // The guard stops a second timer from starting while the first one is still subscribed.
        if (subscribe == null || subscribe.isUnsubscribed()) {
            // interval ticks on a background scheduler, with the first tick after three seconds;
            // observeOn moves each tick to the main thread, where the pager is read.
            subscribe = Observable.interval(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {

                            // Acts only while page 0 is showing and the factory holds a fragment
                            // for it; the cast expects that fragment to be an InformationFragment.
                            if (pager.getCurrentItem() == 0 && NewFragmentFactory.getMapData(0) != null)
                                ((InformationFragment) NewFragmentFactory.getMapData(0)).add();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // In RxJava an error ends the subscription, so after this log entry
                            // the timer stops until setView creates a new one.
                            Log.e(TAG, "main Page Title recommend", throwable);
                        }
                    });
        }
    }

    @Override
    public int getViewId() {
        return R.layout.main_news;
    }

    private InputMethodManager inputMethodManager;

    @Override
    public void onClick(View v) {
        if (v == newSearchClose) {
            // Clearing the text makes the watcher hide the close button, and the null keyword is
            // passed to the current page's newSearch.
            news_input.setText("");
            newSearch(null);
            inputMethodManager.hideSoftInputFromWindow(news_input.
                    getWindowToken(), 0);
        }else if(v==news_icon){
            // Goes through the static activity reference; page 0 is selected.
            MainViewAvtivity.activity.selectPage(0);
        } else if (v == news_user) {
            // A login string of "0" opens the login screen; any other value selects page 4.
            if ("0".equals(MainViewAvtivity.getmJs().IsLogin())) {
                MainViewAvtivity.getmJs().StartLoginActivity();
            } else {
                MainViewAvtivity.activity.selectPage(4);
            }
        }
    }

    private void newSearch(String keyword) {
        // Targets the page that is showing now and does nothing when the factory has no fragment
        // for it.
        if(NewFragmentFactory.getMapData(pager.getCurrentItem())!=null) {
            NewFragmentFactory.getMapData(pager.getCurrentItem()).newSearch(keyword);
        }
    }

    private void initReceiver() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is tied to onDestroy rather than onPause, so it keeps ticking while the
        // fragment is off screen.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
    }


    @Override
    protected void handlerBackRun(int upData) {
        // Code 1 picks images by login state: "1" shows the logged-in icon and downloads the
        // avatar with def_icon as fallback, while any other value shows the logged-out icon and
        // the default avatar. Code 2 reloads only the avatar, and other codes are ignored.
        switch (upData) {
            case 1:
                if ("1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                    news_icon.setImageResource(R.mipmap.icon_login);
                    UiUtils.HttpDrawView(news_user, MainViewAvtivity.mUserInfo.getHaedIcon(), R.mipmap.def_icon);
                } else {
                    news_icon.setImageResource(R.mipmap.icon_login_out);
                    news_user.setImageResource(R.mipmap.def_icon);
                }
                break;
            case 2:
                UiUtils.HttpDrawView(news_user, MainViewAvtivity.mUserInfo.getHaedIcon(), R.mipmap.def_icon);
                break;

        }
    }
    public int getSelect(){
        // Returns -1 before initView has found the pager.
        return pager==null?-1:pager.getCurrentItem();
    }
}
