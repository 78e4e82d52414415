/*
 * Forwards tracking-listener callbacks into the Cocos2d-x JavaScript runtime by building a script
 * string and evaluating it on the GL thread. Each override hands postKeyValue a decoded property
 * name and a string value; list payloads are first turned into JSON with SharedGson. postKeyValue
 * reads shared state from the ActivityTracker singleton: debugEnabled gates all delivery,
 * resumeCount picks which decoded prefix starts the script, and the current activity must be a
 * Cocos2dxActivity. A true result only means the script was queued, not that it has run.
 */
package app.bridge;

import android.util.Log;

import com.appsflyer.OrderInfo;
import com.appsflyer.SharedGson;
import com.appsflyer.ProductInfo;
import com.appsflyer.SubscriptionInfo;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import app.ads4.ActivityTracker;
import app.ads4.BaseTrackingListener;
import crypt.StringDecoder;

public class Cocos2dxJsBridge extends BaseTrackingListener {

    /**
     * Both prefixes are decoded once in the constructor and never change afterwards.
     */
    private final String defaultPrefix;
    private final String altPrefix;

    public Cocos2dxJsBridge() {
        defaultPrefix = StringDecoder.decode(new byte[]{}, "");
        altPrefix = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Uses altPrefix only when resumeCount is exactly 1. A count of 0, 2 or more falls back to
     * defaultPrefix.
     */
    private String selectPrefix() {
        return (ActivityTracker.getInstance().resumeCount == 1) ? altPrefix : defaultPrefix;
    }

    @Override
    protected boolean postKeyValue(String property, String value) {
        // When debugging is off, an error is logged and nothing is built or queued, so every
        // caller gets false.
        if (!ActivityTracker.getInstance().debugEnabled) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // Only the value goes through escapeJs. The property name is spliced in raw, so it must
        // already be valid inside the script; here it is always a decoded constant.
        final String script = selectPrefix() + StringDecoder.decode(new byte[]{}, "") + property + StringDecoder.decode(new byte[]{}, "") + escapeJs(value) + StringDecoder.decode(new byte[]{}, "");

        // The script has to be evaluated on the GL thread
        if (ActivityTracker.getInstance().activity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity)ActivityTracker.getInstance().activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The script is captured as a final local so the Runnable can read it later on
                    // the GL thread.
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        } else {
            // A null activity also lands here, because instanceof is false for null.
            return false;
        }

        // True means the Runnable was queued. Any failure inside evalString happens later and is
        // not reported back.
        return true;
    }

    @Override
    public void logStartup() {
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logDebug(String msg) {
        // Concatenating with the empty string turns a null message into the text "null" before
        // escaping.
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), msg + "");
    }

    @Override
    public boolean sendLimitFlag(boolean isLimited) {
        // The boolean reaches the script as the text "true" or "false".
        return postKeyValue(StringDecoder.decode(new byte[]{}, ""), isLimited + "");
    }

    @Override
    public boolean sendRequest(String endpoint) {
        return postKeyValue(StringDecoder.decode(new byte[]{}, ""), endpoint);
    }

    @Override
    public void logError(String msg) {
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), msg);
    }

    @Override
    public void logWarning(String msg) {
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), msg);
    }

    @Override
    public void logEvent(String event) {
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), event);
    }

    @Override
    public void onRewardedVideoAdClosed(String adType) {
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), adType);
    }

    @Override
    public void logInstall(String properties) {
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), properties);
    }

    @Override
    public void onInterstitialAdClicked(String adType) {
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), adType);
    }

    @Override
    public void logLaunch(String properties) {
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), properties);
    }

    @Override
    public void onConversionStart(String errorString) {
        // The three conversion callbacks ignore their argument and always post an empty value.
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onConversionEnd(String data) {
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onConversionFailed(String errorString) {
        postKeyValue(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean sendEvents(List<ProductInfo> events) {
        // Each list is serialized to a JSON string and then escaped like any other value.
        return postKeyValue(StringDecoder.decode(new byte[]{}, ""), SharedGson.get().toJson(events));
    }

    @Override
    public boolean sendOrders(List<OrderInfo> orders) {
        return postKeyValue(StringDecoder.decode(new byte[]{}, ""), SharedGson.get().toJson(orders));
    }

    @Override
    public boolean sendPurchases(List<ProductInfo> purchases) {
        return postKeyValue(StringDecoder.decode(new byte[]{}, ""), SharedGson.get().toJson(purchases));
    }

    @Override
    public boolean sendSubscriptions(List<SubscriptionInfo> subscriptions) {
        return postKeyValue(StringDecoder.decode(new byte[]{}, ""), SharedGson.get().toJson(subscriptions));
    }

    @Override
    public boolean sendUserId(String uid) {
        // The user id, token and email are passed through unchanged apart from escapeJs inside
        // postKeyValue.
        return postKeyValue(StringDecoder.decode(new byte[]{}, ""), uid);
    }

    @Override
    public boolean sendToken(String token) {
        return postKeyValue(StringDecoder.decode(new byte[]{}, ""), token);
    }

    @Override
    public boolean sendEmail(String email) {
        return postKeyValue(StringDecoder.decode(new byte[]{}, ""), email);
    }
}
