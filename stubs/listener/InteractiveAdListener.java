/* Stand-in for FlatAds' InteractiveAdListener (FlatAds SDK). */
package listener;

import errors.AdError2;

public interface InteractiveAdListener {
	void onAdShow();

	void onAdFailed(AdError2 error);

	void onAdLoaded();

	void onAdClick();

	void onAdClose();
}
