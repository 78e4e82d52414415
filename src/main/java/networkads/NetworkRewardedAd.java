/*
 * Adapts a core NetworkAd to the adunit.AdUnit base: loading, showing and readiness go to the
 * inner unit, and its events come back through a core.AdEventListener that calls this unit's own
 * hooks.
 */
package networkads;

import android.app.Application;

import adunit.AdUnit;
import network.NetworkAd;

/**
 * A unit of the second waterfall; the SDK part is a NetworkAd of the same id.
 */
public class NetworkRewardedAd extends AdUnit {

    private final NetworkAd ad;

    public NetworkRewardedAd(Application application, String id) {
        super(application, id);
        // The inner unit keeps its own loading flag and show count, so its load() skips while it
        // is ready or loading. core.AdEventListener has no load-failure event, so a failed inner
        // load sends nothing here.
        ad = new NetworkAd(application, id);
        ad.setEventListener(new core.AdEventListener() {
            @Override
            public void onAdLoaded(core.AdUnit unit) {
                loaded();
            }

            @Override
            public void onAdShown(core.AdUnit unit) {
                shown();
            }

            @Override
            public void onAdRewarded(core.AdUnit unit) {
                rewarded();
            }

            @Override
            public void onAdClosed(core.AdUnit unit) {
                closed();
            }

            @Override
            public void onAdClicked(core.AdUnit unit) {
                clicked();
            }
        });
    }

    @Override
    protected void loadAd() {
        ad.load();
    }

    @Override
    protected void showAd() {
        // The id read through getAdUnitId becomes the placement of the inner show.
        ad.show(getAdUnitId());
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }
}
