/*
 * Decides whether tracking is enabled and reports that state. applyConfig takes a server config
 * and compares its enabled flag with the last one applied. On a change it sends analytics events,
 * updates the limit flag on TrackingDelegate, optionally configures NetOptCtrl and stores the
 * flag. Before any config arrives, isEnabled answers from a stored boolean, which defaults to
 * whether an advertising id exists, and applyStoredState reports that answer in debug mode.
 */
package app.tracking2;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AdjustTracker;
import com.appsflyer.FeatureSwitches;
import com.appsflyer.SharedGson;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import app.context.AppHolder;
import com.umeng.analytics.MobclickAgent;

import api.response.AdConfigResponse;
import app.ads4.ActivityTracker;
import app.ads4.TrackingDelegate;
import app.billing.BlockList;
import app.tracking3.AnalyticsManager;
import app.util.AppUtils;
import crypt.StringDecoder;

import org.json.JSONObject;

public class TrackingController {
    private static String TAG = "";

    private boolean configApplied = false;
    public AdConfigResponse.ConfigBody config = null;
    public boolean enabled = false;
    /**
     * Set when isEnabled returns true from the stored value, so applyConfig can report a first
     * disabled config that the in-memory flag would otherwise treat as unchanged.
     */
    private boolean fromCache = false;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private static final TrackingController INSTANCE = new TrackingController();
    public static TrackingController getInstance() {
        return INSTANCE;
    }

    /**
     * The first body is kept as it is, and later ones are merged into it with parseFrom, so the
     * stored object is changed in place rather than replaced.
     */
    public void applyConfig(AdConfigResponse.ConfigBody configBody, JSONObject settings) {
        if (this.config == null) {
            this.config = configBody;
        } else {
            this.config.parseFrom(configBody, settings);
        }
        if (this.config == null) return;

        AnalyticsManager.sendValueEvent(StringDecoder.decode(new byte[]{}, ""), this.config.enabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);

        // For example, with enabled false, an incoming config with enabled true takes this branch,
        // while a repeated true config skips it and only sends the value event above.
        if (this.config.enabled != this.enabled) {
            // NetOptCtrl receives the metadata JSON when it exists, otherwise an empty string,
            // together with the uid as text.
            if (FeatureSwitches.netOpt() && this.config.enabled) {
                if (RemoteConfig.getInstance().getConfig() != null && RemoteConfig.getInstance().getConfig().metadata != null) {
                    NetOptCtrl.getInstance().setNetOptConfig(SharedGson.get().toJson(RemoteConfig.getInstance().getConfig().metadata), SessionStore.getInstance().getUidLong() + "");
                } else {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    NetOptCtrl.getInstance().setNetOptConfig("", SessionStore.getInstance().getUidLong() + "");
                }
            }

            AnalyticsManager.sendValueEvent(StringDecoder.decode(new byte[]{}, ""), this.config.enabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);

            TrackingDelegate.getInstance().sendLimitFlag(this.config.enabled);
            AppUtils.putBoolean(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), this.config.enabled);
        } else if (!this.config.enabled && !this.configApplied && fromCache) {
            AnalyticsManager.sendValueEvent(StringDecoder.decode(new byte[]{}, ""), this.config.enabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
            TrackingDelegate.getInstance().sendLimitFlag(this.config.enabled);
        }

        this.enabled = this.config.enabled;
        // The flag under this key is written once per process, on the first applied config.
        if (!this.configApplied) {
            AppUtils.putBoolean(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), this.config.enabled);
            this.configApplied = true;
        }

        if (this.isEnabled()) {
            MobclickAgent.onEvent(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public String customerUserId;

    public void setCustomerUserId(String customerUserId) {
        if (TextUtils.isEmpty(customerUserId)) {
            return;
        }

        this.customerUserId = customerUserId;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + customerUserId);
        TrackingDelegate.getInstance().sendRequest(customerUserId);
    }

    public void applyStoredState() {
        // Reports only before any config exists and only when debug is enabled.
        if (this.config == null) {
            if (ActivityTracker.getInstance().debugEnabled) {
                boolean isEnabled = this.isEnabled();
                AnalyticsManager.sendValueEvent(StringDecoder.decode(new byte[]{}, ""), isEnabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
                TrackingDelegate.getInstance().sendLimitFlag(isEnabled);
            }
        }
    }

    private boolean hasAppsFlyerId() {
        String afid = AdjustTracker.getAdid();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + afid);
        return !TextUtils.isEmpty(afid);
    }

    /**
     * Once a config exists, the in-memory flag decides. If BlockList disallows, the in-memory
     * flag, which starts false, is returned and the stored value is not read.
     */
    public boolean isEnabled() {
        if (this.config != null) {
            return this.enabled;
        }

        if (!BlockList.getInstance().isAllowed()) {
            return this.enabled;
        }

        boolean fallback = hasAppsFlyerId();
        boolean result = AppUtils.getBoolean(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), fallback);
        if (result) {
            this.fromCache = true;
        }
        return result;
    }

    public String getCustomerUserId() {
        return this.customerUserId;
    }

    public float getMaxValue() {
        return 100f;
    }
}
