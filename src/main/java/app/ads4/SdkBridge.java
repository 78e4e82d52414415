/*
 * Gives the game's script layer static entry points into the native side and forwards each call to
 * ads (AdManager), analytics (AnalyticsManager, MobclickAgent, UmengAnalytics, AppLovinMax),
 * billing and remote config (AppFacade), device queries and vibration helpers. Calls that drive
 * SDK or UI work post a Runnable to AppHolder.getHandler() and return at once. Query calls either
 * return their value directly or, in the call* variants, hand it back through
 * ExportJavaFunction.CallBackToJS on the caller's callback object. init starts the tracking side
 * after a short delay. The class keeps no state beyond its log tag; all shared state lives in the
 * singletons it reaches.
 */
package app.ads4;

import app.util.AppInfo;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.DeviceInfo;
import app.util.SplashOverlay;
import app.util.VibrationUtils;
import app.core.AppFacade;
import app.ads2.AdManager;
import app.tracking3.AnalyticsManager;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.UmengAnalytics;
import com.appsflyer.AppLovinMax;
import app.context.AppHolder;
import com.umeng.analytics.MobclickAgent;

import crypt.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 接口桥接类 - Java 侧入口
 */
public class SdkBridge {
    /**
     * Tag for every Log call in this class; it is built once when the class loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void init(String json) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The debug flag is set synchronously, so it is already in place when the delayed task
        // below runs.
        ActivityTracker.getInstance().debugEnabled = true;
        // The 10 ms delay puts the overlay hide and TrackingDelegate.initialize() on a later
        // handler turn, after this call has returned to the script.
        AppHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashOverlay.getInstance().hideOverlay();
                TrackingDelegate.getInstance().initialize();
            }
        }, 10L);
    }

    public static void init(String str, int resumeCount, String json) {
        // Stores the resume count before delegating, so the value is set before the delayed
        // tracking initialization runs.
        ActivityTracker.getInstance().resumeCount = resumeCount;
        init(json);
    }

    public static void onLoginSuccess(String userId, String platform) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Forwards the user id and platform unchanged; this runs on the calling thread, not the
        // handler.
        AnalyticsManager.onLoginSuccess(userId, platform);
    }

    public static void callHasRewardedVideoAd(Object callback, String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Availability is checked synchronously on the caller's thread; only the answer, not an
        // ad, is produced here.
        boolean isReward = AdManager.getInstance().hasRewardedVideo(pid);
        // The call* variants return their result through the script callback rather than through a
        // Java return value.
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), isReward);
    }

    public static boolean hasRewardedVideoAd(String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasRewardedVideo(pid);
    }

    public static void preLoadRewardedAd(String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The boolean result is dropped. This method gets only whatever the availability
                // query does inside AdManager.
                AdManager.getInstance().hasRewardedVideo(pid);
            }
        });
    }

    public static void showRewardedVideoAd(String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardedVideo(pid);
            }
        });
    }

    public static void rewardedAdBtnExposure(String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdManager.getInstance().reportButtonExposure(pid);
    }

    public static boolean showRewardedAdImmediate(String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The impression is reported before the readiness check, so it is recorded even when no ad
        // is ready.
        AdManager.getInstance().reportImpression(pid);
        boolean isReward = AdManager.getInstance().hasRewardedVideo(pid);
        // The show is posted only when an ad was ready at check time. The return value reflects
        // that check, not whether the ad was finally displayed.
        if (isReward) {
            AppHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showRewardOrInterstitial(pid);
                }
            });
        }
        return isReward;
    }

    public static void showRewardedVideoAdWithCallback(Object callback, String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdManager.getInstance().reportImpression(pid);
        boolean isReward = AdManager.getInstance().hasRewardedVideo(pid);
        // The script gets the readiness answer before the show is posted, so it learns the outcome
        // before any ad appears.
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), isReward);
        if (isReward) {
            AppHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showRewardOrInterstitial(pid);
                }
            });
        }
    }

    public static boolean hasInterstitialAd(String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasInterstitialAd(pid);
    }

    public static void callHasInterstitialAd(Object callback, String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Despite its name, this variable holds interstitial readiness.
        boolean isReward = AdManager.getInstance().hasInterstitialAd(pid);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), isReward);
    }

    public static void showInterstitialAd(String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInterstitialAd(pid);
            }
        });
    }

    public static void showBannerAd(int position) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // position is passed through unchanged; AdManager decides what each value means.
                AdManager.getInstance().showBannerAd(position);
            }
        });
    }

    public static void dismissBannerAd() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().hideBannerAd();
            }
        });
    }

    public static void logEvent(String eventName) {
        // Defaults realTime to false.
        logEvent(eventName, false);
    }

    public static void logEvent(String eventName, boolean realTime) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + realTime);
        // An event whose name equals the decoded constant is dropped here. Because the constant is
        // the receiver of equals, a null eventName is not filtered and goes on to
        // AnalyticsManager.
        if (StringDecoder.decode(new byte[]{}, "").equals(eventName)) {
            return;
        }
        // Each call counts as exactly one occurrence of the event.
        AnalyticsManager.sendCountEvent(eventName, 1, realTime);
    }

    public static void logEventStatus(String eventName, String status) {
        logEventStatus(eventName, status, false);
    }

    public static void logEventStatus(String eventName, String status, boolean realTime) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + realTime);
        // Uses the same name filter as logEvent, so a null name also passes through here.
        if (StringDecoder.decode(new byte[]{}, "").equals(eventName)) {
            return;
        }
        AnalyticsManager.sendValueEvent(eventName, status, realTime);
    }

    public static void logEventNormal(String eventName, String eventValue) {
        logEventNormal(eventName, eventValue, false);
    }

    public static void logEventNormal(String eventName, String eventValue, boolean realTime) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + realTime);
        // A null or empty value is logged as an error and nothing is sent.
        if (TextUtils.isEmpty(eventValue)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Any exception from sending the JSON-string event is printed and swallowed, so it never
        // propagates back into the script bridge.
        try {
            AnalyticsManager.sendJsonStringEvent(eventName, eventValue, realTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEventNormal(String eventName, Map<String, Object> map) {
        logEventNormal(eventName, map, false);
    }

    public static void logEventNormal(String eventName, Map<String, Object> map, boolean realTime) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + realTime);
        // Unlike the String overload, there is no null or empty check; the map is passed through
        // as given.
        AnalyticsManager.sendMapEvent(eventName, map, realTime);
    }

    public static void setLogDebug(boolean isDebug) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + isDebug);
        // Only DebugLog changes; the Log.v calls in this class call android.util.Log directly and
        // keep logging either way.
        DebugLog.setDebug(isDebug);
    }

    public static void reportError(String error) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The error text goes straight to UmengAnalytics on the caller's thread.
        UmengAnalytics.reportError(error);
    }

    /**
     * 注册统计事件
     */
    public static void onEvent(String event) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppHolder.getHandler().post(new Runnable() {

            @Override
            public void run() {
                // The MobclickAgent call runs on the handler's thread with the application
                // context.
                MobclickAgent.onEvent(AppHolder.getContext(), event);
            }
        });
    }

    /**
     * 注册统计事件
     */
    public static void onEvent(String event, String label) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppHolder.getHandler().post(new Runnable() {

            @Override
            public void run() {
                MobclickAgent.onEvent(AppHolder.getContext(), event, label);
            }
        });
    }

    /**
     * 注册统计事件(带表单)
     *
     * @param event 事件ID
     * @param json  key-value 映射表(为json格式)
     */
    public static void onEventMap(String event, String json) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The JSON is parsed on the caller's thread. If the parse yields null, the event is not
        // sent at all.
        final Map<String, String> map = AppUtils.parseJsonToMap(json);
        if (map != null) {
            AppHolder.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    MobclickAgent.onEvent(AppHolder.getContext(), event, map);
                }
            });
        }
    }

    /**
     * 注册统计事件(带表单)
     *
     * @param map   key-value 映射表
     */
    public static void onEventMap(String event, Map<String, String> map) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // A null map is dropped silently instead of being posted.
        if (map != null) {
            AppHolder.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    MobclickAgent.onEvent(AppHolder.getContext(), event, map);
                }
            });
        }
    }

    /**
     * 注册统计事件(带数值)
     */
    public static void onEventValue(String event, String label, int duration) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Unlike onEventMap, a null parse result falls back to an empty map, so the value event is
        // still sent. For example, if the label is not valid JSON and parsing returns null, the
        // event is posted with {} and the same duration.
        final Map<String, String> map = AppUtils.parseJsonToMap(label);
        if (map == null) {
            onEventValue(event, new HashMap<String, String>(), duration);
        } else {
            onEventValue(event, map, duration);
        }
    }

    /**
     * 注册统计事件(带数值)
     */
    public static void onEventValue(final String event, final Map<String, String> map, final int duration) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The String overload never passes null here; only direct callers with a null map are
        // dropped.
        if (map != null) {
            AppHolder.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    MobclickAgent.onEventValue(AppHolder.getContext(), event, map, duration);
                }
            });
        }
    }

    public static void gameLog(String json) {
        // The script's text is written as the verbose message itself, and nothing else is done
        // with it.
        Log.v(TAG, json);
    }

    public static boolean isBillingInitSuccess() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Reads the billing state synchronously; the call-back variant below reads the same flag.
        return AppFacade.getInstance().isBillingInitSuccess();
    }

    public static void callIsBillingInitSuccess(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean isSuccess = AppFacade.getInstance().isBillingInitSuccess();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), isSuccess);
    }

    public static void launchBillingFlow(String skuId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + skuId);
        // The sku id goes to AppFacade unchanged; the flow starts from the caller's thread, not
        // via the handler.
        AppFacade.getInstance().launchBillingFlow(skuId);
    }

    public static void consumeBillingIapPurchase(String jsonString) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + jsonString);
        AppFacade.getInstance().consumeBillingIapPurchase(jsonString);
    }

    public static boolean isNetworkAvailable() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The check uses the application context, so it does not depend on a current activity.
        return DeviceInfo.isNetworkAvailable(AppHolder.getContext());
    }

    public static void callIsNetworkAvailable(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean isSuccess = DeviceInfo.isNetworkAvailable(AppHolder.getContext());
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), isSuccess);
    }

    public static String countryLanguageCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The locale comes from the app resources' configuration rather than Locale.getDefault()
        // as in countryCode, so the two can differ when the resources locale has been changed.
        String result = AppHolder.getContext().getResources().getConfiguration().locale.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        // An empty locale string skips normalization and is returned as is.
        if (!TextUtils.isEmpty(result)) {
            // One decoded substring is replaced by another before splitting on a decoded
            // separator.
            result = result.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            String[] splits = result.split(StringDecoder.decode(new byte[]{}, ""));
            // With three or more parts, only the first two are kept, joined by a decoded joiner.
            // With one or two parts, the replaced string is returned whole.
            if (splits.length > 2) {
                result = splits[0] + StringDecoder.decode(new byte[]{}, "") + splits[1];
            }
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        return result;
    }

    public static void callCountryLanguageCode(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Reuses countryLanguageCode so both paths apply the same normalization.
        String result = countryLanguageCode();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    public static String countryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Locale.getCountry() returns an empty string when the default locale has no region, and
        // that empty value is returned unchanged.
        String result = Locale.getDefault().getCountry();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        return result;
    }

    public static void callCountryCode(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String result = countryCode();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    public static String ipCountryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The value comes from AppFacade.getDeviceId().
        String result = AppFacade.getInstance().getDeviceId();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        return result;
    }

    public static void callIpCountryCode(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Reads getDeviceId() directly instead of calling ipCountryCode, so that method's log
        // lines are skipped.
        String result = AppFacade.getInstance().getDeviceId();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    public static float serverTimeMillis() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The AppFacade total time is widened to the float return type.
        return AppFacade.getInstance().getTotalTime();
    }

    public static long serverTimeMillisLong() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Same source as serverTimeMillis, returned as a long.
        return AppFacade.getInstance().getTotalTime();
    }

    public static void callServerTimeMillisLong(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        long result = AppFacade.getInstance().getTotalTime();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    public static void showMediationDebugger() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Any exception from opening the debugger on the tracked activity is printed rather than
        // thrown back to the script.
        try {
            AppLovinMax.showMediationDebugger(ActivityTracker.getInstance().activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void forwardAnalyticsEvent(String eventName, String eventData, Object flag) {
        // Runs on the caller's thread with no log line and no exception handling, so SDK
        // exceptions reach the caller.
        AppLovinMax.logEvent(eventName, eventData, flag);
    }

    public static void vibrateOneShot(final int duration, final int amplitude) {
        // The vibration helpers run on the handler's thread with the application context; duration
        // and amplitude pass through unchanged.
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationUtils.vibrateOneShot(AppHolder.getContext(), duration, amplitude);
            }
        });
    }

    public static void vibrateWaveform(final String timingsAndAmpsJson, final int repeat) {
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The timings and amplitudes stay as a JSON string here; VibrationUtils parses
                // them, and repeat goes with them.
                VibrationUtils.vibrateFromJson(AppHolder.getContext(), timingsAndAmpsJson, repeat);
            }
        });
    }

    public static void vibrateCancel() {
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Cancels through the same posted path, so it runs after any vibration request
                // posted before it.
                VibrationUtils.cancelVibration(AppHolder.getContext());
            }
        });
    }

    public static void pMaxGetConfig(String jsonString) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The list is created outside the try, so a report is made even when parsing fails.
        List<Integer> categoryIds = new ArrayList<Integer>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Reads the array stored under a key produced by StringDecoder. A missing key or
            // invalid JSON throws, is caught, and leaves the list empty.
            JSONArray jsonArray = jsonObject.getJSONArray(StringDecoder.decode(new byte[]{6, 92, 93, 7, 62, 10, 1, 64}, ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is cast to Integer. A non-integer element throws, which ends the
                // loop early. For example, [3, 5, "x", 7] yields [3, 5].
                categoryIds.add((Integer) jsonArray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whatever ids were gathered before any failure are reported. This may be an empty list.
        AppFacade.getInstance().reportIds(categoryIds);
    }

    public static void pMaxCreate(int eventId, String action, String label) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // Exceptions from AppFacade are printed and swallowed so they do not reach the script.
            AppFacade.getInstance().pMaxCreate(eventId, action, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stuffCreate(int eventId, String label) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // Forwards to AppFacade.trackEventLabel; exceptions are swallowed just as in
            // pMaxCreate.
            AppFacade.getInstance().trackEventLabel(eventId, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshBillingState() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Forwards to AppFacade.flushEvents(); no billing call is made here.
        AppFacade.getInstance().flushEvents();
    }

    public static void orderHistory(String payload) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The payload is passed unchanged to AppFacade.beginPage.
        AppFacade.getInstance().beginPage(payload);
    }

    public static void updateOrderState(String payload) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The counterpart of orderHistory, passing the payload to AppFacade.endPage.
        AppFacade.getInstance().endPage(payload);
    }

    public static void openAppInPlay(final String packageName) {
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null or empty package name falls back to this app's own package, resolved on
                // the handler's thread.
                String realPackageName = TextUtils.isEmpty(packageName) ? AppInfo.getPackageName(AppHolder.getContext()) : packageName;
                // The store is opened from the tracked activity, with the channel supplied by
                // AppFacade.
                AppUtils.openStore(ActivityTracker.getInstance().activity, realPackageName, AppFacade.getInstance().getChannel());
            }
        });
    }

    public static boolean getEnableFunc(String key) {
        // The remote-config getters run synchronously on the caller's thread without logging;
        // default handling is left to AppFacade.
        return AppFacade.getInstance().getEnableFunc(key);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return AppFacade.getInstance().getBooleanValue(key, defaultValue);
    }

    public static float getNumberValue(String key, float defaultValue) {
        return AppFacade.getInstance().getNumberValue(key, defaultValue);
    }

    public static String getStringValue(String key, String defaultValue) {
        return AppFacade.getInstance().getStringValue(key, defaultValue);
    }

    public static void adFlyShowIconAd(final String placementId, final int width, final int height, final int left, final int top, final boolean roundCorner) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Size and position values pass through unchanged; AdManager decides their units.
                AdManager.getInstance().adFlyShowIconAd(placementId, width, height, left, top, roundCorner);
            }
        });
    }

    public static void adFlyHideIconAd(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The hide is posted like the show, so it runs after a show posted earlier for the
                // same placement.
                AdManager.getInstance().adFlyHideIconAd(placementId);
            }
        });
    }

    public static void okSpinLoadIconAd(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The load is posted; use okSpinIsIconReady to learn when the icon can be shown.
                AdManager.getInstance().okSpinLoadIconAd(placementId);
            }
        });
    }

    public static boolean okSpinIsIconReady(String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + pid);
        // The readiness check is synchronous and is logged before it is returned.
        boolean isReady = AdManager.getInstance().okSpinIsIconReady(pid);
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + isReady);
        return isReady;
    }

    public static void okSpinShowIconAd(final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Unlike the AdFly variant, this takes no rounded-corner flag.
                AdManager.getInstance().okSpinShowIconAd(placementId, width, height, left, top);
            }
        });
    }

    public static void okSpinHideIconAd(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().okSpinHideIconAd(placementId);
            }
        });
    }

    public static boolean okSpinIsInteractiveReady(String pid) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + pid);
        // A synchronous readiness query with no result logging.
        return AdManager.getInstance().okSpinIsInteractiveReady(pid);
    }

    public static void okSpinOpenInteractive(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The interactive view is opened on the handler's thread.
                AdManager.getInstance().okSpinOpenInteractive(placementId);
            }
        });
    }

    public static void flatAdsShowIconAd(final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The FlatAds icon uses the same four geometry values as the OKSpin icon.
                AdManager.getInstance().flatAdsShowIconAd(placementId, width, height, left, top);
            }
        });
    }

    public static void flatAdsHideIconAd(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
        AppHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The hide is posted after any earlier FlatAds show on the same handler.
                AdManager.getInstance().flatAdsHideIconAd(placementId);
            }
        });
    }
}
