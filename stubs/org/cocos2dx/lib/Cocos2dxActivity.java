/*
 * Stand-in for the Cocos2d-x engine's game Activity: the GL thread is the main looper here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // Posts to the main thread, whereas Cocos2d-x queues it on the GL thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
