/*
 * Static entry point that sets up the app's ad components and forwards calls to them. initAll
 * configures AppConfig and the rewarded-video and icon managers, then reads ids from the map and
 * passes them to the rewarded, spin and interactive singletons. init(Activity) hands an activity
 * to those same three singletons. Every other method forwards its arguments unchanged to the
 * RewardedVideoManager or IconAdManager singleton, so all callers share whatever state those
 * singletons keep.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.Map;

import app.ads3.IconAdManager;
import app.ads3.RewardedVideoManager;
import app.common.AppConfig;
import app.common.DebugLog;
import adunit.AdEventListener;
import app.rewarded.RewardedAdManager;

import ads.interactive.InteractiveAds;

import crypt.StringDecoder;

import org.json.JSONArray;

import spin.sdk.SpinManager;

public class AdsSdk {

    /**
     * Decoded once when the class loads; only the log call in initAll uses it.
     */
    private static String TAG = StringDecoder.decode(new byte[]{},
            "");

    public static void initAll(Application context, Map<String, String> idMap, boolean isDebug) {

        // AppConfig gets the context and debug flag before any manager's init runs.
        AppConfig.init(context, isDebug);

        // These two inits come before the null check, so they run whether or not an id map is
        // given.
        RewardedVideoManager.getInstance().init();
        IconAdManager.getInstance().init();

        // With no map, the rewarded, spin and interactive SDKs are not initialized and nothing is
        // logged.
        if (idMap == null) {
            return;
        }
        // Map.get returns null for an absent key, so a missing entry reaches the initializer below
        // as null.
        String rewardedAppId = idMap.get(StringDecoder.decode(new byte[]{}, ""));
        String rewardedSecret = idMap.get(StringDecoder.decode(new byte[]{},
                ""));
        String rewardedToken = idMap.get(StringDecoder.decode(new byte[]{}, ""));

        String spinId = idMap.get(StringDecoder.decode(new byte[]{},
                ""));
        String interactiveId = idMap.get(StringDecoder.decode(new byte[]{},
                ""));
        String interactiveSecret = idMap.get(StringDecoder.decode(new byte[]{}, ""));

        RewardedAdManager.getInstance().initialize(context, rewardedAppId, rewardedSecret, rewardedToken);
        SpinManager.getInstance().init(context, spinId);
        InteractiveAds.getInstance().initSdk(context, interactiveId, interactiveSecret);

        // Logs five of the six looked-up values, joined by decoded separators; rewardedToken is
        // not included.
        DebugLog.v(TAG,
                StringDecoder.decode(new byte[]{}, "") + rewardedAppId
                + StringDecoder.decode(new byte[]{}, "") + rewardedSecret
                + StringDecoder.decode(new byte[]{}, "") + spinId
                + StringDecoder.decode(new byte[]{}, "") + interactiveId
                + StringDecoder.decode(new byte[]{}, "") + interactiveSecret);
    }

    /**
     * Runs independently of initAll, so these calls happen even when initAll returned early on a
     * null map.
     */
    public static void init(Activity activity) {
        RewardedAdManager.getInstance().init(activity);
        SpinManager.getInstance().init(activity);
        InteractiveAds.getInstance().init(activity);
    }

    public static void applyBaseConfig(JSONArray confArray) {
        RewardedVideoManager.getInstance().applyConfig(confArray);
    }

    public static void applyIconConfig(JSONArray confArray) {
        IconAdManager.getInstance().applyConfig(confArray);
    }

    /**
     * Takes the config as a list of maps instead of a JSONArray and sends it to applyConfigMaps.
     */
    @Deprecated
    public static void applyLegacyConfig(List<Map<String, Object>> confArray) {
        RewardedVideoManager.getInstance().applyConfigMaps(confArray);
    }

    /**
     * Pair with showRewardedVideoAd using the same placement id to check availability before
     * showing.
     */
    public static boolean hasRewardedVideoAd(String placementId) {
        return RewardedVideoManager.getInstance().hasRewardedVideo(placementId);
    }

    public static void showRewardedVideoAd(String placementId) {
        RewardedVideoManager.getInstance().showRewardedVideo(placementId);
    }

    public static void setRewardListener(AdEventListener listener) {
        RewardedVideoManager.getInstance().setListener(listener);
    }

    /**
     * The size, position and useCached values pass through unchanged.
     */
    public static void adFlyShowIconAd(String placementId, int width, int height, int left, int top, boolean useCached) {
        IconAdManager.getInstance().adFlyShowIconAd(placementId, width, height, left, top, useCached);
    }

    public static void adFlyHideIconAd(String placementId) {
        IconAdManager.getInstance().adFlyHideIconAd(placementId);
    }

    /**
     * Load, then poll okSpinIsIconReady, then call okSpinShowIconAd, all with the same placement
     * id.
     */
    public static void okSpinLoadIconAd(String placementId) {
        IconAdManager.getInstance().okSpinLoadIconAd(placementId);
    }

    public static boolean okSpinIsIconReady(String placementId) {
        return IconAdManager.getInstance().okSpinIsIconReady(placementId);
    }

    public static void okSpinShowIconAd(String placementId, int width, int height, int left, int top) {
        IconAdManager.getInstance().okSpinShowIconAd(placementId, width, height, left, top);
    }

    public static void okSpinHideIconAd(String placementId) {
        IconAdManager.getInstance().okSpinHideIconAd(placementId);
    }

    /**
     * Readiness check for okSpinOpenInteractive with the same placement id.
     */
    public static boolean okSpinIsInteractiveReady(String placementId) {
        return IconAdManager.getInstance().okSpinIsInteractiveReady(placementId);
    }

    public static void okSpinOpenInteractive(String placementId) {
        IconAdManager.getInstance().okSpinOpenInteractive(placementId);
    }

    public static void flatAdsShowIconAd(String placementId, int width, int height, int left, int top) {
        IconAdManager.getInstance().flatAdsShowIconAd(placementId, width, height, left, top);
    }

    public static void flatAdsHideIconAd(String placementId) {
        IconAdManager.getInstance().flatAdsHideIconAd(placementId);
    }

}
