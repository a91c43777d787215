/*
 * Fragment that shows the category list. On each view creation it injects a fresh Observable and
 * ClassifyBean, builds a scroll view around a vertical container, and hands both to darwView,
 * which fills the container when the response arrives. The returned root stacks a spacer as tall
 * as the status bar above the scroll view.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play.classify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.utils.Utils;

import javax.inject.Inject;

import rx.Observable;

public class ClassifyFragment extends Fragment {
    private static final String TAG = ClassifyFragment.class.getName();
    @Inject
    Observable<String> mObservable;
    private LinearLayout mLinearLayout;
    @Inject
    ClassifyBean mClassifyBean;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Injection must run before the fields are used below. A new component and module are
        // built every time, so each view creation gets its own request and its own ClassifyBean.
        DaggerClassifyCommponent.builder().classifyModule(new ClassifyModule()).build().inject(this);
        ScrollView mScrollView = new ScrollView(getContext());
        mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        // This returns at once, and the container is still empty when the view is returned; rows
        // are added later.
        mClassifyBean.darwView(mObservable,mLinearLayout);
        /**
         * 设置状态栏高度
         */
        LinearLayout ll = new LinearLayout(getContext());

        View view = new View(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight(getContext())));
        view.setBackgroundResource(R.color.theme_color_one);
        ll.addView(view);
        ll.setOrientation(LinearLayout.VERTICAL);
        // The spacer goes first and the scroll view second, so the list starts below the status
        // bar area.
        ll.addView(mScrollView);
        return ll;
    }
}
