/*
 * Stand-in for Play services' advertising id client (not served by Maven Central). There are no Play services
 * here, so it always throws, as the real client does when the service is missing.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Never returns an Info, unlike the real client when Play services are present.
        throw new IOException("no Play services on this device");
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
