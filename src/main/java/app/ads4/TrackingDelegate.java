/*
 * A singleton TrackingListener that forwards each call to a swappable delegate. The delegate is an
 * AdEventLogger until setDelegate() replaces it, which ActivityTracker.attach() does. For the
 * boolean send methods, a value the delegate rejects is kept in PendingData, and a later accepted
 * send of the same kind clears it. initialize() runs only when ActivityTracker is ready. It clears
 * AppFacade data, logs startup, reports readiness and the channel, and then resends every pending
 * value through the same send methods.
 */
package app.ads4;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.ProductInfo;
import com.appsflyer.SubscriptionInfo;

import app.core.AppFacade;
import crypt.StringDecoder;
import app.tracking3.AnalyticsManager;

import java.util.List;

public class TrackingDelegate implements TrackingListener {

    private static TrackingDelegate instance = new TrackingDelegate();

    public static TrackingDelegate getInstance() {
        return instance;
    }

    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Holds at most one value per kind; a newer rejected value replaces an older one.
     */
    private final PendingData pending = new PendingData();

    private TrackingDelegate() {
    }

    /**
     * No null check is made; every later call is forwarded to whatever listener was set last.
     */
    private TrackingListener delegate = new AdEventLogger();


    public void setDelegate(TrackingListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void logStartup() {
        delegate.logStartup();
    }

    @Override
    public void logDebug(String msg) {
        delegate.logDebug(msg);
    }

    /**
     * Unlike the other senders, the flag is recorded whatever the delegate returns, and the
     * delegate's result is returned unchanged.
     */
    @Override
    public boolean sendLimitFlag(boolean flag) {
        pending.pendingFlag = flag;
        return delegate.sendLimitFlag(flag);
    }

    /**
     * The request is also recorded before forwarding, whatever the result.
     */
    @Override
    public boolean sendRequest(String request) {
        pending.pendingRequest = request;
        return delegate.sendRequest(request);
    }

    @Override
    public void logError(String error) {
        delegate.logError(error);
    }

    @Override
    public void onRewardedVideoAdClosed(String key) {
        delegate.onRewardedVideoAdClosed(key);
    }

    @Override
    public void logWarning(String msg) {
        delegate.logWarning(msg);
    }

    @Override
    public void logEvent(String eventName) {
        delegate.logEvent(eventName);
    }

    @Override
    public void onInterstitialAdClicked(String key) {
        delegate.onInterstitialAdClicked(key);
    }

    @Override
    public void logInstall(String value) {
        delegate.logInstall(value);
    }

    @Override
    public void logLaunch(String value) {
        delegate.logLaunch(value);
    }

    @Override
    public void onConversionEnd(String key) {
        delegate.onConversionEnd(key);
    }

    @Override
    public void onConversionStart(String key) {
        delegate.onConversionStart(key);
    }

    @Override
    public void onConversionFailed(String eventData) {
        delegate.onConversionFailed(eventData);
    }

    /**
     * If the delegate returns false, the list is kept and false is returned. A later call that the
     * delegate accepts sets the slot back to null and returns true.
     */
    @Override
    public boolean sendEvents(List<ProductInfo> value) {
        boolean status = delegate.sendEvents(value);
        if (!status) {
            pending.pendingEvents = value;
            return false;
        }
        pending.pendingEvents = null;
        return true;
    }

    @Override
    public boolean sendOrders(List<com.appsflyer.OrderInfo> value) {
        boolean status = delegate.sendOrders(value);
        if (!status) {
            pending.pendingOrders = value;
            return false;
        }
        pending.pendingOrders = null;
        return true;
    }

    @Override
    public boolean sendPurchases(List<ProductInfo> value) {
        // The same keep-on-failure, clear-on-success rule applies to every send below.
        if (!delegate.sendPurchases(value)) {
            pending.pendingPurchases = value;
            return false;
        }
        pending.pendingPurchases = null;
        return true;
    }

    @Override
    public boolean sendSubscriptions(List<SubscriptionInfo> value) {
        if (!delegate.sendSubscriptions(value)) {
            pending.pendingSubscriptions = value;
            return false;
        }
        pending.pendingSubscriptions = null;
        return true;
    }

    @Override
    public boolean sendUserId(String value) {
        if (!delegate.sendUserId(value)) {
            pending.pendingUserId = value;
            return false;
        }
        pending.pendingUserId = null;
        return true;
    }

    @Override
    public boolean sendCustomerId(String value) {
        if (!delegate.sendCustomerId(value)) {
            pending.pendingCustomerId = value;
            return false;
        }
        pending.pendingCustomerId = null;
        return true;
    }

    @Override
    public boolean sendToken(String value) {
        if (!delegate.sendToken(value)) {
            pending.pendingToken = value;
            return false;
        }
        pending.pendingToken = null;
        return true;
    }

    @Override
    public boolean sendEmail(String email) {
        if (!delegate.sendEmail(email)) {
            pending.pendingEmail = email;
            return false;
        }
        pending.pendingEmail = null;
        return true;
    }

    @Override
    public boolean sendCampaign(String value) {
        if (!delegate.sendCampaign(value)) {
            pending.pendingCampaign = value;
            return false;
        }
        pending.pendingCampaign = null;
        return true;
    }

    @Override
    public boolean sendReferrer(String value) {
        if (!delegate.sendReferrer(value)) {
            pending.pendingReferrer = value;
            return false;
        }
        pending.pendingReferrer = null;
        return true;
    }

    // Values the delegate did not accept, kept to be sent again on initialize()
    public static class PendingData {
        List<ProductInfo> pendingEvents = null;
        List<com.appsflyer.OrderInfo> pendingOrders = null;
        List<ProductInfo> pendingPurchases = null;
        List<SubscriptionInfo> pendingSubscriptions = null;
        String pendingUserId = null;
        String pendingCustomerId = null;
        String pendingToken = null;
        String pendingCampaign = null;
        String pendingEmail = null;
        String pendingReferrer = null;
        /**
         * Defaults to false until sendLimitFlag records a value.
         */
        boolean pendingFlag;
        String pendingRequest;
    }

    /**
     * The order matters: AppFacade data is cleared and startup logged before readiness and channel
     * are reported, and only then are queued values replayed.
     */
    public void initialize() {
        if (ActivityTracker.getInstance().ready) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            AppFacade.getInstance().clearData();

            TrackingDelegate tracking = TrackingDelegate.getInstance();
            tracking.logStartup();

            // Both branches send an event under the same name and differ only in the decoded
            // value, which depends on AppFacade readiness.
            boolean ready = AppFacade.getInstance().isReady();
            String event_name = StringDecoder.decode(new byte[]{}, "");
            if (ready) {
                AnalyticsManager.sendValueEvent(event_name, StringDecoder.decode(new byte[]{}, ""), true);
            } else {
                AnalyticsManager.sendValueEvent(event_name, StringDecoder.decode(new byte[]{}, ""), true);
            }

            // This goes through this class's own method, so the flag is also recorded in the
            // pending data.
            sendLimitFlag(ready);

            // An empty or null channel is skipped, so sendRequest never receives one from here.
            if (!TextUtils.isEmpty(AppFacade.getInstance().getChannel())) {
                sendRequest(AppFacade.getInstance().getChannel());
            }

            // Each replay goes through this class's own send method. If the delegate accepts, the
            // slot is cleared. If not, the same value stays queued for the next initialize().
            if (pending.pendingEvents != null) {
                sendEvents(pending.pendingEvents);
            }
            if (pending.pendingOrders != null) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                sendOrders(pending.pendingOrders);
            }
            if (pending.pendingPurchases != null) {
                sendPurchases(pending.pendingPurchases);
            }
            if (pending.pendingSubscriptions != null) {
                sendSubscriptions(pending.pendingSubscriptions);
            }
            if (pending.pendingUserId != null) {
                sendUserId(pending.pendingUserId);
            }
            if (pending.pendingCustomerId != null) {
                sendCustomerId(pending.pendingCustomerId);
            }
            if (pending.pendingToken != null) {
                sendToken(pending.pendingToken);
            }
            if (pending.pendingEmail != null) {
                sendEmail(pending.pendingEmail);
            }
            if (pending.pendingCampaign != null) {
                sendCampaign(pending.pendingCampaign);
            }
            if (pending.pendingReferrer != null) {
                sendReferrer(pending.pendingReferrer);
            }
        } else {
            // When not ready, only a debug message goes to the current delegate; pending values
            // stay queued untouched.
            getInstance().logDebug(StringDecoder.decode(new byte[]{}, ""));
        }
    }

}
