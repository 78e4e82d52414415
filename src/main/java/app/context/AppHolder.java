/*
 * Keeps a process-wide Context, set by init, and a Handler bound to the main looper. getContext
 * returns null until init runs, and hasContext reports whether it has.
 */
package app.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppHolder {
    private static Context context;
    /**
     * Built when the class loads from the main looper, so any Runnable posted to it runs on the
     * main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** True while the app is in the foreground. */
    public static boolean inForeground;

    public static Context getContext() {
        return context;
    }
    public static Handler getHandler() {
        return HANDLER;
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean hasContext() {
        return context != null;
    }
}
