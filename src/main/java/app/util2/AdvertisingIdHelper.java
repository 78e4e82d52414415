/*
 * Caches device identifiers in static fields backed by a preference store. The advertising id is
 * read from memory, then from preferences, and otherwise fetched on the shared two-thread IO pool,
 * which stores it for later calls. The Android id is read from preferences or from the system
 * setting and then saved.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import prefs.PreferenceStore;
import result.ResultCallback;

public class AdvertisingIdHelper {
    public static String gaid = "";
    public static String androidId;
    public static String extraIdentity;
    public static String advertisingCache;

    /**
     * Blocking fetch; on any exception gaid keeps its previous value and the listener, if present,
     * gets onFailure with the message.
     */
    public static void fetchGaid(Context context, ResultCallback listener) {
        try {
            gaid = PreferenceStore.getAdvertisingInfo(context).gaid;
            LogHelper.log(16, LogHelper.tag, "Gaid " + gaid);
            PreferenceStore.putString("key_gaid", gaid);
            if (listener != null) {
                listener.onSuccess(gaid);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    public static void fetchGaidAsync(Context context, ResultCallback listener) {
        IoExecutors.ioExecutor.submit(() -> fetchGaid(context, listener));
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            androidId = PreferenceStore.getString("key_androidId", "");
        }
        // Only looked up from the system when both the field and preferences are empty, then saved
        // so later launches reuse it.
        if (TextUtils.isEmpty(androidId)) {
            androidId = (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            PreferenceStore.putString("key_androidId", androidId);
        }
        return androidId;
    }

    /**
     * Synchronized on the class so concurrent callers share one cache; on a cold cache it returns
     * the still-empty value while the async fetch fills gaid later, so callers must handle an
     * empty result on first use.
     */
    public static synchronized String getGaid(Context context) {
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }
        gaid = PreferenceStore.getString("key_gaid", "");
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }

        fetchGaidAsync(context, null);

        return gaid;
    }
}
