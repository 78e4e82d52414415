/*
 * Static wrapper over one SharedPreferences file, named after the package plus a fixed suffix,
 * with typed put and get pairs. Every put commits synchronously, so the caller blocks until the
 * value is written. A null context turns a put into a no-op and makes a get return its default.
 * The JSON helpers put a value into a JSONObject and print any JSONException instead of throwing
 * it.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import crypt.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class SharedPrefs {
    /**
     * Set on first use from whichever context arrives first. Later calls reuse it, whatever
     * context they pass.
     */
    private static SharedPreferences prefs;

    /**
     * synchronized so two threads calling at first use cannot both create the reference.
     */
    private synchronized static SharedPreferences getPrefs(Context context){
        if (prefs == null){
            prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.c(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putInt(Context context, String key, int value){
        if (context == null) return;
        // commit() writes before it returns, which the class-level lint suppression permits. Its
        // boolean result is ignored.
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value){
        if (context == null) return;
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putLong(Context context, String key, long value){
        if (context == null) return;
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value){
        if (context == null) return;
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value){
        if (context == null) return;
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue){
        if (context == null) return defValue;
        return getPrefs(context).getInt(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue){
        if (context == null) return defValue;
        return getPrefs(context).getFloat(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue){
        if (context == null) return defValue;
        return getPrefs(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue){
        if (context == null) return defValue;
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * The default is boxed, so when context is non-null a null defValue is unboxed for the call
     * and throws NullPointerException.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue){
        if (context == null) return defValue;
        return getPrefs(context).getBoolean(key, defValue);
    }

    /**
     * True when the app is built debuggable. Unlike the methods above, it has no null check, so
     * context must be non-null.
     */
    public static boolean isDebug(Context context){
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * JSONObject.put throws for a null key or a non-finite number. The error is printed and the
     * object is left without that key.
     */
    public static void putJsonValue(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonString(JSONObject obj, String key, String value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonBoolean(JSONObject obj, String key, boolean value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonLong(JSONObject obj, String key, long value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonInt(JSONObject obj, String key, int value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A NaN or infinite value makes put throw, so that key is simply not set.
     */
    public static void putJsonDouble(JSONObject obj, String key, double value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
