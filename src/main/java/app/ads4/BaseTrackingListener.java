/*
 * Maps every TrackingListener method onto a single postKeyValue(key, value) call, so a subclass
 * only has to supply the transport. Each method pairs a fixed decoded key with its argument. List
 * arguments are first serialized to JSON through SharedGson. Methods that return boolean pass on
 * postKeyValue's result, while the void ones drop it. escapeJs is a helper for subclasses that
 * place values inside a quoted string of a script they evaluate.
 */
package app.ads4;

import crypt.StringDecoder;
import com.appsflyer.SharedGson;
import com.appsflyer.ProductInfo;
import com.appsflyer.SubscriptionInfo;

import java.util.List;

public abstract class BaseTrackingListener implements TrackingListener {
    /**
     * Returning false matters: TrackingDelegate keeps the rejected value in its pending data and
     * sends it again on initialize(), while true clears it.
     */
    protected abstract boolean postKeyValue(String key, String value);

    /** The value escaped for the inside of a quoted JS string literal of an evaluated script. */
    protected static String escapeJs(String value) {
        // Backslashes must be doubled first; otherwise the backslashes added by later replacements
        // would be doubled too, e.g. a'b would become a\\'b, which closes the JS string, instead
        // of a\'b. U+2028 and U+2029 are escaped because older JavaScript treats them as line
        // terminators inside string literals. A null input returns null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public void logStartup() {
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logDebug(String message) {
        // String concatenation turns a null message into the text "null" instead of passing null
        // on.
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), "" + message);
    }

    @Override
    public boolean sendLimitFlag(boolean flag) {
        // The flag is sent as the text "true" or "false", and the post result is returned to the
        // caller.
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), "" + flag);
    }

    @Override
    public boolean sendRequest(String request) {
        // The request is passed through unchanged, so a null request reaches postKeyValue as null.
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), request);
    }

    @Override
    public void logError(String error) {
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), error);
    }

    @Override
    public void logWarning(String message) {
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void logEvent(String eventName) {
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), eventName);
    }

    @Override
    public void onRewardedVideoAdClosed(String value) {
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void logInstall(String value) {
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void onInterstitialAdClicked(String value) {
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void logLaunch(String value) {
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void onConversionStart(String value) {
        // All three conversion callbacks ignore their argument and post an empty value under their
        // key.
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onConversionEnd(String value) {
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onConversionFailed(String value) {
        this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean sendEvents(List<ProductInfo> events) {
        // The post carries the JSON text of the whole list, so TrackingDelegate keeps and resends
        // the whole list when this returns false.
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), SharedGson.get().toJson(events));
    }

    @Override
    public boolean sendOrders(List<com.appsflyer.OrderInfo> orders) {
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), SharedGson.get().toJson(orders));
    }

    @Override
    public boolean sendPurchases(List<ProductInfo> purchases) {
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), SharedGson.get().toJson(purchases));
    }

    @Override
    public boolean sendSubscriptions(List<SubscriptionInfo> subscriptions) {
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), SharedGson.get().toJson(subscriptions));
    }

    @Override
    public boolean sendUserId(String value) {
        // This and the following string senders pass their value unchanged and return the post
        // result.
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean sendToken(String value) {
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean sendEmail(String value) {
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean sendCustomerId(String value) {
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean sendCampaign(String value) {
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean sendReferrer(String value) {
        return this.postKeyValue(StringDecoder.decode(new byte[]{}, ""), value);
    }
}
