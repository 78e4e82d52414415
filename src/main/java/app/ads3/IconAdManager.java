/*
 * Holds up to two icon-ad cap objects, an OkSpinIconCap and a FlatAdsIconCap, which are built from
 * a JSON config array. Show, hide and load calls go on to the SpinManager, InteractiveAds and
 * RewardedAdManager singletons. init registers listeners on SpinManager and InteractiveAds, and
 * the only callbacks that act record a show on the matching cap. applyConfig creates a cap when an
 * entry's id matches that cap's expected id, then loads the caps if AppConfig reports enabled. The
 * okSpin and flatAds show methods check the cap's canShow first, but a cap that was never created
 * imposes no limit.
 */
package app.ads3;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.context.FlatAdsIconCap;
import app.ads.context.OkSpinIconCap;
import app.common.AppConfig;
import app.rewarded.RewardedAdManager;
import ads.interactive.AdEventListener;
import ads.interactive.InteractiveAds;
import spin.sdk.SpinCallback;
import spin.sdk.SpinManager;
import crypt.StringDecoder;
import errors.AdError2;

/**
 * IconAdManager管理图标广告
 */
public class IconAdManager {

    /**
     * 单例实现
     */
    private static final IconAdManager INSTANCE = new IconAdManager();
    /**
     * Created eagerly when the class loads, so every caller shares one instance and the same two
     * cap fields.
     */
    public static IconAdManager getInstance() {return INSTANCE;}

    /**
     * 日志tag
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, ""); //$NON-NLS-1$

    /**
     * 图标广告
     */
    private OkSpinIconCap interactiveIcon = null;

    /**
     * Set only by applyConfig and null until a config entry matches; while null, the flatAds show
     * path is not gated.
     */
    private FlatAdsIconCap flatIcon = null;

    /**
     * Loading after config waits on AppConfig.isEnabled and not on an SDK init callback;
     * onInitSuccess below is empty.
     */
    private boolean isSdkReady() {
        return AppConfig.isEnabled();
    }

    /**
     * recordShow is called only from these two listeners, so a cap's show tracking depends on init
     * having run.
     */
    public void init() {
        SpinManager.getInstance().setListener(new SpinCallback() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailed(com.spin.ok.gp.utils.Error error) {

            }

            @Override
            public void onIconReady(String placementID) {

            }

            @Override
            public void onIconShowFailed(String placementID, com.spin.ok.gp.utils.Error err) {

            }

            @Override
            public void onIconClick(String placementID) {

            }

            @Override
            public void onIconLoadFailed(String placementId, com.spin.ok.gp.utils.Error errorCode) {

            }

            @Override
            public void onInteractiveOpen(String placementID) {
                // Any interactive open counts as a show on the interactiveIcon cap, whatever
                // placementID opened.
                if (interactiveIcon !=null) {
                    interactiveIcon.recordShow();
                }
            }

            @Override
            public void onInteractiveOpenFailed(String placementID, com.spin.ok.gp.utils.Error errorCode) {

            }

            @Override
            public void onInteractiveClose(String placementID) {

            }

            @Override
            public void onOfferWallOpen(String placementID) {

            }

            @Override
            public void onOfferWallOpenFailed(String placementID, com.spin.ok.gp.utils.Error errorCode) {

            }

            @Override
            public void onOfferWallClose(String placementID) {

            }
        });

