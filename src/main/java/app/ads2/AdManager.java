/*
 * Wraps the rewarded, interstitial and banner ad managers and the optional extra ad SDKs behind
 * one eagerly created singleton. Remote configuration arrives through onRewardConfig,
 * onRemoteConfigMap or onInterstitialConfig and is passed to RewardedVideoManager or AdsSdk, with
 * load flags stopping repeat loads. setupAds must run before any show call, because it assigns the
 * ad unit ids, registers the listeners and starts loading. When no rewarded video is ready, a
 * rewarded request falls back to an interstitial. The shared interstitialFallback flag then makes
 * the interstitial listener report that show as a reward. Listener callbacks forward to
 * TrackingDelegate, and logEvent builds the JSON analytics events.
 */
package app.ads2;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.FeatureSwitches;
import com.appsflyer.SharedGson;
import com.appsflyer.AppLovinMax;
import app.context.AppHolder;

import app.ads.AdsSdk;
import app.ads4.TrackingDelegate;
import core.AdEventListener;
import core.AdUnit;
import app.core.AppFacade;
import app.model2.ConfigResponse;
import app.tracking3.AnalyticsManager;
import app.util.AppUtils;
import app.util.DebugLog;
import crypt.StringDecoder;
import reflect.types.TypeCapture;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
    /**
     * Not final because the static block assigns it twice. It is read only as the log tag.
     */
    private static String TAG;
    private static final AdManager instance;
    /**
     * Set only after a non-empty video list has been handed to RewardedVideoManager. Once true,
     * onRewardConfig and onRemoteConfigMap both return early, so the first source with videos wins
     * and later icon config from either is ignored.
     */
    private boolean rewardConfigLoaded = false;
    /**
     * Guards onInterstitialConfig only. It becomes true only when a non-empty icon array was
     * applied.
     */
    private boolean interstitialConfigLoaded = false;
    // Set while an interstitial is shown in place of a missing rewarded video
    private boolean interstitialFallback = false;

    static {
        AdManager.TAG =
                "";
        // This decoded value replaces the first assignment and is computed once, at class load.
        AdManager.TAG = StringDecoder.decode(new byte[]{}, "");
        // Created after TAG is assigned, so the tag is ready before any instance method can log.
        instance = new AdManager();
    }

    /**
     * Private so that getInstance is the only way to reach the shared state and flags.
     */
    private AdManager() {
    }

    public static AdManager getInstance() {
        return AdManager.instance;
    }

    /**
     * Builds a payload holding the event type plus up to three optional fields, wraps it in an
     * outer object with one fixed entry, and sends it through AnalyticsManager.trackJsonEvent. Any
     * exception is printed and swallowed, so a failed event is dropped without reaching the
     * caller.
     */
    private void logEvent(final String eventType, final String adFormat, final String networkName, final String adUnitId) {
        try {
            final JSONObject bizData = new JSONObject();
            final JSONObject eventPayload = new JSONObject();
            eventPayload.put(
                    StringDecoder.decode(new byte[]{}, ""),
                    eventType);
            // TextUtils.isEmpty treats null and "" alike. For example, reportImpression passes
            // null format and network, so its payload holds only the type and the slot id.
            if (!TextUtils.isEmpty(adFormat)) {
                eventPayload.put(
                        StringDecoder.decode(new byte[]{}, ""),
                        adFormat);
            }
            if (!TextUtils.isEmpty(networkName)) {
                eventPayload.put(
                        StringDecoder.decode(new byte[]{}, ""),
                        networkName);
            }
            if (!TextUtils.isEmpty(adUnitId)) {
                eventPayload.put(
                        StringDecoder.decode(new byte[]{}, ""),
                        adUnitId);
            }
            bizData.put(
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            bizData.put(
                    StringDecoder.decode(new byte[]{}, ""),
                    eventPayload);
            AnalyticsManager.trackJsonEvent(
                    StringDecoder.decode(new byte[]{}, ""),
                    bizData);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * RewardedVideoManager is initialised whatever the switch says. The extra SDKs start only when
     * FeatureSwitches.extraAdSdks() is on, and they are also told whether AppHolder already has a
     * context.
     */
    public void init(final Application application, final Map<String, String> rewardConfig) {
        RewardedVideoManager.getInstance().init();
        if (FeatureSwitches.extraAdSdks()) {
            AdsSdk.initAll(application, rewardConfig, AppHolder.hasContext());
        }
    }

    /**
     * Returns early on empty input, after an earlier video load, when the switch is off, or when
     * either of two required keys is missing. Both keys must be present even though each array is
     * then checked for emptiness on its own.
     */
    public void onRewardConfig(final String fullJson) {
        Log.v(AdManager.TAG,
                StringDecoder.decode(new byte[]{}, ""));
        app.common.DebugLog.v(AdManager.TAG,
                StringDecoder.decode(new byte[]{}, "") + fullJson);
        // The logging above runs first, so empty payloads are still logged.
        if (TextUtils.isEmpty(fullJson)) {
            return;
        }
        if (this.rewardConfigLoaded) {
            return;
        }
        try {
            // Parsing comes before the switch check, so malformed JSON is caught and printed even
            // when the extra SDKs are off.
            final JSONObject root = new JSONObject(fullJson);
            if (!FeatureSwitches.extraAdSdks()) {
                return;
            }
            if (!root.has(
                    StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
            if (!root.has(
                    StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
            final JSONArray videoArray = root.optJSONArray(
                    StringDecoder.decode(new byte[]{}, ""));
            final JSONArray iconArray = root.optJSONArray(
                    StringDecoder.decode(new byte[]{}, ""));
            // Only a non-empty video array sets rewardConfigLoaded. An icon-only payload leaves it
            // false, so a later call can still load videos and may apply icon config again.
            if (videoArray != null && videoArray.length() > 0) {
                Log.v(AdManager.TAG,
                        StringDecoder.decode(new byte[]{}, ""));
                RewardedVideoManager.getInstance().loadAdsFromJson(videoArray);
                this.rewardConfigLoaded = true;
            }
            if (iconArray != null && iconArray.length() > 0) {
                Log.v(AdManager.TAG,
                        StringDecoder.decode(new byte[]{}, ""));
                AdsSdk.applyBaseConfig(iconArray);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A second route to the same setup, fed with weighted items instead of raw JSON. The loaded
     * flag is checked before the null check, and the interstitial flag is not consulted here.
     */
    public void onRemoteConfigMap(final Map<String, List<ConfigResponse.WeightedItem>> configMap) {
        Log.v(AdManager.TAG,
                StringDecoder.decode(new byte[]{}, ""));
        if (this.rewardConfigLoaded) {
            return;
        }
        try {
            if (configMap == null) {
                return;
            }
            if (configMap.isEmpty()) {
                return;
            }
            if (!FeatureSwitches.extraAdSdks()) {
                return;
            }
            final List<ConfigResponse.WeightedItem> videoList = configMap.get(
                    StringDecoder.decode(new byte[]{}, ""));
            final List<ConfigResponse.WeightedItem> iconList = configMap.get(
                    StringDecoder.decode(new byte[]{}, ""));
            if (videoList != null && videoList.size() > 0) {
                // Gson is used to round-trip the list: WeightedItem objects are serialised and
                // parsed back as plain maps, so RewardedVideoManager receives the same generic
                // shape whichever config source supplied it.
                final String videoJson = SharedGson.get().toJson(videoList);
                Log.v(AdManager.TAG,
                        StringDecoder.decode(new byte[]{}, ""));
                DebugLog.verbose(AdManager.TAG,
                        StringDecoder.decode(new byte[]{}, "") + videoJson);
                // The anonymous TypeCapture subclass carries the generic List<Map<String, Object>>
                // type that fromJson needs. A list of two items comes back as two maps keyed by
                // the serialised field names.
                final List<Map<String, Object>> parsedList = SharedGson.get().fromJson(videoJson, new TypeCapture<List<Map<String, Object>>>() {}.getType());
                RewardedVideoManager.getInstance().loadAdsFromList(parsedList);
                this.rewardConfigLoaded = true;
            }
            if (iconList != null && iconList.size() > 0) {
                final String iconJson = SharedGson.get().toJson(iconList);
                Log.v(AdManager.TAG,
                        StringDecoder.decode(new byte[]{}, ""));
                DebugLog.verbose(AdManager.TAG,
                        StringDecoder.decode(new byte[]{}, "") + iconJson);
                final List<Map<String, Object>> parsedIconList = SharedGson.get().fromJson(iconJson, new TypeCapture<List<Map<String, Object>>>() {}.getType());
                // Icons from this route go to applyLegacyConfig, while onRewardConfig uses
                // applyBaseConfig for its icon array.
                AdsSdk.applyLegacyConfig(parsedIconList);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same guard pattern as onRewardConfig but needs only one key. A missing key, an
     * empty array or a disabled switch leaves the flag false, so a later call can retry.
     */
    public void onInterstitialConfig(final String fullJson) {
        Log.v(AdManager.TAG,
                StringDecoder.decode(new byte[]{}, ""));
        app.common.DebugLog.v(AdManager.TAG,
                StringDecoder.decode(new byte[]{}, "") + fullJson);
        if (TextUtils.isEmpty(fullJson)) {
            return;
        }
        if (this.interstitialConfigLoaded) {
            return;
        }
        try {
            final JSONObject root = new JSONObject(fullJson);
            if (!FeatureSwitches.extraAdSdks()) {
                return;
            }
            if (!root.has(
                    StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
            final JSONArray iconArray = root.optJSONArray(
                    StringDecoder.decode(new byte[]{}, ""));
            if (iconArray != null && iconArray.length() > 0) {
                Log.v(AdManager.TAG,
                        StringDecoder.decode(new byte[]{}, ""));
                AdsSdk.applyIconConfig(iconArray);
                this.interstitialConfigLoaded = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters here. The unit ids are set before the register methods, because those methods
     * call load(activity) and the banner is attached immediately. The error listener passes each
     * load error message to TrackingDelegate.sendReferrer.
     */
    public void setupAds(final Activity activity, final ViewGroup bannerContainer) {
        AppLovinMax.start(activity);
        RewardedAdManager.getInstance().setAdUnitId(AdUnitIds.maxRewardUnitId);
        InterstitialManager.getInstance().setAdUnitId(AdUnitIds.maxInterstitialUnitId);
        BannerAdManager.getInstance().setAdUnitId(AdUnitIds.maxBannerUnitId);
        this.registerRewardCallbacks(activity);
        this.registerInterstitialCallbacks(activity);
        this.loadBannerAd(activity, bannerContainer);
        if (FeatureSwitches.extraAdSdks()) {
            AdsSdk.init(activity);
        }
        AppLovinMax.setErrorListener(new ErrorListener() {
            @Override
            public void onLoadError(final String errMsg) {
                TrackingDelegate.getInstance().sendReferrer(errMsg);
            }
        });
    }

    /**
     * True if either a rewarded video or an interstitial is ready for the id. This matches the
     * fallback in the two show methods.
     */
    public boolean hasRewardedVideo(final String adUnitId) {
        return RewardedVideoManager.getInstance().hasRewardedVideo(adUnitId) || this.hasInterstitialAd(adUnitId);
    }

    public void reportImpression(final String slotId) {
        this.logEvent(
                StringDecoder.decode(new byte[]{}, ""),
                null,
                null,
                slotId);
    }

    /**
     * Button exposure is reported as the same event as an impression.
     */
    public void reportButtonExposure(final String slotId) {
        this.reportImpression(slotId);
    }

    public void reportClick(final String slotId) {
        this.logEvent(
                StringDecoder.decode(new byte[]{}, ""),
                null,
                null,
                slotId);
    }

    /**
     * Unlike showRewardedVideo, this sends no analytics event. The flag is set before showing so
     * that the interstitial listener sees it in onAdDisplayed. The rewarded path leaves the flag
     * unchanged.
     */
    public void showRewardOrInterstitial(final String adUnitId) {
        if (RewardedVideoManager.getInstance().hasRewardedVideo(adUnitId)) {
            RewardedVideoManager.getInstance().showRewardedVideo(adUnitId);
        }
        else {
            this.interstitialFallback = true;
            InterstitialManager.getInstance().showInterstitialAd(adUnitId);
        }
    }

    public void showRewardedVideo(final String adUnitId) {
        // The request event is logged before availability is checked, so it is sent even when the
        // interstitial fallback is used.
        this.logEvent(
                StringDecoder.decode(new byte[]{}, ""),
                null,
                null,
                adUnitId);
        if (RewardedVideoManager.getInstance().hasRewardedVideo(adUnitId)) {
            RewardedVideoManager.getInstance().showRewardedVideo(adUnitId);
        }
        else {
            this.interstitialFallback = true;
            InterstitialManager.getInstance().showInterstitialAd(adUnitId);
        }
    }

    public boolean hasInterstitialAd(final String adUnitId) {
        return InterstitialManager.getInstance().hasInterstitialAd(adUnitId);
    }

    public void showInterstitialAd(final String slotId) {
        // Cleared first, so a direct interstitial is never reported as a reward. It is cleared
        // even when the sampling or cooldown check below skips the show.
        this.interstitialFallback = false;
        // Sampling runs before the cooldown. A call that fails sampling returns without looking at
        // the last-shown time.
        if (!AppUtils.shouldSample(AppFacade.getInstance().getSampleRate())) {
            Log.v(AdManager.TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Example: with a threshold of 30, the limit is 30000 ms, so an interstitial last shown
        // 12000 ms ago is skipped because 12000 < 30000. The long elapsed value is promoted to
        // float for the comparison.
        final long now = new Date().getTime();
        final long elapsed = now - InterstitialManager.getInstance().getLastShownTime();
        // Threshold is in seconds
        if (elapsed < AppFacade.getInstance().getThreshold() * 1000.0f) {
            Log.v(AdManager.TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        InterstitialManager.getInstance().showInterstitialAd(slotId);
    }

    public void showBannerAd(final int position) {
        BannerAdManager.getInstance().showBannerAd(position);
    }

    public void hideBannerAd() {
        BannerAdManager.getInstance().reloadAd();
    }

    /**
     * Registers two reward listeners. One goes on RewardedAdManager, which reports string slot ids
     * and starts loading right away. The other goes on RewardedVideoManager, which reports AdUnit
     * objects whose network name and unit id go into the analytics events.
     */
    private void registerRewardCallbacks(final Activity activity) {
        RewardedAdManager.getInstance().setListener(new AdListener() {
            @Override
            public void onAdDisplayed(final String slotId) {
                TrackingDelegate.getInstance().logError(slotId);
            }

            @Override
            public void onUserRewarded(final String slotId) {
                TrackingDelegate.getInstance().logEvent(slotId);
            }

            @Override
            public void onAdClicked(final String slotId) {
                TrackingDelegate.getInstance().logWarning(slotId);
            }

            @Override
            public void onAdHidden(final String slotId) {
                TrackingDelegate.getInstance().onRewardedVideoAdClosed(slotId);
                // Closing a rewarded ad also resets the interstitial timestamp, so
                // showInterstitialAd's cooldown counts from the end of a rewarded video too.
                InterstitialManager.getInstance().updateLastShownTime();
            }

            @Override
            public void onAdLoaded(final String slotId) {
            }

            @Override
            public void onAdLoadFailed(final String slotId) {
            }
        }).load(activity);
        RewardedVideoManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdShown(final AdUnit slot) {
                // The shown and rewarded events carry the slot's network name and unit id, which
                // logEvent omits only if they are empty.
                AdManager.this.logEvent(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        slot.getNetworkName(), slot.getAdUnitId());
                TrackingDelegate.getInstance().logError(slot.getAdUnitId());
            }

            @Override
            public void onAdRewarded(final AdUnit slot) {
                AdManager.this.logEvent(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        slot.getNetworkName(), slot.getAdUnitId());
                TrackingDelegate.getInstance().logEvent(slot.getAdUnitId());
            }

            @Override
            public void onAdClicked(final AdUnit slot) {
                TrackingDelegate.getInstance().logWarning(slot.getAdUnitId());
            }

            @Override
            public void onAdClosed(final AdUnit slot) {
                TrackingDelegate.getInstance().onRewardedVideoAdClosed(slot.getAdUnitId());
                // Same cooldown reset as the other rewarded listener, so both reward paths delay
                // the next interstitial equally.
                InterstitialManager.getInstance().updateLastShownTime();
            }
        });
    }

    /**
     * When interstitialFallback is set, display and hide are also logged as rewarded-video events.
     * Hide additionally makes the logEvent and onRewardedVideoAdClosed calls that the rewarded
     * listeners make, so the interstitial's close counts as a reward. The flag is not reset in
     * these callbacks.
     */
    private void registerInterstitialCallbacks(final Activity activity) {
        InterstitialManager.getInstance().setListener(new AdListener() {
            @Override
            public void onAdDisplayed(final String slotId) {
                if (AdManager.this.interstitialFallback) {
                    AdManager.this.logEvent(
                            StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""),
                            slotId);
                }
                TrackingDelegate.getInstance().logInstall(slotId);
            }

            @Override
            public void onAdHidden(final String slotId) {
                if (AdManager.this.interstitialFallback) {
                    AdManager.this.logEvent(
                            StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""),
                            slotId);
                    TrackingDelegate.getInstance().logEvent(slotId);
                    TrackingDelegate.getInstance().onRewardedVideoAdClosed(slotId);
                }
                // Runs for every interstitial hide, in fallback mode or not.
                TrackingDelegate.getInstance().logLaunch(slotId);
            }

            @Override
            public void onAdClicked(final String slotId) {
                TrackingDelegate.getInstance().onInterstitialAdClicked(slotId);
            }

            @Override
            public void onAdLoaded(final String slotId) {
            }

            @Override
            public void onAdLoadFailed(final String slotId) {
            }

            @Override
            public void onUserRewarded(final String slotId) {
            }
        }).load(activity);
    }

    /**
     * The listener is set before attach, so display events raised during attach reach
     * TrackingDelegate.
     */
    private void loadBannerAd(final Activity activity, final ViewGroup bannerContainer) {
        BannerAdManager.getInstance().setListener(new AdListener() {
            @Override
            public void onAdDisplayed(final String slotId) {
                TrackingDelegate.getInstance().onConversionStart(slotId);
            }

            @Override
            public void onAdHidden(final String slotId) {
                TrackingDelegate.getInstance().onConversionEnd(slotId);
            }

            @Override
            public void onAdClicked(final String slotId) {
                TrackingDelegate.getInstance().onConversionFailed(slotId);
            }

            @Override
            public void onAdLoaded(final String slotId) {
            }

            @Override
            public void onAdLoadFailed(final String slotId) {
            }

            @Override
            public void onUserRewarded(final String slotId) {
            }
        }).attach(activity, bannerContainer);
    }

    /**
     * Like the icon and interactive methods below, this passes through to AdsSdk only when the
     * extra SDKs are switched on and otherwise does nothing.
     */
    public void adFlyShowIconAd(final String slotId, final int width, final int height, final int left, final int top, boolean useCached) {
        if (FeatureSwitches.extraAdSdks()) {
            AdsSdk.adFlyShowIconAd(slotId, width, height, left, top, useCached);
        }
    }

    public void adFlyHideIconAd(final String slotId) {
        if (FeatureSwitches.extraAdSdks()) {
            AdsSdk.adFlyHideIconAd(slotId);
        }
    }

    public void okSpinLoadIconAd(final String adUnitId) {
        if (FeatureSwitches.extraAdSdks()) {
            AdsSdk.okSpinLoadIconAd(adUnitId);
        }
    }

    public boolean okSpinIsIconReady(final String adUnitId) {
        // Short-circuits: when the switch is off, AdsSdk is never queried and the result is false.
        // okSpinIsInteractiveReady works the same way.
        return FeatureSwitches.extraAdSdks() && AdsSdk.okSpinIsIconReady(adUnitId);
    }

    public void okSpinShowIconAd(final String adUnitId, final int width, final int height, final int left, final int top) {
        if (FeatureSwitches.extraAdSdks()) {
            AdsSdk.okSpinShowIconAd(adUnitId, width, height, left, top);
        }
    }

    public void okSpinHideIconAd(final String adUnitId) {
        if (FeatureSwitches.extraAdSdks()) {
            AdsSdk.okSpinHideIconAd(adUnitId);
        }
    }

    public boolean okSpinIsInteractiveReady(final String adUnitId) {
        return FeatureSwitches.extraAdSdks() && AdsSdk.okSpinIsInteractiveReady(adUnitId);
    }

    public void okSpinOpenInteractive(final String adUnitId) {
        if (FeatureSwitches.extraAdSdks()) {
            AdsSdk.okSpinOpenInteractive(adUnitId);
        }
    }

    public void flatAdsShowIconAd(final String slotId, final int width, final int height, final int left, final int top) {
        if (FeatureSwitches.extraAdSdks()) {
            AdsSdk.flatAdsShowIconAd(slotId, width, height, left, top);
        }
    }

    public void flatAdsHideIconAd(final String slotId) {
        if (FeatureSwitches.extraAdSdks()) {
            AdsSdk.flatAdsHideIconAd(slotId);
        }
    }
}
