/*
 * Supplies the fragment_picture layout as a page with no view setup and no reaction to
 * handlerBackRun codes.
 */
package com.pelvevo.q5w.game.app.activity.fragment;

import android.view.View;

import com.pelvevo.q5w.game.app.R;

public class PictureFragment extends BaseFragment {
    @Override
    protected void handlerBackRun(int upData) {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public int getViewId() {
        return R.layout.fragment_picture;
    }
}
