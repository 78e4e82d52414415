/*
 * Keeps an ordered list of rewarded ad units, built from a JSON array or from a list of maps, and
 * shows from that list as a waterfall. When no unit in the list can show, it falls back to
 * RewardedAdManager. Every unit shares one inner listener that forwards events to the current
 * outer listener and, on close, preloads the units again if the last show asked for that. init and
 * the two loaders replace the list, while hasRewardedVideo and showRewardedVideo walk it in order,
 * so entry order sets priority.
 */
package app.ads2;

import android.text.TextUtils;
import android.util.Log;

import app.context.AppHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import core.AdEventListener;
import core.AdUnit;
import crypt.StringDecoder;
import network.NetworkAd;
import network.NetworkAdVariant;

public class RewardedVideoManager {
    private final String            TAG                     = StringDecoder.decode(new byte[]{},
                                                               "");

    /**
     * Created on the first getInstance call.
     */
    private static RewardedVideoManager     instance;

    private List<AdUnit>                ads                     = null;
    /**
     * Set by showRewardedVideo when it decided the units need preloading; preloadAds does nothing
     * unless it is true.
     */
    private boolean                     preloadPending          = false;
    private AdEventListener             listener;
    /**
     * Calls getListener at each event rather than keeping a reference, so a listener set after the
     * units were built still receives their events.
     */
    private AdEventListener             adListener = new AdEventListener(){

        @Override
        public void onAdLoaded(AdUnit ad) {
            if (getListener() != null) {
                getListener().onAdLoaded(ad);
            }
        }

        @Override
        public void onAdShown(AdUnit ad) {
            if (getListener() != null) {
                getListener().onAdShown(ad);
            }
        }

        @Override
        public void onAdRewarded(AdUnit ad) {
            if (getListener() != null) {
                getListener().onAdRewarded(ad);
            }
        }

        @Override
        public void onAdClosed(AdUnit ad) {
            if (getListener() != null) {
                getListener().onAdClosed(ad);
            }

            // Runs after the outer callback and preloads again only when the last show set
            // preloadPending.
            preloadAds();
        }

        @Override
        public void onAdClicked(AdUnit ad) {
            if (getListener() != null) {
                getListener().onAdClicked(ad);
            }
        }

    };

    private RewardedVideoManager() {
        ads = new ArrayList<>();
    }

