/*
 * Routes the app's lifecycle, billing, tracking and remote-config calls to one of two sets of
 * modules through one eagerly built singleton. The set is chosen on each call by useNewModule().
 * init sets up AppHolder first, because the first-launch check and the analytics methods read its
 * context, and then starts the session module of the chosen set. Activity lifecycle callbacks fan
 * out to analytics, ad and billing hooks, and the getters return config or user values from
 * whichever module is active. The lower block keeps timestamps and a resume counter on the
 * instance and reports MobclickAgent events, sending an extra event while the process counts as a
 * first launch.
 */
package app.core;

import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.EventTracker;
import app.billing.PurchaseManager;
import app.billing.EventHandler;
import app.billing.SessionTimer;
import app.billing2.DataSyncManager;
import app.billing2.ServerTimeSync;
import app.billing3.BillingManager;
import app.tracking3.AnalyticsManager;
import app.referrer.InstallReferrerReader;
import app.connection.NewSessionModule;
import app.tracking2.RemoteConfig;
import app.tracking2.SessionStore;
import app.tracking2.TrackingController;
import app.remoteconfig.RemoteConfigManager;
import app.remoteconfig.UserInfoManager;
import app.remoteconfig.ConversionTracker;
import session.AppStateTracker;
import event.bus.EventBus;
import event.bus.EventType;
import crypt.StringDecoder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.FeatureSwitches;
import com.appsflyer.AppLovinMax;
import app.context.AppHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用外观模式 - 单例
 * 提供核心模块的统一访问
 */
public class AppFacade {

    /**
     * Built when the class loads, so the field initialisers below (sessionStartTime,
     * pageStartTime) take the class-load time until a method resets them.
     */
    private static final AppFacade instance = new AppFacade();

    public static AppFacade getInstance() {
        return instance;
    }

    private AppFacade() {
    }

    /**
     * according user strategy to use Module
     */
    public boolean useNewModule() {
        // The switch is read again on every facade call rather than cached. If it ever returned a
        // different value after init, later calls would go to a module set that init did not
        // start.
        return FeatureSwitches.newModule();
    }

    /**
     * 初始化
     */
    public void init(Application app) {
        // Must run before isFirstLaunch, which reads AppHolder.getContext() to reach stored
        // preferences.
        AppHolder.init(app);
        // Called only for its side effect. It reads the stored flag once per process and flips the
        // stored copy, so the first-launch state is fixed before any analytics method asks for it.
        isFirstLaunch();
        InstallReferrerReader.getInstance().init(app);
        // The new set starts NewSessionModule and creates the EventHandler singleton up front. The
        // old set starts only AppStateTracker.
        if (useNewModule()) {
            NewSessionModule.getInstance().init();
            EventHandler.getInstance();
        } else {
            AppStateTracker.getInstance().init();
        }
    }

    /**
     * Static and null at process start, meaning "not yet read". After the first isFirstLaunch call
     * it holds that process's answer for good.
     */
    private static Boolean firstLaunchFlag = null;

    public boolean isFirstLaunch() {
        // firstLaunchFlag在每次启动新的进程后会被重置为null
        if (firstLaunchFlag == null) {
            // 判断是否是第一次启动，只在第一次启动打点
            firstLaunchFlag = AppUtils.getBoolean(AppHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, ""),
                    true
            );
            // A missing stored value defaults to true, so the first process ever sees true. The
            // stored copy is then set to false, while this field stays true until the process
            // ends. A later process reads false.
            if (firstLaunchFlag) {
                // 本进程内仍保持为true，只把存储的值改为false
                AppUtils.putBoolean(
                        AppHolder.getContext(),
                        StringDecoder.decode(new byte[]{}, ""),
                        false);
            }
        }

