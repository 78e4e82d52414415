package ads.interactive;

import errors.AdError;

public interface AdEventListener {
    void onAdFailed(AdError adError, String placementId);

    void onAdReady(String placementId);

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);

    void onAdShown(String placementId);
}
