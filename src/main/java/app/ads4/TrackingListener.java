/*
 * The contract between the code that produces tracking data and the listener that delivers it.
 * Methods returning boolean report whether the listener accepted the value. TrackingDelegate keeps
 * rejected values from all of these except sendLimitFlag and sendRequest and resends them on
 * initialize(). Void methods get no result, so nothing is retried.
 */
package app.ads4;

import com.appsflyer.ProductInfo;
import com.appsflyer.SubscriptionInfo;

import java.util.List;

public interface TrackingListener {
    boolean sendOrders(List<com.appsflyer.OrderInfo> orders);

    void logDebug(String message);

    boolean sendRequest(String request);

    void logError(String error);

    void logWarning(String message);

    void logEvent(String eventName);

    void logInstall(String value);

    void logLaunch(String value);

    void onConversionStart(String value);

    void onConversionEnd(String value);

    void onConversionFailed(String value);

    boolean sendUserId(String value);

    boolean sendCustomerId(String value);

    boolean sendToken(String value);

    boolean sendEmail(String value);

    boolean sendCampaign(String value);

    boolean sendReferrer(String value);

    void logStartup();

    void onInterstitialAdClicked(String value);

    void onRewardedVideoAdClosed(String value);

    /**
     * Its result is returned to the caller, but a false result does not queue anything for retry.
     */
    boolean sendLimitFlag(boolean flag);

    boolean sendPurchases(List<ProductInfo> purchases);

    boolean sendSubscriptions(List<SubscriptionInfo> subscriptions);

    boolean sendEvents(List<ProductInfo> events);
}
