/*
 * Reads and writes strings in one private SharedPreferences file through the application context,
 * and fetches the Google advertising id.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppHolder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** Prefs without a Context (the app's context from AppHolder) and the Google advertising id. */
public class PreferenceStore {

    public static class AdInfo {
        public String gaid;
    }

    private static SharedPreferences prefs() {
        // Needs AppHolder's context to be set; every get and put goes through this lookup.
        return AppHolder.getContext().getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, yet a following getString already sees the new
        // value.
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /** Blocking: Play services' advertising id; throws when Play services is not there. */
    public static AdInfo getAdvertisingInfo(Context context) throws Exception {
        AdInfo info = new AdInfo();
        // Must run off the main thread, where the Play services client refuses the call.
        info.gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        return info;
    }
}
