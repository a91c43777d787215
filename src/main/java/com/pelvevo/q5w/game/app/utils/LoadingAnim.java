/*
 * Shows a full-screen loading overlay with a centered frame animation on top of an Activity's
 * window. init builds the overlay, attaches it and starts the animation. close stops it and
 * detaches it, and reStart attaches the same overlay again, possibly to another Activity. The
 * AnimationDrawable is kept in the overlay's tag so that close and reStart can reach it.
 */
package com.pelvevo.q5w.game.app.utils;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvevo.q5w.game.app.R;

public class LoadingAnim {
    private RelativeLayout mAnimationLoading;

    /**
     * The overlay fills the parent and the image is 100dp wide and centered. It is added straight
     * to the decor view, so it covers the whole window, not just the content area.
     */
    public static LoadingAnim init(Activity mActivity) {
        LoadingAnim anim = new LoadingAnim();
        {
            anim.mAnimationLoading = new RelativeLayout(mActivity);
            anim.mAnimationLoading.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView imageView = new ImageView(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    UiUtils.dp2px(100), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.loading_anim);

            // The cast requires R.drawable.loading_anim to load as an AnimationDrawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();

            anim.mAnimationLoading.setTag(animationDrawable);

            anim.mAnimationLoading.addView(imageView);

            View decorView = mActivity.getWindow().getDecorView();
            ViewGroup mContentView = (ViewGroup) decorView;
            mContentView.addView(anim.mAnimationLoading);
        }
        return anim;
    }

    /**
     * Can be called again after the overlay is detached: the parent check skips removal, and
     * stopping the drawable again is harmless.
     */
    public void close() {
        ((Animatable)mAnimationLoading.getTag()).stop();
        if (mAnimationLoading.getParent() != null) {
            ((ViewGroup) mAnimationLoading.getParent()).removeView(mAnimationLoading);
        }
    }

    public void reStart(Activity mActivity){
        // A view can have only one parent, so the overlay is first detached from any earlier
        // window; otherwise addView would throw IllegalStateException.
        if (mAnimationLoading.getParent() != null) {
            ((ViewGroup) mAnimationLoading.getParent()).removeView(mAnimationLoading);
        }
        View decorView = mActivity.getWindow().getDecorView();
        ViewGroup mContentView = (ViewGroup) decorView;
        mContentView.addView(mAnimationLoading);

        ((Animatable)mAnimationLoading.getTag()).start();
    }

}
