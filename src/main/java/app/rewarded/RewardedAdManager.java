/*
 * Process-wide singleton that drives a third-party ad SDK for two kinds of ads: interactive views
 * placed on screen and one rewarded video unit. initialize stores the Application context, sets
 * the unit id and starts the SDK; when the SDK reports ready it posts the first rewarded load to
 * the main thread. init(Activity) must bind an activity before showAd can build its overlay
 * container, which holds either one shared view or one view per key. The rewarded flow is guarded
 * by the loading and showing flags and an 8 second timeout. Its SDK callbacks are forwarded to a
 * RewardedAdListener, and shows, completions, closes and clicks are reported to AnalyticsManager.
 */
package app.rewarded;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdFlySdk;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.SdkConfiguration;
import com.adfly.sdk.core.SdkInitializationListener;
import com.adfly.sdk.interactive.InteractiveAdView;
import com.adfly.sdk.rewardedvideo.RewardedVideoAd;
import com.adfly.sdk.rewardedvideo.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

import app.tracking3.AnalyticsManager;
import crypt.StringDecoder;

public class RewardedAdManager {

    /**
     * Log tag used by the Log.v and logDebug calls here; its text comes from StringDecoder when
     * the class loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
     * obtain the manager.
     */
    private static RewardedAdManager instance = null;

    /**
     * Application context stored by initialize; configureMode and the network check read it, so
     * both depend on initialize having run first.
     */
    private Context mContext;

    /**
     * Set only in the SDK initialization callback; showAd, hideAd and loadRewardedAd return
     * without doing anything while it is false.
     */
    private boolean sdkReady = false;
    /**
     * True for a debuggable build; it gates logDebug output but not the plain Log.v calls.
     */
    private boolean debugMode = false;

    /**
     * View used in single mode; it is created together with adContainer and set back to null when
     * init receives a different activity.
     */
    private InteractiveAdView interactiveAd = null;
    /**
     * Views used in multi mode, keyed by the key passed to showAd; a key keeps its view until init
     * switches to another activity.
     */
    private Map<String, InteractiveAdView> interactiveAds = null;
    private boolean multiMode = false;
    /**
     * Full-size transparent overlay added to the activity's content; ad views are placed inside it
     * with setX and setY.
     */
    private FrameLayout adContainer = null;
    private int paddingPx = 15;
    private Activity mActivity = null;

    private String rewardedUnitId = null;
    /**
     * True from loadAd until a load callback, a show callback or the timeout clears it; while set,
     * loadRewardedAd will not start another request.
     */
    private boolean loading = false;
    /**
     * True between onRewardedAdShowed and either the close or the show-error callback;
     * loadRewardedAd refuses to start while it is set.
     */
    private boolean showing = false;

