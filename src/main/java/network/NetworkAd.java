/*
 * Binds one AdFly RewardedVideoAd, looked up by the network name, to the core.AdUnit state
 * machine. The SDK listener turns load success and failure into loaded and loadFailed, and show,
 * completion, close and click into the matching hooks that reach the unit's AdEventListener;
 * loadAd, showAd and isReady call straight into the SDK object.
 */
package network;

import android.content.Context;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.rewardedvideo.RewardedVideoAd;
import com.adfly.sdk.rewardedvideo.RewardedVideoListener;

import core.AdUnit;

/**
 * A waterfall unit played by the AdFly rewarded video of the network's name.
 */
public class NetworkAd extends AdUnit {

    private final RewardedVideoAd rewardedVideoAd;

    public NetworkAd(Context context, String networkName) {
        super(context, networkName);
        // The SDK listener is set here in the constructor, before any load, so no load result can
        // be missed.
        rewardedVideoAd = RewardedVideoAd.getInstance(networkName);
        rewardedVideoAd.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedAdLoadSuccess(AdflyAd ad) {
                loaded();
            }

            @Override
            public void onRewardedAdLoadFailure(AdflyAd ad, AdError error) {
                loadFailed();
            }

            @Override
            public void onRewardedAdShowed(AdflyAd ad) {
                shown();
            }

            @Override
            public void onRewardedAdShowError(AdflyAd ad, AdError error) {
            }

            @Override
            public void onRewardedAdCompleted(AdflyAd ad) {
                // Completion is the reward signal: rewarded() fires when the video finishes,
                // separately from closed().
                rewarded();
            }

            @Override
            public void onRewardedAdClosed(AdflyAd ad) {
                closed();
            }

            @Override
            public void onRewardedAdClick(AdflyAd ad) {
                clicked();
            }
        });
    }

    @Override
    protected void loadAd() {
        rewardedVideoAd.loadAd();
    }

    @Override
    protected void showAd() {
        rewardedVideoAd.show();
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK, so AdUnit.load skips a load once the SDK holds an ad.
        return rewardedVideoAd.isReady();
    }
}
