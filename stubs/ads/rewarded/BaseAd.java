/*
 * Stand-in for the mediation SDK's Fyber adapter base (not served by Maven Central): the ad's spot, which takes
 * the rewarded listener it is given, and the ad holder (none yet).
 */
package ads.rewarded;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;

import java.util.Map;

import mediation.AdHolder;
import mediation.AdListener;
import mediation.AdResponse;
import mediation.ResponseCallback;

import org.json.JSONObject;

public abstract class BaseAd<T> {
	protected InneractiveAdSpot adSpot;
	protected AdHolder adHolder;

	public BaseAd(String partnerName, JSONObject partnerAdInfo, Map<String, String> headers, boolean isOfflineAd, ResponseCallback<AdResponse<T>> callback, AdListener adListener) {
		adSpot = listener -> {
		};
	}
}
