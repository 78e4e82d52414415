/*
 * Wraps a MaxInterstitialAd and puts its own listeners on it at construction. Each SDK callback is
 * first passed to the caller's optional listener. Display, hide, click and revenue-paid callbacks
 * are then also reported through AdEventTracker. Load, load-failure and display-failure callbacks
 * are only forwarded. The caller's listeners are read each time a callback fires, so they may be
 * set or replaced after construction. Reporting still happens when no caller listener is set.
 */
package app.ads.banner;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import crypt.StringDecoder;

public class InterstitialAdWrapper {
    private MaxInterstitialAd interstitialAd;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;


    /**
     * A new MaxInterstitialAd is created for each wrapper, and the internal listeners are set
     * before anything can load it.
     */
    public InterstitialAdWrapper(String id, Activity activity) {
        interstitialAd = new MaxInterstitialAd(id, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, maxError);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The caller is notified before the report is sent, so an exception thrown by the
                // caller's listener skips the report.
                if (listener != null) listener.onAdDisplayed(ad);
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) listener.onAdHidden(ad);
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) listener.onAdClicked(ad);
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            // Display failures are forwarded only, with no report sent.
            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (listener != null) listener.onAdDisplayFailed(maxAd, maxError);
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue goes first to the caller's revenue listener and then to AdEventTracker,
                // just as the other reported callbacks do.
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    public void showAd() {
        interstitialAd.showAd();
    }

    public void showAd(String adId) {
        interstitialAd.showAd(adId);
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding but leaves reporting in place.
     */
    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }
}
