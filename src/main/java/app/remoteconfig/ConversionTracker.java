/*
 * Holds the latest reward body and a cached copy of the online data, and merges each new body into
 * both. It turns the body's enabled flag into an organic state that is reported to analytics, the
 * tracking delegate and preferences. onConversionData is the main entry: it merges, posts a
 * REWARDS_UPDATED event, and runs the network and report steps only when enabled differs from the
 * previous value. Until a body arrives, isOrganic falls back to a stored preference whose default
 * is whether an attribution id exists.
 */
package app.remoteconfig;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.FeatureSwitches;
import com.appsflyer.SharedGson;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import app.context.AppHolder;
import com.umeng.analytics.MobclickAgent;

import app.ads4.ActivityTracker;
import app.ads4.TrackingDelegate;
import app.billing.BlockList;
import app.model2.RewardResponse;
import app.tracking3.AnalyticsManager;
import app.util.AppUtils;
import crypt.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversionTracker {
    private static String TAG;
    static {
        TAG = StringDecoder.c(new byte[]{}, "");
    }
    private static final ConversionTracker instance = new ConversionTracker();
    public RewardResponse.RewardBody conversionData;
    private RewardResponse.RewardWrapper cachedData;
    /**
     * The enabled flag from the last processed body. It starts false, so a first body with enabled
     * true counts as a change.
     */
    public boolean lastOrganic;
    public String userId;
    /**
     * Guards the one-time preference write in onConversionData. It lasts only for the life of the
     * process.
     */
    private boolean reportedOnce = false;

    public ConversionTracker(){
        cachedData = null;
        conversionData = null;
        lastOrganic = false;
    }

    public static ConversionTracker getInstance(){
        return instance;
    }

    /**
     * The first call adopts onlineData itself as the cache, so the merge below then folds it into
     * itself. The merge params come from a nested object of currentData; if that key is missing,
     * the JSONException is printed and merge gets null params. onlineData and currentData must be
     * non-null, or the call throws.
     */
    public void mergeCachedData(RewardResponse.RewardWrapper onlineData, final JSONObject currentData) {
        if (cachedData == null){
            cachedData = onlineData;
        }

        if (cachedData.body != null && onlineData.body != null){
            //merge params
            JSONObject params = null;
            try {
                params = currentData.getJSONObject(StringDecoder.c(new byte[]{}, ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cachedData.body.merge(onlineData.body, params);
        }
    }

    public RewardResponse.RewardWrapper getCachedData() {
        return cachedData;
    }

    /**
     * The first body is kept as it is. Later bodies are merged into it, and the result is then
     * merged into the cached body, so both stay in step.
     */
    public void onConversionData(RewardResponse.RewardBody newData, final JSONObject currentData){
        if (conversionData == null){
            conversionData = newData;
        } else {
            //merge params
            conversionData.merge(newData, currentData);

            if (cachedData != null && cachedData.body != null && conversionData != null){
                //merge params
                cachedData.body.merge(conversionData, currentData);
            }
        }

        // Only a null first body leaves conversionData null, and then nothing is posted or
        // reported.
        if (conversionData == null) return;
        event.bus.EventBus.getInstance().post(event.bus.EventType.REWARDS_UPDATED, null);

        AnalyticsManager.sendValueEvent(StringDecoder.c(new byte[]{}, ""), conversionData.enabled ? StringDecoder.c(new byte[]{}, "") : StringDecoder.c(new byte[]{}, ""), true);

        // The steps below run only when the flag changes, for example from false to true. Repeated
        // bodies with the same flag skip them.
        if (conversionData.enabled != lastOrganic){
            //network info for app
            if (FeatureSwitches.netOpt() && conversionData.enabled){
                if (RemoteConfigManager.getInstance().getConfig() != null && RemoteConfigManager.getInstance().getConfig().body != null && RemoteConfigManager.getInstance().getConfig().body.metadata != null){
                    NetOptCtrl.getInstance().setNetOptConfig(SharedGson.get().toJson(RemoteConfigManager.getInstance().getConfig().body.metadata), UserInfoManager.getInstance().getUid());
                } else {
                    Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
                    NetOptCtrl.getInstance().setNetOptConfig("", UserInfoManager.getInstance().getUid());
                }
            }

            AnalyticsManager.sendValueEvent(StringDecoder.c(new byte[]{}, ""), conversionData.enabled ? StringDecoder.c(new byte[]{}, "") : StringDecoder.c(new byte[]{}, ""), true);
            TrackingDelegate.getInstance().sendLimitFlag(conversionData.enabled);
            AppUtils.putBoolean(AppHolder.getContext(), StringDecoder.c(new byte[]{}, ""), conversionData.enabled);
        }
        // Set after the comparison, so the next call compares against this body.
        lastOrganic = conversionData.enabled;

        // Writes the flag once per process, even when no change was seen above, for example when
        // the first body has enabled false.
        if (!reportedOnce){
            AppUtils.putBoolean(AppHolder.getContext(), StringDecoder.c(new byte[]{}, ""), conversionData.enabled);
            reportedOnce = true;
        }

        if (isOrganic()) {
            MobclickAgent.onEvent(AppHolder.getContext(), StringDecoder.c(new byte[]{}, ""), StringDecoder.c(new byte[]{}, ""));
        }
    }

    public void setUserId(String uid){
        if (!TextUtils.isEmpty(uid)) {
            userId = uid;
            Log.v(TAG, StringDecoder.c(new byte[]{}, "") + uid);
            TrackingDelegate.getInstance().sendRequest(uid);
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the body's threshold when it is zero or more, else 100. For example, threshold -1 or
     * no body gives 100, and threshold 0 gives 0.
     */
    public float getPercentage(){
        if (conversionData != null && conversionData.threshold >= 0) return conversionData.threshold;
        else return 100;
    }

    /**
     * Acts only before any body has arrived and while debug is on. It reports the fallback state
     * that isOrganic returns.
     */
    public void refreshIfNeeded(){
        if (conversionData == null) {
            if (ActivityTracker.getInstance().debugEnabled){
                boolean organic = isOrganic();
                AnalyticsManager.sendValueEvent(StringDecoder.c(new byte[]{}, ""), organic ? StringDecoder.c(new byte[]{}, "") : StringDecoder.c(new byte[]{}, ""), true);
                TrackingDelegate.getInstance().sendLimitFlag(organic);
            }
        }
    }

    /**
     * True when the attribution SDK returns a non-empty id.
     */
    private boolean hasStoredId(){
        String storedUid = com.appsflyer.AdjustTracker.getAdid();
        Log.v(TAG, StringDecoder.c(new byte[]{}, "") + storedUid);
        return !TextUtils.isEmpty(storedUid);
    }

    /**
     * Checked in order: once a body exists, its last flag wins. If the block list does not allow,
     * the in-memory flag is used, which is false until set. Otherwise the stored preference is
     * read, with hasStoredId as its default.
     */
    public boolean isOrganic(){
        if (conversionData != null) return lastOrganic;
        else if (!BlockList.getInstance().isAllowed()){
            return lastOrganic;
        }
        boolean hasId = hasStoredId();
        return AppUtils.getBoolean(AppHolder.getContext(), StringDecoder.c(new byte[]{}, ""), hasId);
    }
}
