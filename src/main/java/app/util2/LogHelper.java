/*
 * log ignores level and always writes at debug level under the tag passed in; the static tag field
 * is not used by it.
 */
package app.util2;

import android.util.Log;

public class LogHelper {
    public static String tag = "util2";

    public static void log(int level, String tag, String msg) {
        Log.d(tag, msg);
    }
}
