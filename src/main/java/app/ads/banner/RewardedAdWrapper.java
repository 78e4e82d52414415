/*
 * Wraps a MaxRewardedAd. Instances are cached per ad unit id, so every caller asking for the same
 * id shares one wrapper and one set of listeners. The private constructor puts internal listeners
 * on the SDK object. These pass each callback to the caller's optional listener and then report
 * display, hide, click, reward and revenue-paid through AdEventTracker. Video start and
 * completion, load, load failure and display failure are only forwarded. Because the instance is
 * shared, a later setListener or setRevenueListener call replaces the earlier caller's listener
 * for everyone using that id.
 */
package app.ads.banner;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

import crypt.StringDecoder;

public class RewardedAdWrapper {
    /**
     * Cache of wrappers keyed by ad unit id. Entries are never removed, so a wrapper lives as long
     * as the class does.
     */
    private static final Map<String, RewardedAdWrapper> INSTANCES = new HashMap<>();
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;

    /**
     * Returns the cached wrapper for the id if there is one. In that case the given activity is
     * ignored, so the wrapper keeps the activity from its first request. Otherwise it builds a
     * wrapper, stores it and returns it.
     */
    public static RewardedAdWrapper getInstance(String id, Activity act) {
        RewardedAdWrapper instance = INSTANCES.get(id);
        if (instance != null) return instance;
        RewardedAdWrapper newInst = new RewardedAdWrapper(id, act);
        INSTANCES.put(id, newInst);
        return newInst;
    }

    private RewardedAdWrapper(String id, Activity act) {
        // The SDK object comes from MaxRewardedAd.getInstance rather than a constructor, and is
        // built with the activity from the first request for this id.
        rewardedAd = MaxRewardedAd.getInstance(id, act);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (listener != null) listener.onRewardedVideoStarted(ad);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (listener != null) listener.onRewardedVideoCompleted(ad);
            }

            // Granting a reward is reported, after the caller's listener has run.
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (listener != null) listener.onUserRewarded(ad, reward);
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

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
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue goes first to the caller's revenue listener and then to AdEventTracker.
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdEventTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    /**
     * Because the wrapper is shared per id, this replaces whatever listener another caller set for
     * the same id.
     */
    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;

    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    public void showAd(String adId) {
        rewardedAd.showAd(adId);
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }
}
