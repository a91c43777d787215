/*
 * Shows a full-screen loading overlay with a centred frame animation on an activity's decor view.
 * init builds, starts and attaches it; close stops and detaches it; reStart reattaches the same
 * overlay to a possibly different activity. The running AnimationDrawable is kept as the overlay's
 * tag so close and reStart can reach it.
 */
package com.pelvevo.jufeng.base.view;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvevo.jufeng.base.R;
import com.pelvevo.jufeng.base.uitool.Ui;

public class LoadingAnim {

    /**
     * Overlay root; its tag holds the Animatable used by close and reStart.
     */
    private RelativeLayout mAnimationLoading;

    public static LoadingAnim init(Activity activity) {
        LoadingAnim animStart = new LoadingAnim();
        animStart.mAnimationLoading = new RelativeLayout(activity);
        animStart.mAnimationLoading.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(activity);
        // The image is 100 dp wide, converted with the activity's density, and is centred in the
        // overlay.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) Ui.dp2px(activity, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.loading_anim);
        // R.drawable.loading_anim must be an AnimationDrawable or this cast throws.
        AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();
        animStart.mAnimationLoading.setTag(animation);
        animStart.mAnimationLoading.addView(imageView);

        ((ViewGroup) activity.getWindow().getDecorView()).addView(animStart.mAnimationLoading);

        return animStart;
    }

    public void close() {
        ((Animatable) mAnimationLoading.getTag()).stop();
        // Detaching only when attached lets close be called again without failing on a null
        // parent.
        if (mAnimationLoading.getParent() != null) {
            ((ViewGroup) mAnimationLoading.getParent()).removeView(mAnimationLoading);
        }
    }

    public void reStart(Activity activity) {
        // A view can have only one parent, so it is removed from any earlier decor view before
        // being added again.
        if (mAnimationLoading.getParent() != null) {
            ((ViewGroup) mAnimationLoading.getParent()).removeView(mAnimationLoading);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mAnimationLoading);
        ((Animatable) mAnimationLoading.getTag()).start();
    }
}
