/*
 * Covers an activity's container with a full-size layout whose background is the launcher_mask
 * drawable, then fades it out and detaches it. showOverlay builds the view and adds it with layout
 * params chosen by the container's type; hideOverlay animates the same view, held in overlayView,
 * to transparent and removes it from its parent when the fade ends. Because overlayView is per
 * instance, show and hide must be called on the same object, such as the one from getInstance.
 */
package app.util;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class SplashOverlay {

    /**
     * The lint suppression covers a static reference that, through overlayView, can hold a View
     * built with an Activity context.
     */
    @SuppressLint("StaticFieldLeak")
    private static SplashOverlay INSTANCE = new SplashOverlay();
    private View overlayView;

    public static SplashOverlay getInstance() {
        return INSTANCE;
    }

    public SplashOverlay() {
    }

    public void showOverlay(Activity activity, ViewGroup baseContainer) {
        // Each call makes a new view and overwrites overlayView, so hideOverlay acts only on the
        // most recently shown overlay.
        overlayView = createOverlayView(activity);

        // 检查容器的布局类型
        if (baseContainer instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            baseContainer.addView(overlayView, params);
        } else if (baseContainer instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // In a RelativeLayout the overlay fills the parent and is also pinned to its bottom
            // edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            baseContainer.addView(overlayView, params);
        } else {
            // 默认情况下，尝试直接添加贴图（不保证效果）
            baseContainer.addView(overlayView);
        }
    }

    private View createOverlayView(Activity activity) {
        RelativeLayout overlayLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // These params matter when the container is neither FrameLayout nor RelativeLayout, since
        // plain addView then reuses them.
        overlayLayout.setLayoutParams(layoutParams);
        overlayLayout.setBackgroundResource(R.drawable.launcher_mask); // 在引入图片贴图前请提前导入图片

        return overlayLayout;
    }

    public void hideOverlay() {
        // Does nothing if no overlay was shown or it is already detached.
        if (overlayView != null && overlayView.getParent() != null) {
            overlayView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The parent is checked again because the view may be detached during
                            // the 500 ms fade; clearing overlayView makes a later hideOverlay skip
                            // the finished overlay.
                            if (overlayView != null && overlayView.getParent() != null) {
                                ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                                overlayView = null;
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
        }
    }
}