        InteractiveAds.getInstance().setEventListener(new AdEventListener() {
            @Override
            public void onAdReady(String id) {

            }

            @Override
            public void onAdShown(String id) {

            }

            @Override
            public void onAdClicked(String id) {
                // The flat cap records a show on click, and onAdShown leaves it untouched.
                if (flatIcon != null) {
                    flatIcon.recordShow();
                }
            }

            @Override
            public void onAdClosed(String id) {

            }

            @Override
            public void onAdFailed(AdError2 adError, String id) {

            }
        });
    }

    /**
     * Reads id, priority and type from each entry and builds a cap when the id equals one of the
     * two decoded ids, so a later matching entry replaces an earlier cap. Null or empty input
     * keeps existing caps and still reaches the load step.
     */
    public void applyConfig(JSONArray iconAdConfig) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (iconAdConfig != null && iconAdConfig.length() > 0) {
            for (int i = 0; i < iconAdConfig.length(); i++) {
                // optJSONObject returns null for a non-object entry, so obj.opt throws; the outer
                // catch swallows it and the default id goes to the match check.
                final JSONObject obj = iconAdConfig.optJSONObject(i);
                String id = StringDecoder.decode(new byte[]{}, "");
                int type = -1;
                int priority = -1;
                try {
                    Object idObj = obj.opt(StringDecoder.decode(new byte[]{}, "")); //$NON-NLS-1$
                    if (idObj != null) {
                        id = idObj.toString();
                    }
                    Object priorityObj = obj.opt(StringDecoder.decode(new byte[]{}, "")); //$NON-NLS-1$
                    if (priorityObj != null) {
                        String priorityText = priorityObj.toString();
                        try {
                            // Parsing as a double accepts numbers sent as strings or with
                            // decimals: "3.7" and 3.0 both truncate to 3, and an unparsable value
                            // keeps -1.
                            priority = (int) Double.parseDouble(priorityText);
                        } catch (Exception e) {
                            // 解析失败时保持-1
                        }
                    }
                    Object typeObj = obj.opt(StringDecoder.decode(new byte[]{}, "")); //$NON-NLS-1$
                    if (typeObj != null) {
                        String typeText = typeObj.toString();
                        try {
                            type = (int) Double.parseDouble(typeText);
                        } catch (Exception e) {
                            // 解析失败时保持-1
                        }
                    }

                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id + StringDecoder.decode(new byte[]{}, "") + priority
                            + StringDecoder.decode(new byte[]{}, "") + type);
                } catch (Exception e) {

                }

                // A fresh cap object is built on each match, so any state the previous object held
                // is discarded.
                if (TextUtils.equals(id, StringDecoder.decode(new byte[]{}, ""))) {
                    interactiveIcon = new OkSpinIconCap(AppConfig.getApplication(), id);
                    interactiveIcon.setPriority(priority);
                    interactiveIcon.setType(type);
                } else if (TextUtils.equals(id, StringDecoder.decode(new byte[]{}, ""))) {
                    flatIcon = new FlatAdsIconCap(AppConfig.getApplication(), id);
                    flatIcon.setPriority(priority);
                    flatIcon.setType(type);
                }
            }
        }

        // 广告配置更新后，通知SDK加载广告
        if (isSdkReady()) {
            // Both caps are loaded, including one left over from an earlier call that this config
            // did not match.
            if (interactiveIcon != null) {
                interactiveIcon.load();
            }
            if (flatIcon != null) {
                flatIcon.load();
            }
        }
    }

    public void adFlyShowIconAd(String placement, int w,int h,int x,int y,boolean useCached) {
        // Passes straight through to RewardedAdManager with no cap check.
        RewardedAdManager.getInstance().showAd(placement, w,h,x,y,useCached);
    }

    public void adFlyHideIconAd(String placement) {
        RewardedAdManager.getInstance().hideAd(placement);
    }

    public void okSpinLoadIconAd(String placement) {
        SpinManager.getInstance().loadIcon(placement);
    }

    public boolean okSpinIsIconReady(String placement) {
        return SpinManager.getInstance().isIconReady(placement);
    }

    public void okSpinShowIconAd(String placement,int w,int h,int x,int y) {
        // The display is skipped only when an interactive cap exists and refuses; with no cap it
        // always proceeds.
        if (interactiveIcon!= null && !interactiveIcon.canShow()) {
            return;
        }

        SpinManager.getInstance().displayIcon(placement,w,h,x,y);
    }

    public void okSpinHideIconAd(String placement) {
        SpinManager.getInstance().hideIcon(placement);
    }

    public boolean okSpinIsInteractiveReady(String placementId) {
        return SpinManager.getInstance().isInteractiveReady(placementId);
    }

    public void okSpinOpenInteractive(String placementId) {
        // Uses the same cap as icon display, and a successful open later records its show through
        // onInteractiveOpen.
        if (interactiveIcon!= null && !interactiveIcon.canShow()) {
            return;
        }

        SpinManager.getInstance().openInteractive(placementId);
    }


    public void flatAdsShowIconAd(String placement,int w,int h, int x, int y) {
        // Gated the same way by the flat cap, whose show is recorded only when the ad is clicked.
        if (flatIcon!= null && !flatIcon.canShow()) {
            return;
        }

        InteractiveAds.getInstance().showAd(placement,w,h,x,y);
    }

    public void flatAdsHideIconAd(String placementId) {
        InteractiveAds.getInstance().hideAd(placementId);
    }
}
