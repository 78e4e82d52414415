/*
 * Holds string constants that name ad formats (banner, native, interstitial, video, rewarded) and
 * ad lifecycle events (request, impression, click, revenue, close).
 */
package app.ads.banner;

public class AdEventTypes {
    public static final String BANNER = "banner";
    public static final String NATIVE = "native";
    public static final String INTERSTITIAL = "interstitial";
    public static final String VIDEO = "video";
    public static final String REQUEST = "request";
    public static final String IMPRESSION = "impression";
    public static final String CLICK = "click";
    public static final String REVENUE = "revenue";
    public static final String REWARDED = "rewarded";
    public static final String CLOSE = "close";
}
