/*
 * Thin static wrappers the tracking classes use over SharedPrefs, the clock, HTTP and AppUtils.
 * The reads return the given default, instead of throwing, when the key holds a value of another
 * type.
 */
package app.tracking3;

import android.content.Context;

import app.context.SharedPrefs;
import app.util.AppUtils;

/** Prefs, time and HTTP helpers of the trackers; every value lives in the one SharedPrefs store. */
public class DeviceUtils {

    public static void putLong(Context context, String key, long value) {
        SharedPrefs.putLong(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        SharedPrefs.putString(context, key, value);
    }

    /**
     * A ClassCastException, thrown when the key holds a value of another type, returns def
     * instead.
     */
    public static long getLong(Context context, String key, long def) {
        try {
            return SharedPrefs.getLong(context, key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static String getString(Context context, String key, String def) {
        try {
            return SharedPrefs.getString(context, key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /**
     * Config strings come from the same prefs store as every other string; there is no separate
     * config source.
     */
    public static String getConfigString(Context context, String key, String def) {
        return getString(context, key, def);
    }

    /**
     * Milliseconds are divided by 1000 and cast to int, so any fraction of a second is dropped;
     * for example, 1999 ms gives 1.
     */
    public static int getCurrentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static String httpPost(String url, String body) {
        return remote.HttpUtils.post(url, body);
    }

    /**
     * Removes every whitespace character; null gives "".
     */
    public static String trimSpaces(String text) {
        return AppUtils.cleanSpaces(text);
    }

    public static String getNetworkName(Context context) {
        return AppUtils.getNetworkName(context);
    }
}
