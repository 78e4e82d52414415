/*
 * Wraps an SDK ad view so an app can place interactive ads by placement id at given screen
 * coordinates. Before showAd does anything, initSdk must run and its asynchronous success callback
 * must set the initialized flag, and init must supply an Activity; hideAd also waits on that flag.
 * Each placement gets one cached InteractiveView inside a shared transparent full-screen overlay.
 * That view's listener relays its events to the single AdEventListener and adds two analytics
 * reports on each click. Errors while showing or hiding are caught and printed, not passed to the
 * listener.
 */
package ads.interactive;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flatads.sdk.ui.view.InteractiveView;

import crypt.StringDecoder;
import listener.InitCallback;
import listener.InteractiveAdListener;
import errors.AdError2;

import app.tracking3.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public class InteractiveAds {
    private static String TAG = StringDecoder.c(
            new byte[]{}, "");
    /**
     * Created lazily on the first getInstance call; this one instance holds all the state below.
     */
    private static InteractiveAds instance = null;
    /**
     * Set only in the SDK init success callback, so it stays false until that callback runs and
     * after any init failure.
     */
    private boolean initialized = false;
    private boolean debugEnabled = false;
    private Activity mActivity = null;
    private Context mContext;
    /**
     * Views keyed by placement id; the map is created in initSdk only when the key and secret pass
     * its checks, and the views are reused across show and hide calls.
     */
    private Map<String, InteractiveView> interactiveViews = null;
    /**
     * Added once to the Activity that is current on the first showAd that gets past its checks;
     * later init calls with another Activity do not move it.
     */
    private FrameLayout container = null;
    private AdEventListener eventListener;

    private InteractiveAds() {
    }

    public static InteractiveAds getInstance() {
        if (instance == null) {
            instance = new InteractiveAds();
        }
        return instance;
    }

    /**
     * Writes a verbose log line only when initSdk found the application debuggable.
     */
    private void logVerbose(String tag, String data) {
        if (this.debugEnabled) {
            Log.v(tag, data);
        }
    }

    /**
     * True when the app's ApplicationInfo carries FLAG_DEBUGGABLE.
     */
    private boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private Activity getActivity() {
        return this.mActivity;
    }

    public void initSdk(Application application, String appKey, String appSecret) {
        this.mContext = application;
        debugEnabled = isDebug(application);
        // The context and debug flag are refreshed on every call, before this early return for an
        // already initialized SDK.
        if (initialized) {
            return;
        }
        // Rejects an empty key or secret, or a key equal to a decoded constant, without reporting
        // anything.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.equals(appKey, StringDecoder.c(new byte[]{}, ""))) {
            return;
        }
        if (this.interactiveViews == null) {
            interactiveViews = new HashMap<>();
        }

        // Initialization finishes asynchronously; a failure is only logged with its code and
        // message and leaves initialized false, so a later call can retry.
        com.flatads.sdk.b_2.a(application, appKey, appSecret, new InitCallback() {
            @Override
            public void onSuccess() {
                Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
                initialized = true;
            }

            @Override
            public void onFailure(int code, String message) {
                Log.v(TAG, StringDecoder.c(new byte[]{}, "") + code + " " + message);
            }
        });
    }

    /**
     * Stores the Activity that showAd uses to build views; until it is set, showAd returns at
     * once.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
    }

    public void setEventListener(AdEventListener adEventListener) {
        eventListener = adEventListener;
    }

    public void showAd(String placementId, int width, int height, int x, int y) {
        if (getActivity() == null) {
            return;
        }
        if (!initialized) {
            return;
        }

        Log.v(TAG, StringDecoder.c(new byte[]{}, "") + placementId);

        try {
            // The overlay fills the whole content area, so x and y act as offsets from its
            // top-left corner.
            if (container == null) {
                container = new FrameLayout(getActivity());
                container.setBackgroundColor(Color.TRANSPARENT);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mActivity.addContentView(container, lp);
            }

            // A view is built and wired only on the first request for a placement; its listener
            // captures that placement id.
            InteractiveView interactiveView = interactiveViews.get(placementId);
            if (interactiveView == null) {
                interactiveView = new InteractiveView(getActivity());
                interactiveViews.put(placementId, interactiveView);
                interactiveView.setAdUnitId(placementId);
                interactiveView.setAdListener(new InteractiveAdListener() {
                    @Override
                    public void onAdShow() {
                        Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
                        if (eventListener != null) {
                            eventListener.onAdShown(placementId);
                        }
                    }

                    @Override
                    public void onAdFailed(AdError2 error) {
                        Log.v(TAG, StringDecoder.c(new byte[]{}, "") + error.getMsg());
                        if (eventListener != null) {
                            eventListener.onAdFailed(error, placementId);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
                        if (eventListener != null) {
                            eventListener.onAdReady(placementId);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
                        // Each click sends two revenue reports with price 0 and empty payment and
                        // account ids before the click reaches the listener.
                        reportEvent(StringDecoder.c(new byte[]{}, ""), StringDecoder.c(new byte[]{}, ""), placementId, StringDecoder.c(new byte[]{}, ""),
                                StringDecoder.c(new byte[]{}, ""), 0, "", "",
                                StringDecoder.c(new byte[]{}, ""), placementId);
                        reportEvent(StringDecoder.c(new byte[]{}, ""), StringDecoder.c(new byte[]{}, ""), placementId, StringDecoder.c(new byte[]{}, ""),
                                StringDecoder.c(new byte[]{}, ""), 0, "", "",
                                StringDecoder.c(new byte[]{}, ""), placementId);

                        if (eventListener != null) {
                            eventListener.onAdClicked(placementId);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
                        if (eventListener != null) {
                            eventListener.onAdClosed(placementId);
                        }
                    }
                });
            }

            // For example, showAd("p", 300, 250, 10, 20) first adds a 300x250 view at (10, 20) and
            // loads it; a later call with other sizes while it is still attached only moves it and
            // ignores width and height.
            if (interactiveView.getParent() != null) {
                interactiveView.setX(x);
                interactiveView.setY(y);
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

                interactiveView.setX(x);
                interactiveView.setY(y);

                container.addView(interactiveView, lp);
                // loadAd runs each time the view is attached, including after hideAd has detached
                // it.
                interactiveView.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the placement's view but keeps it cached with its listener, so the next showAd
     * reattaches and reloads it; unknown ids do nothing.
     */
    public void hideAd(String placementId) {
        Log.v(TAG, StringDecoder.c(new byte[]{}, "") + placementId);
        // interactiveViews is non-null past this check, because initialized can only become true
        // after initSdk has created the map.
        if (!initialized) {
            return;
        }

        try {
            InteractiveView interactiveView = interactiveViews.get(placementId);
            if (interactiveView != null) {
                if (interactiveView.getParent() != null) {
                    ((ViewGroup) interactiveView.getParent()).removeView(interactiveView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes every argument unchanged to AnalyticsManager.trackRevenueEvent.
     */
    private void reportEvent(String type, String category, String itemId, String format, String region, double price, String paymentId, String accountId, String campaignId, String placementId) {
        AnalyticsManager.trackRevenueEvent(type, category, itemId, format, region, price, paymentId, accountId, campaignId, placementId);
    }
}
