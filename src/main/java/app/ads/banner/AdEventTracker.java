/*
 * Reports MAX ad events to several analytics sinks. For each event, reportAdEvent first maps the
 * ad's network name through normalizeNetworkName, then sends a revenue event to AnalyticsManager,
 * then calls sendAdEvent to reach AdjustTracker and a tracker found by reflection. For one report
 * type only, it also logs revenue to AppLovinMax as a JSON string. Every method is static, and the
 * only shared state is the log tag. The wrappers call reportAdEvent from their callbacks.
 */
package app.ads.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AdjustTracker;
import com.appsflyer.AppLovinMax;

import java.lang.reflect.InvocationTargetException;

import app.context.AppHolder;
import app.tracking3.AnalyticsManager;
import crypt.StringDecoder;

import org.json.JSONObject;

public class AdEventTracker {
    /**
     * Log tag, used only for the unknown-network error in normalizeNetworkName.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    // Maps a mediation network name to the name used for reporting.
    public static String normalizeNetworkName(String networkName) {
        int index;
        // First stage: switch on the hash, then confirm with equals, since different strings can
        // share a hash. A name whose hash matches a case but whose text differs gets index -1,
        // just like an unmatched hash. Twenty-four names are recognised, as indices 0 to 23. A
        // null name throws NullPointerException at hashCode.
        switch (networkName.hashCode()) {
            case -2118473762:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 7;
                    break;
                }
                index = -1;
                break;
            case -2101398755:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 1;
                    break;
                }
                index = -1;
                break;
            case -2101048242:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 8;
                    break;
                }
                index = -1;
                break;
            case -1911674237:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 16;
                    break;
                }
                index = -1;
                break;
            case -1815097323:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 17;
                    break;
                }
                index = -1;
                break;
            case -1797095055:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 19;
                    break;
                }
                index = -1;
                break;
            case -1721428911:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 22;
                    break;
                }
                index = -1;
                break;
            case -1654014959:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 23;
                    break;
                }
                index = -1;
                break;
            case -1164953351:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 12;
                    break;
                }
                index = -1;
                break;
            case -885611305:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 5;
                    break;
                }
                index = -1;
                break;
            case -795510179:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 13;
                    break;
                }
                index = -1;
                break;
            case -792031545:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 4;
                    break;
                }
                index = -1;
                break;
            case -513187163:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 2;
                    break;
                }
                index = -1;
                break;
            case 2336756:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 10;
                    break;
                }
                index = -1;
                break;
            case 2390490:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 11;
                    break;
                }
                index = -1;
                break;
            case 2424269:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 14;
                    break;
                }
                index = -1;
                break;
            case 2581482:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 18;
                    break;
                }
                index = -1;
                break;
            case 149942051:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 9;
                    break;
                }
                index = -1;
                break;
            case 561774310:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 3;
                    break;
                }
                index = -1;
                break;
            case 822154038:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 6;
                    break;
                }
                index = -1;
                break;
            case 1214795319:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 0;
                    break;
                }
                index = -1;
                break;
            case 1536087374:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 15;
                    break;
                }
                index = -1;
                break;
            case 1553154373:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 20;
                    break;
                }
                index = -1;
                break;
            case 2015979731:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 21;
                    break;
                }
                index = -1;
                break;
            // Any hash not listed, including names of other networks, leaves index at -1.
            default:
                index = -1;
                break;
        }
        // Second stage: each recognised index returns its own reporting name. Splitting the lookup
        // in two keeps the string checks and the results separate.
        switch (index) {
            case 0:
                return StringDecoder.decode(new byte[]{}, "");
            case 1:
                return StringDecoder.decode(new byte[]{}, "");
            case 2:
                return StringDecoder.decode(new byte[]{}, "");
            case 3:
                return StringDecoder.decode(new byte[]{}, "");
            case 4:
                return StringDecoder.decode(new byte[]{}, "");
            case 5:
                return StringDecoder.decode(new byte[]{}, "");
            case 6:
                return StringDecoder.decode(new byte[]{}, "");
            case 7:
                return StringDecoder.decode(new byte[]{}, "");
            case 8:
                return StringDecoder.decode(new byte[]{}, "");
            case 9:
                return StringDecoder.decode(new byte[]{}, "");
            case 10:
                return StringDecoder.decode(new byte[]{}, "");
            case 11:
                return StringDecoder.decode(new byte[]{}, "");
            case 12:
                return StringDecoder.decode(new byte[]{}, "");
            case 13:
                return StringDecoder.decode(new byte[]{}, "");
            case 14:
                return StringDecoder.decode(new byte[]{}, "");
            case 15:
                return StringDecoder.decode(new byte[]{}, "");
            case 16:
                return StringDecoder.decode(new byte[]{}, "");
            case 17:
                return StringDecoder.decode(new byte[]{}, "");
            case 18:
                return StringDecoder.decode(new byte[]{}, "");
            case 19:
                return StringDecoder.decode(new byte[]{}, "");
            case 20:
                return StringDecoder.decode(new byte[]{}, "");
            case 21:
                return StringDecoder.decode(new byte[]{}, "");
            case 22:
                return StringDecoder.decode(new byte[]{}, "");
            case 23:
                return StringDecoder.decode(new byte[]{}, "");
            // Index -1 lands here. The input is logged as unknown and returned unchanged, so an
            // unrecognised network is still reported under its raw name instead of being dropped.
            default:
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + networkName);
                return networkName;
        }
    }

    /**
     * Entry point for callers that hold the ad as Object. Anything that is not a MaxAd throws
     * ClassCastException. A null passes the cast but then fails at getNetworkName inside
     * reportAdEvent.
     */
    public static void reportAdEventUntyped(String type, String eventType, Object ad) {
        reportAdEvent(type, eventType, (MaxAd) ad);
    }

