/*
 * Keeps an ordered list of rewarded ad units built from config and chooses which unit to show,
 * falling back to RewardedAdManager when no unit can play. Every unit reports to one internal
 * listener. That listener forwards events to an optional external listener, and its completion
 * callback runs flushPendingShows. applyConfig and applyConfigMaps rebuild the list from JSON or
 * map entries, install one default unit when the input is empty or the build throws, and load
 * every unit when AppConfig is enabled. showRewardedVideo picks a unit in list order, decides
 * whether to reload the whole list, and sets showPending so later completions reload it again.
 */
package app.ads3;

import android.text.TextUtils;
import android.util.Log;

import adunit.AdUnit;
import adunit.AdEventListener;
import networkads.NetworkRewardedAd;
import app.common.AppConfig;
import app.rewarded.RewardedAdManager;
import crypt.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RewardedVideoManager管理激励视频广告
 */
public class RewardedVideoManager {

    /**
     * 单例实现
     */
    private static RewardedVideoManager instance = null;
    /**
     * Lazily created on the first call and reused after that.
     */
    public static RewardedVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardedVideoManager();
        }

        return instance;
    }

    /**
     * 日志tag
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, ""); //$NON-NLS-1$

    /**
     * 视频广告API
     */
    private AdEventListener listener = null;

    /**
     * Receives the events the internal listener forwards; while it is null, those events are
     * dropped.
     */
    private AdEventListener externalListener = null;

    /**
     * List order matters because showRewardedVideo and the fallback both take the first suitable
     * unit.
     */
    private List<AdUnit> adList = null;

    /**
     * Resets the list to one default unit wired to the internal listener; it does not call load,
     * so loading waits for applyConfig or a reload.
     */
    public void init() {
        adList.clear();
        NetworkRewardedAd model = new NetworkRewardedAd(AppConfig.getApplication(), StringDecoder.decode(new byte[]{}, ""));
        model.setListener(listener);
        adList.add(model);
    }

    private RewardedVideoManager() {

        // The list is created before anything else so init and applyConfig can clear it without a
        // null check.
        adList = new ArrayList<>();

        // 创建如下视频广告对应的EventListener，对事件进行处理
        listener = new AdEventListener() {

            @Override
            public void onLoaded(AdUnit ad) {
                // The external listener is looked up when each event arrives, so one set after the
                // units were built still receives events.
                if (getListener() != null) {
                    getListener().onLoaded(ad);
                }
            }

            @Override
            public void onShown(AdUnit ad) {
                if (getListener() != null) {
                    getListener().onShown(ad);
                }
            }

            @Override
            public void onClosed(AdUnit ad) {
                if (getListener() != null) {
                    getListener().onClosed(ad);
                }
            }

            @Override
            public void onCompleted(AdUnit ad) {
                if (getListener() != null) {
                    getListener().onCompleted(ad);
                }

                // Completion is where the reload requested by the last showRewardedVideo call
                // takes effect.
                flushPendingShows();
            }
        };
    }

    public void setListener(AdEventListener listener) {
        this.externalListener = listener;
    }

    public AdEventListener getListener() {
        return this.externalListener;
    }

    private boolean isSdkReady() {
        return AppConfig.isEnabled();
    }

    /**
     * Clears and rebuilds the list, skipping entries whose id differs from the expected decoded
     * id. A config with no matching entry leaves the list empty, while empty or null input gets
     * one default unit.
     */
    public void applyConfig(JSONArray config) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            if (config != null && config.length() > 0) {
                adList.clear();
                for (int i = 0; i < config.length(); i++) {
                    // A non-object entry gives null here; the resulting exception is caught by the
                    // inner catch and that entry keeps its defaults.
                    final JSONObject obj = config.optJSONObject(i);
                    String id = StringDecoder.decode(new byte[]{}, "");
                    int priority = -1;
                    int loop = -1;
                    try {
                        Object idObj = obj.opt(StringDecoder.decode(new byte[]{}, "")); //$NON-NLS-1$
                        if (idObj != null) {
                            id = idObj.toString();
                        }
                        Object priorityObj = obj.opt(StringDecoder.decode(new byte[]{}, "")); //$NON-NLS-1$
                        if (priorityObj != null) {
                            String priorityText = priorityObj.toString();
                            try {
                                // For example, a priority of "2.9" becomes 2, and a non-numeric
                                // value keeps -1, which setPriority then receives.
                                priority = (int) Double.parseDouble(priorityText);
                            } catch (Exception e) {
                                // 解析失败时保持-1
                            }
                        }
                        Object loopObj = obj.opt(StringDecoder.decode(new byte[]{}, "")); //$NON-NLS-1$
                        if (loopObj != null) {
                            String loopText = loopObj.toString();
                            try {
                                loop = (int) Double.parseDouble(loopText);
                            } catch (Exception e) {
                                // 解析失败时保持-1
                            }
                        }

                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id + StringDecoder.decode(new byte[]{}, "") + priority + StringDecoder.decode(new byte[]{}, "") + loop);
                    } catch (Exception e) {

                    }

                    if (TextUtils.equals(id, StringDecoder.decode(new byte[]{}, ""))) {
                        AdUnit model = new NetworkRewardedAd(AppConfig.getApplication(), id);
                        model.setPriority(priority);
                        model.setLoopCount(loop);
                        model.setListener(listener);
                        adList.add(model);
                    }
                }
            } else {
                adList.clear();
                NetworkRewardedAd model = new NetworkRewardedAd(AppConfig.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                model.setListener(listener);
                adList.add(model);
            }
        } catch (Exception e) {
            // Any exception that escapes the loop discards the partial list and installs the
            // single default unit.
            adList.clear();
            NetworkRewardedAd model = new NetworkRewardedAd(AppConfig.getApplication(), StringDecoder.decode(new byte[]{}, ""));
            model.setListener(listener);
            adList.add(model);
        }

        // 广告配置更新后，通知SDK加载广告
        if (isSdkReady()) {
            if (adList != null && adList.size() > 0) {
                for (int i = 0; i < adList.size(); i++) {
                    // Loads every unit in list order, including the default unit when it is the
                    // only one.
                    adList.get(i).load();
                }
            }
        }
    }

    /**
     * Same rebuild as applyConfig, but from maps. The id is cast directly, so a non-String id
     * throws inside the inner try; the initial id is kept and priority and loop stay -1.
     */
    public void applyConfigMaps(List<Map<String,Object>> config) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            if (config != null && config.size() > 0) {
                adList.clear();
                for (int i = 0; i < config.size(); i++) {
                    final Map<String, Object> obj = config.get(i);
                    String id = StringDecoder.decode(new byte[]{}, ""); //$NON-NLS-1$
                    int priority = -1;
                    int loop = -1;
                    try {
                        id = (String) obj.get(StringDecoder.decode(new byte[]{}, "")); //$NON-NLS-1$
                        Object priorityObj = obj.get(StringDecoder.decode(new byte[]{}, "")); //$NON-NLS-1$
                        if (priorityObj != null) {
                            String priorityText = priorityObj.toString();
                            try {
                                priority = (int) Double.parseDouble(priorityText);
                            } catch (Exception e) {
                                // 解析失败时保持-1
                            }
                        }
                        Object loopObj = obj.get(StringDecoder.decode(new byte[]{94, 14, 92, 65, 109, 86, 93, 20, 93, 69}, "")); //$NON-NLS-1$
                        if (loopObj != null) {
                            String loopText = loopObj.toString();
                            try {
                                loop = (int) Double.parseDouble(loopText);
                            } catch (Exception e) {
                                // 解析失败时保持-1
                            }
                        }

                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id + StringDecoder.decode(new byte[]{}, "") + priority + StringDecoder.decode(new byte[]{}, "") + loop);
                    } catch (Exception e) {

                    }

                    // A null id, from a missing key, does not match the expected id, so that entry
                    // is skipped.
                    if (TextUtils.equals(id, StringDecoder.decode(new byte[]{}, ""))) {
                        AdUnit model = new NetworkRewardedAd(AppConfig.getApplication(), id);
                        model.setPriority(priority);
                        model.setLoopCount(loop);
                        model.setListener(listener);
                        adList.add(model);
                    }
                }
            } else {
                adList.clear();
                NetworkRewardedAd model = new NetworkRewardedAd(AppConfig.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                model.setListener(listener);
                adList.add(model);
            }
        } catch (Exception e) {
            adList.clear();
            NetworkRewardedAd model = new NetworkRewardedAd(AppConfig.getApplication(), StringDecoder.decode(new byte[]{}, ""));
            model.setListener(listener);
            adList.add(model);
        }

        // 广告配置更新后，通知SDK加载广告
        if (isSdkReady()) {
            if (adList != null && adList.size() > 0) {
                for (int i = 0; i < adList.size(); i++) {
                    adList.get(i).load();
                }
            }
        }
    }

    /**
     * 视频是否准备好
     * ad Unit ID为预留参数，实际不会使用
     */
    public boolean hasRewardedVideo(String id) {
        // Stops at the first ready unit; if no unit is ready, the result of RewardedAdManager's
        // checkOrLoadRewarded becomes the answer.
        boolean hasAd = false;
        if (adList != null && adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                hasAd = adList.get(i).isReady();
                if (hasAd) {
                    break;
                }
            }
        }
        if (!hasAd) {
            hasAd = RewardedAdManager.getInstance().checkOrLoadRewarded();
        }

        return hasAd;
    }

    /**
     * Fallback视频展示逻辑
     */
    private void showOnFallback(String id) {
        // Ignores canShow limits and shows the first unit that is ready; RewardedAdManager is
        // tried only when no unit is ready.
        boolean hasAd = false;
        if (adList != null && adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                AdUnit model = adList.get(i);
                if (model.isReady()) {
                    model.show(id);
                    hasAd = true;
                    break;
                }
            }
        }

        if (!hasAd) {
            RewardedAdManager.getInstance().showRewardedAd();
        }
    }

    /**
     * 标记后，在广告完成回调时重新加载全部广告
     */
    private boolean showPending = false;
    private void flushPendingShows() {
        // Runs on every completion, and while showPending stays true each completion reloads all
        // units.
        if (showPending) {
            if (adList != null && adList.size() > 0) {
                for (int i = 0; i < adList.size(); i++) {
                    AdUnit model = adList.get(i);
                    model.reload();
                }
            }
        }
    }

    /**
     * 展示视频广告
     */
    public void showRewardedVideo(String id) {
        boolean showedAd = false;
        boolean reloadAll = true; // 展示后是否重新加载全部广告
        if (adList != null && adList.size() > 0) {
            // With a single unit no limit is checked: it plays if ready, and reloadAll stays true,
            // so the list is reloaded afterwards.
            if (adList.size() == 1) {
                reloadAll = true;
                AdUnit model = adList.get(0);
                if (model.isReady()) {
                    model.show(id);
                    showedAd = true;
                }
            } else {
                reloadAll = false;
                for (int i = 0; i < adList.size(); i++) {
                    AdUnit model = adList.get(i);
                    // The first unit that passes canShow is shown. reloadAll becomes true here
                    // only if that unit reports its last show and is also the final entry. For
                    // example, with three units where unit 0 is limited and unit 1 shows on its
                    // last show, reloadAll stays false.
                    if (model.canShow()) {
                        if (model.isLastShow()) {
                            if (i == (adList.size() - 1)) {
                                reloadAll = true;
                            }
                        }
                        model.show(id);
                        showedAd = true;
                        break;
                    } else {
                        // A unit that cannot show and is not limited forces a full reload, while a
                        // limited unit does so only when it is the final entry.
                        if (!model.isLimited()) {
                            reloadAll = true;
                        }
                        else {
                            if (i == (adList.size() - 1)) {
                                reloadAll = true;
                            }
                        }
                    }
                }
            }
        } else {
            // An empty list skips the fallback and the reload bookkeeping, so showPending keeps
            // its earlier value.
            RewardedAdManager.getInstance().showRewardedAd();
            return;
        }

        if (!showedAd) {
            // Fallback can still show a unit that failed canShow but is ready.
            showOnFallback(id);
        }

        // showPending reflects only the latest call, so completions reload only when this call
        // chose a full reload.
        showPending = false;
        if (reloadAll) {
            showPending = true;
            // 预加载
            if (adList != null && adList.size() > 0) {
                // Reloads in advance so the next call finds units ready; showPending repeats the
                // reload on the next completion.
                for (int i = 0; i < adList.size(); i++) {
                    AdUnit model = adList.get(i);
                    model.reload();
                }
            }
        }
    }
}
