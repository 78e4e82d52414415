/*
 * Keeps one process-wide AppLovin MAX interstitial ad, reloads it after each close, and retries
 * failed loads with growing delays. The caller sets an ad unit id and a listener, then calls load,
 * which builds the wrapper and makes the first request. showInterstitialAd records the placement
 * in the static currentPlacement, so later SDK callbacks report that placement to the listener.
 * retryAttempt is shared by the load-failure and display-failure paths and is cleared by every
 * successful load, display or close.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads.banner.InterstitialAdWrapper;
import app.context.AppHolder;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;

import crypt.StringDecoder;

public class InterstitialManager {
    private static String                       TAG                     = StringDecoder.decode(new byte[]{},
                                                                  "");
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final InterstitialManager    INSTANCE                = new InterstitialManager();
    /**
     * Set only by showInterstitialAd, so load callbacks that run before any show report the empty
     * string.
     */
    public static String                        currentPlacement        = "";

    private InterstitialAdWrapper               interstitialAd;
    /**
     * Wall-clock milliseconds of the last display or close, or 0 before any ad has been shown.
     */
    private long                                lastShownTime           = 0;

    private AdListener                          listener                = null;
    private String                              adUnitId                = "";
    /**
     * The backoff exponent used by scheduleRetry; it rises by one per retry and returns to 0 on
     * success.
     */
    private int                                 retryAttempt            = 0;

    /**
     * Reads the field when it fires rather than keeping a wrapper, so a retry after a later load
     * targets the newest wrapper.
     */
    private final Runnable                      retryRunnable           = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null)
                interstitialAd.loadAd();
        }
    };

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    /**
     * setAdUnitId must be called first; each call replaces the wrapper, and the callbacks of the
     * old one no longer drive this manager.
     */
    public InterstitialManager load(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""));
            return this;
        }

        // An id equal to this fixed value is rejected the same way as an empty one, and no wrapper
        // is created.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{},""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""));
            return this;
        }

        interstitialAd = new InterstitialAdWrapper(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null)
                    listener.onAdLoaded(currentPlacement);

                resetRetry();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},"") + error.getAdLoadFailureInfo());

                if (listener != null)
                    listener.onAdLoadFailed(currentPlacement);

                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null)
                    listener.onAdDisplayed(currentPlacement);

                updateLastShownTime();
                resetRetry();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Reloads at once so that the next show has an ad ready, then notifies the
                // listener.
                resetRetry();

                if (interstitialAd != null)
                    interstitialAd.loadAd();

                if (listener != null)
                    listener.onAdHidden(currentPlacement);

                // Overwrites the time recorded on display, so after a close the value is the time
                // the ad was dismissed.
                updateLastShownTime();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null)
                    listener.onAdClicked(currentPlacement);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Unlike a load failure, a display failure does not reach the listener; it only
                // schedules a reload.
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());

                scheduleRetry();
            }
        });

        interstitialAd.loadAd();
        return this;
    }

    /**
     * The placement argument is not used; the result depends only on whether a wrapper exists and
     * reports ready.
     */
    public boolean hasInterstitialAd(String placement) {
        if (interstitialAd == null) {
            return false;
        }

        if (interstitialAd.isReady()) {
            return true;
        }

        return false;
    }

    public void showInterstitialAd(String placement) {
        if (hasInterstitialAd(placement)) {
            // Stored before showAd so that the display callbacks already see this placement.
            currentPlacement = placement;
            interstitialAd.showAd(placement);
        }
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void updateLastShownTime() {
        lastShownTime = (new Date()).getTime();
    }

    public InterstitialManager setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // exponential backoff in seconds, capped at 2^9 s
    private void scheduleRetry() {
        if (retryAttempt > 9)
            retryAttempt = 9;

        // The clamp bounds the exponent at 9, so successive failures wait 1, 2, 4 and so on up to
        // 512 seconds. After the delay of 512 the counter reaches 10, and the clamp sets it back
        // to 9 on the next call.
        int delay = (int)Math.pow(2.0, retryAttempt);
        AppHolder.getHandler().postDelayed(retryRunnable, delay * 1000L);
        retryAttempt++;
    }

    private void resetRetry() {
        retryAttempt = 0;
    }

}
