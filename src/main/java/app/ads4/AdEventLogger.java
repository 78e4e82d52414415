/*
 * Implements TrackingListener by turning every callback into one error-level Android log line
 * under a shared tag, with a message prefix decoded by StringDecoder and, for some callbacks, the
 * argument appended to it. No state is kept between calls apart from the static tag. Each
 * boolean-returning send method reports success with true, so callers always see these operations
 * as accepted.
 */
package app.ads4;

import android.util.Log;

import com.appsflyer.ProductInfo;
import com.appsflyer.SubscriptionInfo;

import crypt.StringDecoder;

import java.util.List;

public class AdEventLogger implements TrackingListener {
	/**
	 * Decoded once when the class loads and then reused as the tag by every callback in this
	 * class.
	 */
	private static String TAG = StringDecoder.decode(new byte[] {}, "");

	@Override
	public void logStartup() {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
	}

	@Override
	public void logDebug(String debug) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
	}

	@Override
	public boolean sendLimitFlag(boolean limit) {
		// Returns true whatever the flag is, because the value only ends up in the log text.
		Log.e(TAG, StringDecoder.decode(new byte[] {}, "") + limit);
		return true;
	}

	@Override
	public boolean sendRequest(String url) {
		// String concatenation turns a null url into the text null instead of throwing, so a null
		// argument still produces a log line and true.
		Log.e(TAG, StringDecoder.decode(new byte[] {}, "") + url);
		return true;
	}

	@Override
	public void logError(String error) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, "") + error);
	}

	@Override
	public void onRewardedVideoAdClosed(String ad_unit) {
		// The ad unit string is appended to the decoded message, so logs from different ad units
		// can be told apart.
		Log.e(TAG, StringDecoder.decode(new byte[] {}, "") + ad_unit);
	}

	@Override
	public void logWarning(String warning) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, "") + warning);
	}

	@Override
	public void logEvent(String event) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, "") + event);
	}

	@Override
	public void onInterstitialAdClicked(String ad_unit) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, "") + ad_unit);
	}

	@Override
	public void logInstall(String data) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, "") + data);
	}

	@Override
	public void logLaunch(String deeplink) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, "") + deeplink);
	}

	@Override
	public void onConversionEnd(String speed) {
		// Only the decoded message is logged here; the conversion-end, start and failure callbacks
		// all emit one line with no argument appended.
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
	}

	@Override
	public void onConversionStart(String data) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
	}

	@Override
	public void onConversionFailed(String error) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
	}

	@Override
	public boolean sendEvents(List<ProductInfo> events) {
		// Returns true without reading the list, so a null or empty list also gives true.
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		return true;
	}

	@Override
	public boolean sendOrders(List<com.appsflyer.OrderInfo> orders) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		return true;
	}

	@Override
	public boolean sendPurchases(List<ProductInfo> purchases) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		return true;
	}

	@Override
	public boolean sendSubscriptions(List<SubscriptionInfo> subscriptions) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		return true;
	}

	@Override
	public boolean sendUserId(String userid) {
		// Like the other identifier senders below, this logs one decoded line and returns true for
		// any input, null included.
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		return true;
	}

	@Override
	public boolean sendCustomerId(String customerid) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		return true;
	}

	@Override
	public boolean sendToken(String token) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		return true;
	}

	@Override
	public boolean sendEmail(String email) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		return true;
	}

	@Override
	public boolean sendCampaign(String campaign) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		return true;
	}

	@Override
	public boolean sendReferrer(String referrer) {
		Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		return true;
	}
}
