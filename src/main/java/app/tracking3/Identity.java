package app.tracking3;

/** Reads back the login identity that AnalyticsManager stored. */
public class Identity {

    public static String getUid() {
        return DeviceUtils.getString5(AppContext.getContext(), PrefKeys.PREF_UID, "");
    }

    public static long getStoredLong() {
        return DeviceUtils.getLong6(AppContext.getContext(), PrefKeys.PREF_UID_LONG, 0);
    }

    public static String getStoredString() {
        return DeviceUtils.getString5(AppContext.getContext(), PrefKeys.PREF_UID_TOKEN, "");
    }
}