    /**
     * Bound to the main looper, so the first posted load and the timeout both run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private RewardedVideoAd rewardedVideoAd;
    private RewardedAdListener listener;

    /**
     * Clears only the loading flag, so that a later loadRewardedAd call can start a new request.
     */
    private Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    private RewardedAdManager() {}

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    private void logDebug(String tag, String msg) {
        if (debugMode) {
            Log.v(tag, msg);
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest integer by adding 0.5 before truncating,
     * e.g. 10 dp at density 1.5 gives 15.5 and becomes 15, while at density 2.0 it gives 20.5 and
     * becomes 20.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any nonzero result means the app is
     * debuggable.
     */
    private boolean isDebug(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Returns false at once if the ConnectivityManager is missing or there is no available active
     * network; otherwise one of the two scans below decides the result.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (cm == null) {
                return false;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }
            boolean isAvailable = networkInfo.isAvailable();
            if (!isAvailable) {
                return false;
            }
            // On API 21 and later every network is checked and VPN entries are skipped, so the
            // result is true only when some non-VPN network reports CONNECTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                for (Network net : networks) {
                    networkInfo = cm.getNetworkInfo(net);
                    if (null != networkInfo && networkInfo.getType() != ConnectivityManager.TYPE_VPN) {
                        if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            connected = true;
                            break;
                        }
                    }
                }
            } else {
                // Older releases scan the legacy NetworkInfo array and accept any connected entry.
                NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                if (networkInfos == null) {
                    return false;
                }
                for (NetworkInfo info : networkInfos) {
                    if (info.isConnected()) {
                        connected = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // An exception is printed and the method falls through to return false, because
            // connected is set only right before a break.
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * Records the display mode and converts 10 dp to pixels for paddingPx, using the application
     * context.
     */
    private void configureMode(boolean multiple) {
        multiMode = multiple;
        paddingPx = dip2px(mContext, 10);
    }

    /**
     * Lazily builds the overlay with a single view and moves that view to (x, y) on every call.
     * The ad content is reloaded only when reset ends up true: showCached is false, the view was
     * just created, or the container had been hidden. For example, with showCached true and the
     * container still visible, the call only moves the view.
     */
    private void showSingleAd(String key, int width, int height, int x, int y, boolean showCached) {
        boolean reset = !showCached;
        if (adContainer == null) {
            adContainer = new FrameLayout(mActivity);
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(adContainer, params2);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            interactiveAd = new InteractiveAdView(mActivity);
            adContainer.addView(interactiveAd, layoutParams);
            // A newly built view has no content yet, so it must load whatever showCached says.
            reset = true;
        }
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
            // hideAd in single mode hides the whole container, so showing it again forces a
            // reload.
            reset = true;
        }
        interactiveAd.setX(x);
        interactiveAd.setY(y);
        if (reset) {
            interactiveAd.showAd(width, height, false, key);
        }
    }

    /**
     * Same flow as showSingleAd, but each key gets its own view inside the shared overlay, so
     * several ads can be positioned and reloaded independently.
     */
    private void showKeyedAd(String key, int width, int height, int x, int y, boolean showCached) {
        if (interactiveAds == null) {
            interactiveAds = new HashMap<>();
        }
        if (adContainer == null) {
            adContainer = new FrameLayout(mActivity);
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(adContainer, params2);
        }
        InteractiveAdView ad = null;
        if (interactiveAds.containsKey(key)) {
            ad = interactiveAds.get(key);
        }
        boolean reset = !showCached;
        if (ad == null) {
            ad = new InteractiveAdView(mActivity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adContainer.addView(ad, layoutParams);
            interactiveAds.put(key, ad);
            // A view just added for a new key must load its content even when cached display was
            // requested.
            reset = true;
        }
        if (ad.getVisibility() != View.VISIBLE) {
            ad.setVisibility(View.VISIBLE);
            // hideAd in multi mode hides only this key's view; making it visible again forces a
            // reload.
            reset = true;
        }
        ad.setX(x);
        ad.setY(y);
        if (reset) {
            ad.showAd(width, height, false, key);
        }
    }

    /**
     * Stores the context and debug flag first, so those are set even when the key check returns
     * early.
     */
    public void initialize(Application app, String gameKey, String gameSecret, String unitId) {
        mContext = app;
        debugMode = isDebug(app);
        // Without a usable app key the SDK is not started, and sdkReady is not set by this call.
        if (TextUtils.isEmpty(gameKey) || TextUtils.equals(gameKey,StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        // The unit id and mode are set before the SDK starts, so the load posted on completion can
        // use them.
        setAdUnitId(unitId);
        configureMode(false);
        SdkConfiguration config = new SdkConfiguration.Builder()
                .appKey(gameKey)
                .appSecret(gameSecret)
                .build();
        AdFlySdk.initialize(
                app, config, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
                        sdkReady = true;
                        // The completion callback hands the first rewarded load to the main thread
                        // through mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadRewardedAd();
                            }
                        });
                    }
                });
    }

    /**
     * Binds the activity that hosts the overlay. A different activity drops the container and view
     * references, so the next showAd builds new ones inside it; passing the same activity keeps
     * them.
     */
    public void init(Activity activity) {
        if (activity != mActivity) {
            adContainer = null;
            interactiveAd = null;
            interactiveAds = null;
        }
        mActivity = activity;
    }

