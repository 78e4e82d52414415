/*
 * Callbacks a core.AdUnit fires; load and click have empty defaults, so only show, reward and
 * close must be implemented.
 */
package core;

/**
 * Events of one waterfall unit.
 */
public interface AdEventListener {

    default void onAdLoaded(AdUnit ad) {
    }

    void onAdShown(AdUnit ad);

    void onAdRewarded(AdUnit ad);

    void onAdClosed(AdUnit ad);

    default void onAdClicked(AdUnit ad) {
    }
}
