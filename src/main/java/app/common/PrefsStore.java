/*
 * Wraps one lazily opened, cached SharedPreferences file in static put and get helpers. The file
 * is named from the package name plus a decoded suffix and opened in private mode. Every setter
 * commits synchronously. A null context turns setters into no-ops and makes getters return the
 * caller's default, which lets callers skip their own null checks. A dp-to-pixel conversion helper
 * sits alongside.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import crypt.StringDecoder;

@SuppressLint("ApplySharedPref")
public class PrefsStore {
	private static SharedPreferences prefs;

	/**
	 * Synchronized so that concurrent first calls open the file only once. After the first call,
	 * the cached instance is returned no matter which context is passed.
	 */
	private static synchronized SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[] {}, ""), Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static void putInt(Context context, String key, int value) {
		if (context == null) {
			return;
		}

		// commit writes to disk before returning, so this blocks the calling thread. Each setter
		// below follows the same pattern.
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static void putFloat(Context context, String key, float value) {
		if (context == null) {
			return;
		}

		getPrefs(context).edit().putFloat(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		if (context == null) {
			return;
		}

		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		if (context == null) {
			return;
		}

		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		if (context == null) {
			return;
		}

		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int def) {
		if (context == null) {
			return def;
		}

		return getPrefs(context).getInt(key, def);
	}

	public static float getFloat(Context context, String key, float def) {
		if (context == null) {
			return def;
		}

		return getPrefs(context).getFloat(key, def);
	}

	public static long getLong(Context context, String key, long def) {
		if (context == null) {
			return def;
		}

		return getPrefs(context).getLong(key, def);
	}

	public static String getString(Context context, String key, String def) {
		if (context == null) {
			return def;
		}

		return getPrefs(context).getString(key, def);
	}

	public static Boolean getBoolean(Context context, String key, Boolean def) {
		if (context == null) {
			return def;
		}

		// The contains check lets a missing key return def, which may be null, instead of false.
		// The false fallback is only reached when the key exists, so it never decides the result.
		return getPrefs(context).contains(key) ? Boolean.valueOf(getPrefs(context).getBoolean(key, false)) : def;
	}

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Scales by the display density and rounds to the nearest int; for example, 10 dp at
		// density 2.625 gives 26.25, which rounds to 26 px.
		int px = Math.round(dp * displayMetrics.density);
		return px;
	}

	private static String TAG = StringDecoder.decode(new byte[] {}, "");
}
