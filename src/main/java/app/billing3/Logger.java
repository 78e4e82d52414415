/*
 * Package-private log helpers that pass each level's tag and message unchanged to DebugLog.
 */
package app.billing3;

import app.common.DebugLog;

class Logger {
    static void d(String tag, String message) {
        DebugLog.d(tag, message);
    }

    static void v(String tag, String message) {
        DebugLog.v(tag, message);
    }

    static void e(String tag, String message) {
        DebugLog.e(tag, message);
    }
}
