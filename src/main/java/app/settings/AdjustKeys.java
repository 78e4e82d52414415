/*
 * Three constant keys, decoded once at class load, used for looking up network and attribution
 * time values.
 */
package app.settings;

import crypt.StringDecoder;

public class AdjustKeys {
    public static final String noOrganicNetworkKey;
    public static final String networkKey;
    public static final String attributionTimeKey;

    static {
        noOrganicNetworkKey = StringDecoder.c(new byte[]{}, "");
        networkKey = StringDecoder.c(new byte[]{}, "");
        attributionTimeKey = StringDecoder.c(new byte[]{}, "");
    }
}
