/*
 * Holds ad unit ids and app credentials for two ad setups as constants, each decoded once when the
 * class is first loaded. AdManager.setupAds reads the three max ids.
 */
package app.ads2;

import crypt.StringDecoder;

public class AdUnitIds {
    public static final String maxBannerUnitId;
    public static final String maxInterstitialUnitId;
    public static final String maxRewardUnitId;
    public static final String toponAppId;
    public static final String toponAppKey;
    public static final String toponBannerUnitId;
    public static final String toponInterstitialUnitId;
    public static final String toponRewardUnitId;

    static {
        // Runs on first access to any field, so all decoding work and any decode failure happen at
        // that moment.
        maxBannerUnitId = StringDecoder.decode(new byte[]{},
                "");
        maxInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
        maxRewardUnitId = StringDecoder.decode(new byte[]{},
                "");
        toponAppId = StringDecoder.decode(new byte[]{}, "");
        toponAppKey = StringDecoder.decode(new byte[]{}, "");
        toponBannerUnitId = StringDecoder.decode(new byte[]{}, "");
        toponInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
        toponRewardUnitId = StringDecoder.decode(new byte[]{},
                "");
    }
}