        return firstLaunchFlag;
    }

    /**
     * onCreate
     */
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Hands the activity to the billing module of the active set so it can attach its
        // listeners.
        if (useNewModule()) {
            PurchaseManager.getInstance().register(activity);
        } else {
            app.billing2.BillingManager.getInstance().registerListeners(activity);
        }
    }

    /**
     * onResume
     */
    public void onActivityResumed(@NonNull Activity activity) {
        if (useNewModule()) {
            // The two branches post different event types on two separate bus classes,
            // event.bus.EventBus and event.EventBus. Subscribers must listen on the bus of the set
            // in use.
            EventBus.getInstance().post(EventType.RECONNECT_CHECK, null);
            com.appsflyer.UmengAnalytics.onResume(activity);
            com.appsflyer.AdjustTracker.onResume();
            // Only the new set also resumes the static app.billing3 BillingManager, in addition to
            // PurchaseManager.
            app.billing3.BillingManager.onResume(activity);

            AppLovinMax.onResume(activity);
            PurchaseManager.getInstance().onResume(activity);
        } else {
            event.EventBus.getInstance().post(event.EventType.RELOGIN_REQUESTED, null);
            com.appsflyer.UmengAnalytics.onResume(activity);
            com.appsflyer.AdjustTracker.onResume();
            AppLovinMax.onResume(activity);
            app.billing2.BillingManager.getInstance().onResume(activity);
        }
    }

    /**
     * onPause
     */
    public void onActivityPaused(@NonNull Activity activity) {
        if (useNewModule()) {
            // Both sets post ACTIVITY_PAUSED, each on its own bus, before pausing the analytics,
            // ad and billing hooks.
            EventBus.getInstance().post(EventType.ACTIVITY_PAUSED, null);
            com.appsflyer.UmengAnalytics.onPause(activity);
            com.appsflyer.AdjustTracker.onPause();
            AppLovinMax.onPause(activity);
            PurchaseManager.getInstance().onPause(activity);
        } else {
            event.EventBus.getInstance().post(event.EventType.ACTIVITY_PAUSED, null);
            //appsflyer
            com.appsflyer.UmengAnalytics.onPause(activity);
            com.appsflyer.AdjustTracker.onPause();
            AppLovinMax.onPause(activity);
            app.billing2.BillingManager.getInstance().onPause(activity);
        }
    }

    /**
     * onDestroy
     */
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (useNewModule()) {
            // Both branches make the same call to the imported app.billing3 BillingManager, so the
            // switch does not change what happens here.
            BillingManager.onPause(activity);
        } else {
            BillingManager.onPause(activity);
        }
    }

    /**
     * 初始化3rd sdk
     */
    public void initSdk(Application application) {
        if (useNewModule()) {
            AnalyticsManager.init(application);
        } else {
            // The old set's init takes a second argument, a string produced by StringDecoder.
            AnalyticsManager.init(application, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void consumeBillingIapPurchase(String purchaseToken) {
        if (useNewModule()) {
            PurchaseManager.getInstance().consumeBillingIapPurchase(purchaseToken);
        } else {
            app.billing2.BillingManager.getInstance().consumeBillingIapPurchase(purchaseToken);
        }
    }

    /**
     * 上报网络状态
     */
    public void reportNetworkState() {
        if (useNewModule()) {
            // The payload is the Boolean from DeviceInfo.isNetworkAvailable, read at the moment of
            // the call.
            EventBus.getInstance().post(EventType.NETWORK_CHANGED, DeviceInfo.isNetworkAvailable(AppHolder.getContext()));
        } else {
            event.EventBus.getInstance().post(event.EventType.NETWORK_CHANGED, DeviceInfo.isNetworkAvailable(AppHolder.getContext()));
        }
    }

    /**
     * 同步配置
     */
    public void syncConfig() {
        if (useNewModule()) {
            // The new set asks ConversionTracker to refresh its data. The old set applies
            // TrackingController's stored state instead.
            ConversionTracker.getInstance().refreshIfNeeded();

        } else {
            TrackingController.getInstance().applyStoredState();
        }
    }

    /**
     * 配置 是否可用
     */
    public boolean isReady() {
        if (useNewModule()) {
            // Returns whatever flag the active module exposes. The two calls have different names,
            // so their meaning is set by those modules.
            return ConversionTracker.getInstance().isOrganic();
        } else {
            return TrackingController.getInstance().isEnabled();
        }
    }

    public String getChannel() {
        if (useNewModule()) {
            return ConversionTracker.getInstance().getUserId();
        } else {
            return TrackingController.getInstance().getCustomerUserId();
        }
    }

    /**
     * Comes from ConversionTracker's percentage in the new set and from TrackingController's max
     * value in the old one.
     */
    public float getSampleRate() {
        if (useNewModule()) {
            return ConversionTracker.getInstance().getPercentage();
        } else {
            return TrackingController.getInstance().getMaxValue();
        }
    }

    /**
     * 比率值
     */
    public float getThreshold() {
        if (useNewModule()) {
            return RemoteConfigManager.getInstance().getRatio();
        } else {
            return RemoteConfig.getInstance().getRateValue();
        }
    }

    /**
     * 设备ID
     */
    public String getDeviceId() {
        if (useNewModule()) {
            return UserInfoManager.getInstance().getDeviceKey();
        } else {
            return SessionStore.getInstance().getUserId();
        }
    }

    public long getTotalTime() {
        if (useNewModule()) {
            // Both branches return a server time kept by the active set's timer class.
            return SessionTimer.getInstance().getServerTime();
        } else {
            return ServerTimeSync.getInstance().getServerTime();
        }
    }

    public void reportIds(List<Integer> dataIds) {
        if (useNewModule()) {
            EventHandler.getInstance().sendDeleteIds(dataIds);
        } else {
            DataSyncManager.getInstance().fetchItems(dataIds);
        }
    }

    public void pMaxCreate(int cataId, String locationId, String placement) {
        if (useNewModule()) {
            Map<String, String> params2 = new HashMap<>();
            // Both branches build the same map. locationId always goes in; placement is added
            // under a second key only when TextUtils.isEmpty is false. For example, placement null
            // or "" gives a one-entry map.
            params2.put(
                    StringDecoder.decode(new byte[]{}, ""),
                    locationId
            );

            if (!TextUtils.isEmpty(placement)) {
                params2.put(
                        StringDecoder.decode(new byte[]{}, ""),
                        placement
                );
            }
            // trackEventMap reads the switch again, so the map goes to the module set that is
            // active at that moment.
            trackEventMap(cataId, params2);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(
                    StringDecoder.decode(new byte[]{}, ""),
                    locationId
            );

            if (!TextUtils.isEmpty(placement)) {
                params.put(
                        StringDecoder.decode(new byte[]{}, ""),
                        placement
                );
            }
            trackEventMap(cataId, params);
        }
    }

    /**
     * trackEventMap
     *
     * @param cataId     cataId
     * @param params 事件参数
     */
    public void trackEventMap(int cataId, Map<String, String> params) {
        if (useNewModule()) {
            // The map is passed through as given, to EventHandler in the new set or to
            // DataSyncManager in the old one.
            EventHandler.getInstance().trackEventWithParams(cataId, params);
        } else {
            DataSyncManager.getInstance().fetchWithParams(cataId, params);
        }
    }

    /**
     * trackEventLabel
     *
     * @param cataId    cataId
     * @param label 事件名
     */
    public void trackEventLabel(int cataId, String label) {
        if (useNewModule()) {
            EventHandler.getInstance().trackEvent(cataId, label);
        } else {
            DataSyncManager.getInstance().fetchWithKey(cataId, label);
        }
    }

    public void flushEvents() {
        if (useNewModule()) {
            // Takes no arguments in either set. Each module's own method decides what is sent.
            EventHandler.getInstance().sendSessionStart();
        } else {
            DataSyncManager.getInstance().fetchList();
        }
    }

    /**
     * 开始记录页面耗时
     *
     * @param event 事件
     */
    public void beginPage(String event) {
        if (useNewModule()) {
            // The name is forwarded unchanged. Timing for the page is kept by the active module,
            // not by this class.
            EventHandler.getInstance().sendSessionJson(event);
        } else {
            DataSyncManager.getInstance().refresh(event);
        }
    }

    /**
     * 结束记录页面耗时
     *
     * @param pageName 页面
     */
    public void endPage(String pageName) {
        if (useNewModule()) {
            EventHandler.getInstance().sendFromJson(pageName);
        } else {
            DataSyncManager.getInstance().handleUpdate(pageName);
        }
    }


    /*--------umeng-----------*/
    private long sessionStartTime = System.currentTimeMillis();
    /**
     * Start point for reportPageDuration. It is set by onAppResume.
     */
    private long pageStartTime = System.currentTimeMillis();
    /**
     * Counts onResumeCount calls on this instance. Nothing shown resets it, so only the first call
     * in a process sees 1.
     */
    private int resumeCount = 0;

    public void onAppLaunch() {

        sessionStartTime = System.currentTimeMillis();

        MobclickAgent.onEvent(
                AppHolder.getContext(),
                StringDecoder.decode(new byte[]{}, "")
        );

        // isFirstLaunch stays true for the whole first process, so this extra event fires on every
        // call in that process, not just once.
        if (isFirstLaunch()) {
            MobclickAgent.onEvent(
                    AppHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, "")
            );
        }
    }

    public void onAppResume() {
        pageStartTime = System.currentTimeMillis();

        MobclickAgent.onEvent(
                AppHolder.getContext(),
                StringDecoder.decode(new byte[]{}, "")
        );

        if (isFirstLaunch()) {
            MobclickAgent.onEvent(
                    AppHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, "")
            );
        }
    }

    public void reportPageDuration() {
        // Milliseconds since the last onAppResume, or since construction if onAppResume has not
        // run. For example, pageStartTime 1000 and now 4500 give 3500. The int cast wraps for
        // spans above Integer.MAX_VALUE ms, about 24.8 days.
        long pageDuration = System.currentTimeMillis() - pageStartTime;

        EventTracker.onEventValueInRange(
                AppHolder.getContext(),
                StringDecoder.decode(new byte[]{}, ""),
                null,
                (int) pageDuration,
                60000
        );

        MobclickAgent.onEvent(
                AppHolder.getContext(),
                StringDecoder.decode(new byte[]{}, "")
        );

        // In a first-launch process a second event and a second duration report are sent, with the
        // same duration value.
        if (isFirstLaunch()) {
            MobclickAgent.onEvent(
                    AppHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, "")
            );
            EventTracker.onEventValueInRange(
                    AppHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, ""),
                    null,
                    (int) pageDuration,
                    60000
            );
        }
    }

    public void onSessionEnd() {
        MobclickAgent.onEvent(
                AppHolder.getContext(),
                StringDecoder.decode(new byte[]{}, "")
        );

        if (isFirstLaunch()) {
            MobclickAgent.onEvent(
                    AppHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, "")
            );
        }
    }

    public void onSessionStart() {
        MobclickAgent.onEvent(
                AppHolder.getContext(),
                StringDecoder.decode(new byte[]{}, "")
        );

        if (isFirstLaunch()) {
            MobclickAgent.onEvent(
                    AppHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, "")
            );
        }
    }

    public void onLogin() {
        MobclickAgent.onEvent(
                AppHolder.getContext(),
                StringDecoder.decode(new byte[]{}, "")
        );

        if (isFirstLaunch()) {
            MobclickAgent.onEvent(
                    AppHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, "")
            );
        }
    }

    public void onResumeCount() {
        // Incremented before the check below, so the first call sees 1 and later calls see 2, 3
        // and so on.
        resumeCount++;
        // Measured from sessionStartTime. For example, launch at 10000 and first resume at 12500
        // give 2500 ms.
        long duration = System.currentTimeMillis() - sessionStartTime;
        MobclickAgent.onEvent(
                AppHolder.getContext(),
                StringDecoder.decode(new byte[]{}, "")
        );

        // 耗时只在第一次调用时上报
        if (resumeCount == 1) {
            EventTracker.onEventValueInRange(
                    AppHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, ""),
                    null,
                    (int) duration,
                    60000
            );
        }

        if (isFirstLaunch()) {
            MobclickAgent.onEvent(
                    AppHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, "")
            );
            // The duration is sent twice only on the first call of a first-launch process. Later
            // calls send just the events.
            if (resumeCount == 1) {
                EventTracker.onEventValueInRange(
                        AppHolder.getContext(),
                        StringDecoder.decode(new byte[]{}, ""),
                        null,
                        (int) duration,
                        60000
                );
            }
        }

    }

    public void showPrompt(String msg, boolean fatal, String adjustableId, String adjustableUrl) {
        // Goes straight to PromptDialog without checking the switch, so both module sets share the
        // same dialog.
        PromptDialog.getInstance().show(msg, fatal, adjustableId, adjustableUrl);
    }

    public void clearData() {
        if (useNewModule()) {
            // Clears only the session module of the active set. The other set's data is left as it
            // is.
            NewSessionModule.getInstance().clearData();
        } else {
            AppStateTracker.getInstance().clearData();
        }
    }

    public boolean getEnableFunc(String key) {
        if (useNewModule()) {
            return RemoteConfigManager.getInstance().getEnableFunc(key);
        } else {
            return RemoteConfig.getInstance().getEnableFunc(key);
        }
    }

    /**
     * defaultValue is passed through to the active config module, which decides when to return it.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (useNewModule()) {
            return RemoteConfigManager.getInstance().getBooleanValue(key, defaultValue);
        } else {
            return RemoteConfig.getInstance().getBooleanValue(key, defaultValue);
        }
    }

    public float getNumberValue(String key, float defaultValue) {
        if (useNewModule()) {
            return RemoteConfigManager.getInstance().getNumberValue(key, defaultValue);
        } else {
            return RemoteConfig.getInstance().getNumberValue(key, defaultValue);
        }
    }

    public String getStringValue(String key, String defaultValue) {
        if (useNewModule()) {
            return RemoteConfigManager.getInstance().getStringValue(key, defaultValue);
        } else {
            return RemoteConfig.getInstance().getStringValue(key, defaultValue);
        }
    }

    public boolean isBillingInitSuccess() {
        if (useNewModule()) {
            // Reports the state from PurchaseManager in the new set, even though launchBillingFlow
            // below uses the static app.billing3 BillingManager in that set.
            return PurchaseManager.getInstance().isBillingInitSuccess();
        } else {
            return app.billing2.BillingManager.getInstance().isBillingInitSuccess();
        }
    }

    public void launchBillingFlow(String subscriptionId) {
        if (useNewModule()) {
            // The new set launches the flow through the static app.billing3 BillingManager. The
            // old set goes through the app.billing2 singleton.
            BillingManager.launchBillingFlow(subscriptionId);
        } else {
            app.billing2.BillingManager.getInstance().launchBillingFlow(subscriptionId);
        }
    }
}
