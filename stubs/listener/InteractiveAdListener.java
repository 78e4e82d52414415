/* Stand-in for FlatAds' InteractiveAdListener (FlatAds SDK). */
package listener;

import errors.AdError;

public interface InteractiveAdListener {
	void onAdShow();

	void onAdFailed(AdError error);

	void onAdLoaded();

	void onAdClick();

	void onAdClose();
}