    public static RewardedVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardedVideoManager();
        }
        return instance;
    }

    /**
     * Replaces the list with one default unit and does not load it.
     */
    public void init() {
        ads.clear();
        AdUnit ad = new NetworkAd(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
        ad.setEventListener(adListener);
        ads.add(ad);
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public AdEventListener getListener() {
        return this.listener;
    }

    private boolean isEnabled() {
        return AppHolder.hasContext();
    }

    /**
     * Rebuilds the list in array order, then loads every unit if an application context is
     * available.
     */
    public void loadAdsFromJson(JSONArray json) {
        Log.v(TAG, StringDecoder.decode(new byte[]{},
                                                       ""));

        try {
            // A null or empty array gives the same single default unit as init.
            if (json == null || json.length() <= 0) {
                ads.clear();
                AdUnit ad = new NetworkAd(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                ad.setEventListener(adListener);
                ads.add(ad);
            } else {
                ads.clear();
                for (int i = 0; i < json.length(); i++) {
                    // optJSONObject yields null for an entry that is not an object; the opt call
                    // below then throws inside the inner try, and that entry keeps the default
                    // name and -1 values.
                    JSONObject obj  = json.optJSONObject(i);
                    String     name = StringDecoder.decode(new byte[]{}, "");
                    int        rate = -1;
                    int        loopCount = -1;

                    try {
                        name = (String)obj.opt(StringDecoder.decode(new byte[]{}, ""));
                        Object temp = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (temp != null) {
                            String value = temp.toString();
                            try {
                                // Parsing through double accepts numeric strings with decimals and
                                // truncates them, so a value of "2.7" gives 2.
                                rate = (int)Double.parseDouble(value);
                            } catch (Exception ignored) {
                                // an unparsable rate stays -1
                            }
                        }

                        temp = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (temp != null) {
                            String value = temp.toString();
                            try {
                                loopCount = (int)Double.parseDouble(value);
                            } catch (Exception ignored) {
                                // an unparsable count stays -1
                            }
                        }

                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + rate + StringDecoder.decode(new byte[]{}, "") + loopCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the second name selects NetworkAdVariant; the first name and any other
                    // name both produce a NetworkAd.
                    if (TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                        AdUnit ad = new NetworkAd(AppHolder.getContext(), name);
                        ad.setRate(rate);
                        ad.setLoopCount(loopCount);
                        ad.setEventListener(adListener);
                        ads.add(ad);
                    } else if (TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                        AdUnit ad = new NetworkAdVariant(AppHolder.getContext(), name);
                        ad.setRate(rate);
                        ad.setLoopCount(loopCount);
                        ad.setEventListener(adListener);
                        ads.add(ad);
                    } else {
                        AdUnit ad = new NetworkAd(AppHolder.getContext(), name);
                        ad.setRate(rate);
                        ad.setLoopCount(loopCount);
                        ad.setEventListener(adListener);
                        ads.add(ad);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while building the list discards the partial list and leaves only the
            // default unit.
            ads.clear();
            AdUnit ad = new NetworkAd(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            ad.setEventListener(adListener);
            ads.add(ad);
        }

        // The list is rebuilt even without a context; only the load calls are skipped.
        if (! isEnabled())
            return;

        if (ads == null || ads.size() <= 0)
            return;

        for (int i=0; i<ads.size(); i++) {
            AdUnit ad = ads.get(i);
            ad.load();
        }
    }

    /**
     * Same as loadAdsFromJson, but it reads each entry with Map.get. A null map entry throws
     * inside the inner try and falls back to the default name.
     */
    public void loadAdsFromList(List<Map<String,Object>> list) {
        Log.v(TAG, StringDecoder.decode(new byte[]{},""));

        try {
            if (list == null || list.size() <= 0) {
                ads.clear();
                AdUnit ad = new NetworkAd(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                ad.setEventListener(adListener);
                ads.add(ad);
            } else {
                ads.clear();
                for (int i = 0; i < list.size(); i++) {
                    Map<String,Object> obj = list.get(i);
                    String     name = StringDecoder.decode(new byte[]{}, "");
                    int        rate = -1;
                    int        loopCount = -1;

                    try {
                        name = (String)obj.get(StringDecoder.decode(new byte[]{}, ""));
                        Object temp = obj.get(StringDecoder.decode(new byte[]{}, ""));
                        if (temp != null) {
                            String value = temp.toString();
                            try {
                                rate = (int)Double.parseDouble(value);
                            } catch (Exception ignored) {
                                // an unparsable rate stays -1
                            }
                        }

                        temp = obj.get(StringDecoder.decode(new byte[]{}, ""));
                        if (temp != null) {
                            String value = temp.toString();
                            try {
                                loopCount = (int)Double.parseDouble(value);
                            } catch (Exception ignored) {
                                // an unparsable count stays -1
                            }
                        }

                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + rate + StringDecoder.decode(new byte[]{}, "") + loopCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                        AdUnit ad = new NetworkAd(AppHolder.getContext(), name);
                        ad.setRate(rate);
                        ad.setLoopCount(loopCount);
                        ad.setEventListener(adListener);
                        ads.add(ad);
                    } else if (TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                        AdUnit ad = new NetworkAdVariant(AppHolder.getContext(), name);
                        ad.setRate(rate);
                        ad.setLoopCount(loopCount);
                        ad.setEventListener(adListener);
                        ads.add(ad);
                    } else {
                        AdUnit ad = new NetworkAd(AppHolder.getContext(), name);
                        ad.setRate(rate);
                        ad.setLoopCount(loopCount);
                        ad.setEventListener(adListener);
                        ads.add(ad);
                    }
                }
            }
        } catch (Exception e) {
            ads.clear();
            AdUnit ad = new NetworkAd(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            ad.setEventListener(adListener);
            ads.add(ad);
        }

        if (!isEnabled()) {
            return;
        }

        if (ads == null || ads.size() <= 0) {
            return;
        }

        for (int i=0; i<ads.size(); i++) {
            ads.get(i).load();
        }
    }

    /**
     * Any ready unit in the list is enough; when no unit is ready, the answer comes from
     * RewardedAdManager for this placement.
     */
    public boolean hasRewardedVideo(String placement) {
        boolean res = false;

        if (ads != null && ads.size() > 0) {
            for (int i=0; i<ads.size(); i++) {
                // The or keeps the result true once it has been set, so later units that are not
                // ready cannot clear it.
                if (ads.get(i).isReady() || res) {
                    res = true;
                }
            }
        }
        if (!res) {
            res = RewardedAdManager.getInstance().hasRewardedVideo(placement);
        }

        return res;
    }

    /**
     * Used when the waterfall found no unit whose canShow holds. It takes the first unit that
     * isReady instead, and otherwise hands the placement to RewardedAdManager.
     */
    private void showFallbackRewardedVideo(String placement) {
        boolean shown = false;

        if (ads != null && ads.size() > 0) {
            for (int i=0; i<ads.size(); i++)
            {
                AdUnit ad = ads.get(i);
                if (ad.isReady()) {
                    ad.show(placement);
                    shown = true;
                    break;
                }
            }
        }

        if (!shown) {
            RewardedAdManager.getInstance().showRewardedVideo(placement);
        }
    }

    private void preloadAds() {
        if (! preloadPending)
            return;

        if (ads == null || ads.size() <= 0)
            return;

        for (int i=0; i<ads.size(); i++)
        {
            AdUnit ad = ads.get(i);
            ad.preload();
        }
    }

    /**
     * With several units it shows the first one whose canShow holds, in list order. With a single
     * unit it shows that unit if it is ready. If nothing was shown, it tries the fallback, and
     * then it decides whether every unit should preload.
     */
    public void showRewardedVideo(String placement) {
        if (ads != null && ads.size() > 0) {
            boolean preload = false;
            int size  = ads.size();
            boolean show  = false;

            if (size != 1) {
                for (int i=0; i<size; i++) {
                    AdUnit ad = ads.get(i);
                    if (ad.canShow()) {
                        // Preloading after a show happens only when the unit shown is the last in
                        // the list and reports that it needs it; for example, with three units
                        // where the first is limited and the second shows, preload stays false.
                        if (ad.needsPreload() && i == (size - 1)) {
                            preload = true;
                        }

                        ad.show(placement);
                        show = true;
                        break;
                    } else {
                        // A skipped unit that is not limited asks for preloading. A limited one
                        // asks for it only when it is the last unit, so a pass in which no unit
                        // shows always ends with preload true.
                        if (! ad.isLimited()) {
                            preload = true;
                        } else if (i == (size - 1)) {
                            preload = true;
                        }
                    }
                }
            } else {
                AdUnit ad = ads.get(0);
                if (ad.isReady()) {
                    show = true;
                    ad.show(placement);
                }

                // With one unit, preloading is requested whether or not the show happened.
                preload = true;
            }

            if (! show) {
                showFallbackRewardedVideo(placement);
            }

            // Cleared on every show with a non-empty list, so a close only triggers preloadAds
            // when this show requested it.
            preloadPending = false;
            if (preload) {
                preloadPending = true;

                for (int i=0; i<ads.size(); i++) {
                    ads.get(i).preload();
                }
            }
        } else {
            // An empty list sends the request straight to RewardedAdManager, with no preloading.
            RewardedAdManager.getInstance().showRewardedVideo(placement);
        }
    }

}
