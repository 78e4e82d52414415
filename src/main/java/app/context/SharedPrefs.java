/*
 * Wraps one private SharedPreferences file and adds package-manager lookups for the debug flag,
 * the version code and manifest meta-data. Every put and get takes a Context. When that Context is
 * null, a put does nothing and a get returns the caller's default. Otherwise the call goes through
 * getPrefs, which opens the file on first use and caches it in a static field. Each put builds its
 * own editor, stores one key and commits, so the caller blocks until that value is written to
 * disk.
 */
package app.context;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import crypt.StringDecoder;

@SuppressLint("ApplySharedPref")
public class SharedPrefs {
    /**
     * Set by the first getPrefs call with a non-null Context; later calls reuse it whatever
     * Context they pass.
     */
    private static SharedPreferences prefs;

    // Preferences file is named after the package plus an encoded suffix.
    private static synchronized SharedPreferences getPrefs(Context context) {
        // getPrefs is synchronized on the class, so threads racing through this check still open
        // and assign the file only once.
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }
    public static void putInt(Context context, String key, int value) {
        if (context == null) return;
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // commit writes synchronously and returns a success flag, which is ignored here; the
        // class-level ApplySharedPref suppression covers this use of commit.
        editor.putInt(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null) return;
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putFloat(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) return;
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) return;
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        // A null context yields def without opening the file; if the key holds a value of another
        // type, SharedPreferences.getInt throws ClassCastException.
        if (context == null) return def;
        return getPrefs(context).getInt(key, def);
    }

    public static float getFloat(Context context, String key, float def) {
        if (context == null) return def;
        return getPrefs(context).getFloat(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        if (context == null) return def;
        return getPrefs(context).getLong(key, def);
    }

    public static String getString(Context context, String key, String def) {
        if (context == null) return def;
        return getPrefs(context).getString(key, def);
    }

    public static Boolean getBoolean(Context context, String key, Boolean def) {
        if (context == null) return def;
        // def is unboxed for the platform call and the primitive result is boxed back into a
        // Boolean.
        return getPrefs(context).getBoolean(key, def);
    }

    public static boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags, so the result follows the
        // installed build's debuggable setting, not any stored preference.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getVersionCode(Context context) {
        // API 28 and above read getLongVersionCode and older levels read the int versionCode; both
        // pass through String.valueOf and parseInt, so a long code above Integer.MAX_VALUE makes
        // parseInt throw NumberFormatException.
        return Build.VERSION.SDK_INT >= 28 ? Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode())) : Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Looks up the app's own package with no flags; on NameNotFoundException the stack
            // trace is printed and null is returned.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed for metaData to be filled in; any exception here, including
            // one from a null metaData bundle, falls through to the empty-string return.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            // Bundle.getString returns null for an absent key, so callers can receive either null
            // or the empty string.
            return aBundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
