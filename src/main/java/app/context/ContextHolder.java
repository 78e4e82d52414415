/*
 * Stores a single static Context set by init; getContext returns null before init.
 */
package app.context;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context appContext) {
        context = appContext;
    }
}
