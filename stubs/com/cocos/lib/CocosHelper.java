/*
 * Stand-in for the Cocos Creator engine helper: the game thread is the main looper here.
 */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {

    public static void runOnGameThread(Runnable runnable) {
        // Runs on the main thread, whereas Cocos Creator queues it on its game thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
