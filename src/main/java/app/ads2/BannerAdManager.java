/*
 * Keeps one banner ad along the bottom of the current Activity. attach records the Activity and
 * container, starts a load and sizes the banner from the screen width. showBannerAd later adds the
 * loaded view to that container or to the Activity content. Load and click results are passed to
 * the registered AdListener with an empty slot id. A failed load sets a flag that turns the next
 * showBannerAd into a reload. setAdUnitId has to run before attach, otherwise loadAd returns early
 * and no view exists until reloadAd.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.ads.banner.MaxBannerView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import crypt.StringDecoder;

public class BannerAdManager {

    private final static BannerAdManager INSTANCE = new BannerAdManager();

    private BannerAdManager() {
    }

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    private Activity activity = null;

    /**
     * Switching to a different Activity recycles the old view and clears it, so loadAd builds a
     * new one for the new Activity. Re-attaching the same Activity keeps the view and only loads
     * it again.
     */
    public void attach(Activity newActivity, ViewGroup view) {
        if (adView != null && newActivity != activity) {
            adView.recycle();
            adView = null;
        }
        this.activity = newActivity;
        this.containerView = view;
        loadAd();

        // Width is the full screen width in pixels and height keeps a 6.4:1 ratio: 1080 px wide
        // gives (int)(1080 / 6.4) = 168 px high. Only showBannerAd reads these.
        width = newActivity.getResources().getDisplayMetrics().widthPixels;
        height = (int) (width / 6.4f);
    }

    // 广告容器
    private ViewGroup containerView = null;

    private AdListener listener = null;

    private String adUnitId = "";

    private int width;
    private int height;

    // 广告加载失败?
    private boolean loadFailed = false;

    /**
     * Does nothing but log when the unit id is empty or equals the decoded constant. Otherwise it
     * builds the view and its listener on first use, or reloads the existing view.
     */
    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Cleared before every load, so only a failure reported after this point sends
        // showBannerAd down the reload path.
        loadFailed = false;

        if (adView != null) {
            adView.loadAd();
            return;
        }

        adView = new MaxBannerView(adUnitId, activity);

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if(listener != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // With this set, the next showBannerAd calls reloadAd instead of adding the view.
                loadFailed = true;

                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if(listener != null) {
                    listener.onAdDisplayed("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }
        });

        adView.loadAd();
    }

    private boolean isAvailable() {
        return activity != null;
    }

    /**
     * Held statically. attach and reloadAd are the places that recycle it, and only attach also
     * sets it to null.
     */
    private static MaxBannerView adView;

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public BannerAdManager setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public BannerAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * Adds the banner once. It reloads after a failure, and it returns when no view exists, no
     * Activity is attached or the view already has a parent.
     */
    public void showBannerAd(int delayTime) {
        if (loadFailed) {
            reloadAd();
            return;
        }

        if (adView == null) {
            return;
        }

        if (!isAvailable()) {
            return;
        }

        // 已经显示?
        View view = adView.getView();
        // A parent means an earlier call already placed the view, so adding it again is skipped.
        if (view.getParent() != null) {
            return;
        }

        if (containerView != null) {
            // FrameLayout and RelativeLayout containers get bottom-aligned params of their own
            // type. Any other container type is passed over, and the view goes onto the Activity
            // content, centred at the bottom.
            if (containerView instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                containerView.addView(adView.getView(), params);
            } else if (containerView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerView.addView(adView.getView(), params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.bottomMargin = 0;
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                activity.addContentView(adView.getView(), params);
            }

        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.bottomMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            activity.addContentView(adView.getView(), params);
        }
        adView.startAutoRefresh();
    }

    /**
     * Recycles any current view. If an Activity is attached, it then runs loadAd, which clears the
     * failure flag and loads again.
     */
    public void reloadAd() {
        if (adView != null) {
            adView.recycle();
        }

        if (!isAvailable()) {
            return;
        }

        loadAd();
    }

}
