/*
 * Each getter reads one key from DeviceUtils' prefs using the app context. It returns "" or 0 when
 * the key is missing or holds another type.
 */
package app.tracking3;

/** Reads back the login identity that AnalyticsManager stored. */
public class Identity {

    public static String getUid() {
        return DeviceUtils.getString(AppContext.getContext(), PrefKeys.PREF_UID, "");
    }

    public static long getUidLong() {
        return DeviceUtils.getLong(AppContext.getContext(), PrefKeys.PREF_UID_LONG, 0);
    }

    public static String getToken() {
        return DeviceUtils.getString(AppContext.getContext(), PrefKeys.PREF_UID_TOKEN, "");
    }
}