    /**
     * Order of work: normalise the network name, send the revenue event, forward through
     * sendAdEvent, and then do the optional AppLovinMax revenue log. Both the revenue event and
     * sendAdEvent get the same normalised name.
     */
    public static void reportAdEvent(String type, String eventType, MaxAd appLovinAd) {

        // The ad must not be null. Its network name is normalised once and reused by both
        // reporting paths below.
        String networkName = normalizeNetworkName(appLovinAd.getNetworkName());
        // The ad unit id is passed twice, in two separate argument slots, and the normalised
        // network name goes just before the network placement.
        AnalyticsManager.trackRevenueEvent(
                StringDecoder.decode(new byte[]{}, ""),
                eventType,
                appLovinAd.getAdUnitId(),
                StringDecoder.decode(new byte[]{}, ""),
                type,
                appLovinAd.getRevenue(),
                StringDecoder.decode(new byte[]{}, ""),
                appLovinAd.getAdUnitId(),
                networkName,
                appLovinAd.getNetworkPlacement()
        );
        // Runs before the JSON step, so the adjust and reflective reports go out even if building
        // the JSON fails.
        sendAdEvent(eventType, type, networkName);
        try {
            // TextUtils.equals handles a null type without throwing. Only one type value takes
            // this path; every other type skips the AppLovinMax log.
            if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                // The payload carries the event type and the ad's revenue under two keys and is
                // passed on as a string. Any exception from put or logAdRevenue is caught below,
                // so reportAdEvent returns normally.
                JSONObject eventVal = new JSONObject();
                eventVal.put(StringDecoder.decode(new byte[]{}, ""), eventType);
                eventVal.put(StringDecoder.decode(new byte[]{}, ""), appLovinAd.getRevenue());
                AppLovinMax.logAdRevenue(eventVal.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds one action name and sends it to two sinks in turn. A failure in the first is caught
     * and printed, so it never stops the second.
     */
    private static void sendAdEvent(String eventType, String type, String networkName) {
        // Note the argument order: type first, then eventType, the reverse of this method's own
        // parameters.
        logAdEvent(type, eventType);
        // The action name is eventType, a fixed separator and type joined in that order.
        String actionName = eventType + StringDecoder.decode(new byte[]{}, "") + type;
        try {
            AdjustTracker.trackEvent(actionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Forwards the event to an optional tracker that is looked up by reflection.
        try {
            // Passing null to invoke means the target must be a static method taking (Context,
            // String, String). The class and method are looked up again on every event. Any lookup
            // or call failure is printed and swallowed.
            Class.forName(StringDecoder.decode(new byte[]{}, "")).getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class).invoke(null, AppHolder.getContext(), actionName, networkName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the report type first and the event type second.
     */
    private static void logAdEvent(String type, String eventType) {
    }
}
