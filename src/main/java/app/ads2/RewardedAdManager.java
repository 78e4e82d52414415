/*
 * Keeps one rewarded video ad. load gets a wrapper for the configured unit id and Activity,
 * registers a listener and starts loading; showRewardedVideo shows the ad when it is ready.
 * Callbacks reach the AdListener tagged with the placement last shown, which is held in a static
 * field. Failed loads or displays schedule another load on the app handler with exponential
 * back-off. Successful loads, displays and hides reset that back-off, and a hide loads the next ad
 * at once.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads.banner.RewardedAdWrapper;
import app.context.AppHolder;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import crypt.StringDecoder;

public class RewardedAdManager {

    private final static RewardedAdManager INSTANCE = new RewardedAdManager();

    private RewardedAdManager() {
    }

    public static RewardedAdManager getInstance() {
        return INSTANCE;
    }

    private RewardedAdWrapper rewardedAd;

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private String adUnitId = "";

    /**
     * Exponent for the back-off delay. scheduleRetry caps it at 9, and load, display and hide
     * callbacks reset it to 0.
     */
    private int retryAttempt = 0;

    /**
     * Wall-clock time of the last display, and 0 once the ad is hidden. hasRewardedVideo uses it
     * to force a reload when no hide has arrived for a long time.
     */
    private long displayTime = 0;

    /**
     * A single Runnable shared by every scheduled retry. It loads whichever wrapper is current
     * when it runs.
     */
    private final Runnable retryRunnable = new Runnable() {

        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    private AdListener listener = null;

    /**
     * Written only by showRewardedVideo, so load callbacks before any show report the initial
     * empty string.
     */
    public static String currentPlacement = "";

    /**
     * Returns this without loading when the unit id is empty or equals the decoded constant.
     * Otherwise it assigns the wrapper for this id and Activity, replaces its listener and starts
     * a load.
     */
    public RewardedAdManager load(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        //除了为空或者为默认的广告id之外
        rewardedAd = RewardedAdWrapper.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (listener != null) {
                    listener.onUserRewarded(currentPlacement);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }

                resetRetry();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(currentPlacement);
                }
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                displayTime = System.currentTimeMillis();

                if (listener != null) {
                    listener.onAdDisplayed(currentPlacement);
                }
                resetRetry();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                displayTime = 0;
                if (listener != null) {
                    listener.onAdHidden(currentPlacement);
                }

                resetRetry();
                if (rewardedAd != null) {
                    // Loading right after a hide gets the next ad ready for the following show.
                    rewardedAd.loadAd();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{},
                        "") + error.getAdLoadFailureInfo());
                // Display failures back off and retry a load too, but the AdListener is not told.
                scheduleRetry();
            }
        });

        rewardedAd.loadAd();

        return this;
    }

    public RewardedAdManager setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public RewardedAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * The delay in seconds is 2 to the power of the attempt count, taken after the cap. Attempts
     * 0, 1 and 2 wait 1, 2 and 4 s, and the tenth call and later calls wait 512 s. The counter
     * rises only after posting.
     */
    private void scheduleRetry() {
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delay = (int) Math.pow(2, retryAttempt);
        AppHolder.getHandler().postDelayed(retryRunnable, delay * 1000L);
        retryAttempt++;
    }

    private void resetRetry() {
        retryAttempt = 0;
    }

    /**
     * Returns true only when the wrapper reports ready. If an ad was displayed more than 2250 * 20
     * = 45000 ms ago and no hide has come, it clears the time and starts a new load, but still
     * returns false.
     */
    public boolean hasRewardedVideo(String id) {
        if (rewardedAd == null) {
            return false;
        }

        if (rewardedAd.isReady()) {
            return true;
        }

        if (displayTime > 0) {
            long ms = System.currentTimeMillis() - displayTime;
            if (ms > 2250 * 20) {
                displayTime = 0;
                rewardedAd.loadAd();
            }
        }

        return false;
    }

    /**
     * 显示rewardedVideo
     */
    public void showRewardedVideo(String placementId) {
        // The placement is recorded before showing, so the display, click, reward and hide
        // callbacks carry it.
        if (hasRewardedVideo(placementId)) {
            currentPlacement = placementId;
            rewardedAd.showAd(placementId);
        }
    }

}
