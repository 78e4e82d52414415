/*
 * Callback contract for the rewarded video lifecycle; RewardedAdManager forwards each SDK event to
 * the registered implementation, passing the same ad and error objects.
 */
package app.rewarded;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

public interface RewardedAdListener {

    public void onRewardedAdLoadSuccess(AdflyAd ad);

    public void onRewardedAdLoadFailure(AdflyAd ad, AdError error);

    public void onRewardedAdShowed(AdflyAd ad);

    public void onRewardedAdShowError(AdflyAd ad, AdError error);

    public void onRewardedAdCompleted(AdflyAd ad);

    public void onRewardedAdClosed(AdflyAd ad);

    public void onRewardedAdClick(AdflyAd ad);
}
