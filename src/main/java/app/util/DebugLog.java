/*
 * Gates logging behind one static flag, off by default, so nothing reaches Android's log until
 * setDebug(true) is called; verbose and debug both write at debug level through Log.d.
 */
package app.util;

import android.util.Log;

public class DebugLog {

    private static boolean debugEnabled = false;

    /**
     * Enables or disables debug logging.
     */
    public static void setDebug(boolean enable) {
        debugEnabled = enable;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static void verbose(String tag, String message) {
        if (debugEnabled)
            Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        if (debugEnabled)
            Log.d(tag, message);
    }
}
