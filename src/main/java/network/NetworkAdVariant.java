/*
 * Subclass that adds nothing: construction, SDK listener, load, show and readiness all come from
 * NetworkAd under the name given.
 */
package network;

import android.content.Context;

/**
 * The unit made for the network's second name; it plays like NetworkAd.
 */
public class NetworkAdVariant extends NetworkAd {

    public NetworkAdVariant(Context context, String networkName) {
        super(context, networkName);
    }
}
