package app.common;

import android.util.Log;

public class DebugLog {
	private static boolean debugEnabled;

	public static void setDebug(boolean debug) {
		debugEnabled = debug;
	}

	public static boolean isDebug() {
		return debugEnabled;
	}

	/**
	 * 详细日志
	 * @param tag       绑定key
	 * @param message   日志内容
	 */
	public static void v(String tag, String message) {
		if (debugEnabled) {
			Log.d(tag, message);
		}
	}

	/**
	 * 调试日志
	 * @param tag       绑定key
	 * @param message   日志内容
	 */
	public static void d(String tag, String message) {
		if (debugEnabled) {
			Log.d(tag, message);
		}
	}

	public static void e(String tag, String message) {
		if (debugEnabled) {
			Log.e(tag, message);
		}
	}
}
