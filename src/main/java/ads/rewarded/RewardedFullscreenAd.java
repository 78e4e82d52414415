package ads.rewarded;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;

import mediation.AdHolder;
import mediation.AdResponse;
import mediation.ResponseCallback;
import mediation.AdListener;
import mediation.RewardedAd;
import mediation.RewardedAdListener;

import java.util.Map;

import org.json.JSONObject;

public class RewardedFullscreenAd extends BaseAd<RewardedAd> implements InneractiveFullScreenAdRewardedListener, RewardedAdListener {

    public RewardedFullscreenAd(String partnerName, JSONObject partnerAdInfo, Map<String, String> headers, ResponseCallback<AdResponse<RewardedAd>> callback, AdListener adListener) {
        super(partnerName, partnerAdInfo, headers, false, callback, adListener);
        adSpot.setRewardedListener(this);
    }

    @Override
    public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
        AdHolder holder = adHolder;
        if (holder != null) {
            ((RewardedAd) holder).onReward();
        }
    }

}