    private Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns silently when no activity is bound or the SDK is not ready, then sends the request
     * to the keyed or single path according to multiMode. Any exception there is printed rather
     * than thrown to the caller.
     */
    public void showAd(String key, int width, int height, int x, int y, boolean useCached) {
        if (getActivity() == null) {
            return;
        }
        Log.v(TAG,StringDecoder.decode(new byte[]{}, "") + key);
        try {
            if (!sdkReady) {
                return;
            }
            if (multiMode) {
                showKeyedAd(key, width, height, x, y, useCached);
            } else {
                showSingleAd(key, width, height, x, y, useCached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides without removing anything: multi mode hides only the view for key, and single mode
     * hides the whole overlay, whatever key is passed.
     */
    public void hideAd(String key) {
        Log.v(TAG,StringDecoder.decode(new byte[]{}, "") + key);
        try {
            if (!sdkReady) {
                return;
            }

            if (multiMode) {
                if (interactiveAds != null && interactiveAds.containsKey(key)) {
                    InteractiveAdView ad = interactiveAds.get(key);
                    ad.setVisibility(View.GONE);
                }
            } else if (adContainer != null){
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdUnitId(String unitId) {
        rewardedUnitId = unitId;
    }

    /**
     * Clears loading and removes the pending timeout, so neither affects the next load.
     */
    private void cancelLoadTimeout() {
        try {
            loading = false;
            mHandler.removeCallbacks(loadTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the SDK ad object exists and reports it is ready; before the first load it is
     * null, so this returns false.
     */
    private boolean isRewardedReady() {
        if (rewardedVideoAd != null && rewardedVideoAd.isReady()) {
            return true;
        }
        return false;
    }

    /**
     * Starts a rewarded load only when every guard passes, in this order: SDK ready, unit id set,
     * no load in progress, network available, no ad showing. A failed guard returns without any
     * callback.
     */
    private void loadRewardedAd() {
        if (!sdkReady) {
            return;
        }
        if (TextUtils.isEmpty(rewardedUnitId)) {
            return;
        }
        if (loading) {
            return;
        }
        if (!isNetworkAvailable(mContext)) {
            return;
        }
        if (showing) {
            return;
        }
        // The SDK ad object and its listener are created once and reused for every later load.
        if (rewardedVideoAd == null) {
            rewardedVideoAd = RewardedVideoAd.getInstance(rewardedUnitId);
            rewardedVideoAd.setRewardedVideoListener(new RewardedVideoListener() {

                @Override
                public void onRewardedAdLoadSuccess(AdflyAd ad) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

                    // A load result clears loading and drops the timeout, so the next load is
                    // allowed at once.
                    cancelLoadTimeout();

                    if (listener != null) {
                        listener.onRewardedAdLoadSuccess(ad);
                    }
                }

                @Override
                public void onRewardedAdLoadFailure(AdflyAd ad, AdError error) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + error.toString());

                    cancelLoadTimeout();

                    if (listener != null) {
                        listener.onRewardedAdLoadFailure(ad, error);
                    }
                }

                @Override
                public void onRewardedAdShowed(AdflyAd ad) {
                    logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));

                    // While showing is true, loadRewardedAd returns early, so no new load starts
                    // until the close or show-error callback.
                    showing = true;
                    loading = false;
                    reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getUnitId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), ad.getUnitId());

                    if (listener != null) {
                        listener.onRewardedAdShowed(ad);
                    }
                }

                @Override
                public void onRewardedAdShowError(AdflyAd ad, AdError error) {
                    logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + error);

                    cancelLoadTimeout();

                    // A show error clears showing, but no new load starts here;
                    // checkOrLoadRewarded or a later close has to trigger it.
                    showing = false;

                    if (listener != null) {
                        listener.onRewardedAdShowError(ad, error);
                    }
                }

                @Override
                public void onRewardedAdCompleted(AdflyAd ad) {
                    logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));

                    reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getUnitId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), ad.getUnitId());

                    if (listener != null) {
                        listener.onRewardedAdCompleted(ad);
                    }
                }

                @Override
                public void onRewardedAdClosed(AdflyAd ad) {
                    logDebug(TAG,StringDecoder.decode(new byte[]{}, ""));

                    // Both flags are cleared before the reload below; otherwise its showing or
                    // loading guard would return without loading.
                    showing = false;

                    reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getUnitId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), ad.getUnitId());

                    if (listener != null) {
                        listener.onRewardedAdClosed(ad);
                    }

                    loading = false;

                    // Prepare new one
                    loadRewardedAd();
                }

                @Override
                public void onRewardedAdClick(AdflyAd ad) {
                    logDebug(TAG,StringDecoder.decode(new byte[]{}, ""));

                    reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getUnitId(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), ad.getUnitId());

                    if (listener != null) {
                        listener.onRewardedAdClick(ad);
                    }
                }
            });
        }
        showing = false;
        // Marks the request as in flight before loadAd, so a repeated call before a callback is
        // rejected by the loading guard.
        loading = true;
        rewardedVideoAd.loadAd();
        // Clear the loading flag if no load callback arrives in time
        mHandler.postDelayed(loadTimeout, 8000);

        logDebug(TAG,StringDecoder.decode(new byte[]{}, ""));
    }

    public void setRewardedListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true when an ad is ready. Otherwise it triggers a load, which may be skipped by the
     * guards, and returns false, so the caller should check again later or wait for
     * onRewardedAdLoadSuccess.
     */
    public boolean checkOrLoadRewarded() {
        if (isRewardedReady()) {
            return true;
        } else {
            loadRewardedAd();
            return false;
        }
    }

    /**
     * Does nothing, and calls no listener, when no ad is ready.
     */
    public void showRewardedAd() {
        if (isRewardedReady()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Passes all ten arguments unchanged to AnalyticsManager.trackRevenueEvent; the callers here
     * send a price of 0, empty IAP fields, and the ad's unit id as both ad id and placement.
     */
    private void reportAdEvent(String adType, String microAdType, String adId, String currency, String adNetwork, double price, String iapTransactionId, String iapProductId, String groupName, String placementId) {

        AnalyticsManager.trackRevenueEvent(adType, microAdType, adId, currency, adNetwork, price, iapTransactionId, iapProductId, groupName, placementId);
    }
}
