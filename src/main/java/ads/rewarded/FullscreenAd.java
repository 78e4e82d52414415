package ads.rewarded;

import mediation.AdMediaData;
import mediation.AdResponse;
import mediation.AdListener;
import mediation.FullscreenAdListener;
import mediation.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

public class FullscreenAd extends BaseAd<AdMediaData> implements FullscreenAdListener {

    public FullscreenAd(String partnerName, JSONObject partnerAdInfo, Map<String, String> headers, boolean isOfflineAd, ResponseCallback<AdResponse<AdMediaData>> callback, AdListener adListener) {
        super(partnerName, partnerAdInfo, headers, isOfflineAd, callback, adListener);
    }
}
