/*
 * Wraps a MaxAdView banner so callers can set their own ad and revenue listeners at any time,
 * while the wrapper forwards every SDK callback to them and reports displays, clicks and paid
 * revenue to AdEventTracker. On each load it matches auto-refresh to whether the view has a
 * parent, so a detached banner stops refreshing. Callers place it with addToLayout, load with
 * loadAd and detach it with recycle, which also stops refresh.
 */
package app.ads.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import crypt.StringDecoder;

public class MaxBannerView {

    /**
     * The wrapped SDK view; the listeners registered on it in the constructor delegate to the two
     * caller listener fields below.
     */
    private MaxAdView adView = null;

    /**
     * May be null; it is read on each callback, so a listener set after construction still
     * receives every later event.
     */
    private MaxAdViewAdListener adListener;

    private MaxAdRevenueListener revenueListener;

    public MaxBannerView(String id, Activity activity) {
        adView = new MaxAdView(id, activity);
        // Registered once here; setListener only swaps the delegate field, so the SDK listener
        // never has to be registered again.
        adView.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdExpanded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdExpanded(ad);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdCollapsed(ad);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Example: a banner that loads while detached has refresh stopped; after
                // addToLayout, the next load sees a parent and restarts refresh.
                if (!isVisible()) {
                    stopAutoRefresh();
                } else {
                    // autoRefreshEnabled starts true, so this restart happens only after an
                    // earlier stop made through this wrapper.
                    if (!autoRefreshEnabled) {
                        startAutoRefresh();
                    }
                }
                if (adListener != null) {
                    adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdLoadFailed(String adId, MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adId, error);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdDisplayed(ad);
                }
                // Runs after the caller listener, so an exception thrown by that listener skips
                // this report.
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(ad);
                }
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(ad, error);
                }
            }
        });

        // Each paid-revenue event goes to both the caller's revenue listener and the tracker.
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });

    }

    public void setListener(MaxAdViewAdListener adListener) {
        this.adListener = adListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * The sizes become FrameLayout.LayoutParams, so pixel values or constants such as MATCH_PARENT
     * both work.
     */
    public void addToLayout(FrameLayout layout, int width, int height) {
        layout.addView(adView, new FrameLayout.LayoutParams(width, height));
    }


    // The banner counts as visible while it is attached to a parent view.
    private boolean isVisible() {
        // Any exception from getParent is swallowed and the banner is then treated as not visible.
        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    return true;
                }
            } catch (Exception ignore) {
            }

        }
        return false;
    }

    public void loadAd() {
        if (adView != null) {
            adView.loadAd();
        }
    }

    /**
     * Tracks the last start or stop sent through this wrapper, not the SDK's own state.
     */
    private boolean autoRefreshEnabled = true;

    public void stopAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    public void release() {
    }

    /**
     * Unlike the other methods, this one has no null check on adView.
     */
    public ViewParent getParent() {
        return adView.getParent();
    }

    public View getView() {
        return adView;
    }

    /**
     * Stops refresh before detaching; afterwards autoRefreshEnabled is false, so a later load
     * while attached restarts refresh. The cast assumes the parent is a ViewGroup, and any failure
     * is swallowed. adView is kept, so addToLayout can attach it again.
     */
    public void recycle() {
        stopAutoRefresh();
        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception ignore) {
            }
        }
    }
}
