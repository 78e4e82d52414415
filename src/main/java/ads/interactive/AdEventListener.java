/*
 * Callbacks the ad wrapper invokes, keyed by placement id, for load, failure, display, click and
 * close events.
 */
package ads.interactive;

import errors.AdError2;

public interface AdEventListener {
    void onAdFailed(AdError2 adError, String placementId);

    void onAdReady(String placementId);

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);

    void onAdShown(String placementId);
}
