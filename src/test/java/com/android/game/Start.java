/*
 * Runs the host from end to end: the Application starts, MainActivity is built and set up, and
 * SdkBridge is called the way the game's script calls it. Idling the main looper for one second
 * lets posted callbacks reach the engine classes. The scripts and calls those classes recorded are
 * then printed in order.
 */
package com.android.game;

import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import app.ads4.SdkBridge;
import layaair.game.browser.ExportJavaFunction;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the game's Application and Activity in their host (Robolectric). This class plays the engine's part only:
 * it calls SdkBridge as the game's JS does and prints what the engine stand-ins received.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        Robolectric.buildActivity(MainActivity.class).setup();
        SdkBridge.init("{}");
        SdkBridge.callCountryCode("countryCallback");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each entry is a script the bridge passed to the Cocos engine, in the order it was
        // evaluated.
        for (String script : CocosJavascriptJavaBridge.scripts) {
            System.out.println("JS evaluated by the Cocos engine: \"" + script + "\"");
        }
        for (Object[] call : ExportJavaFunction.calls) {
            System.out.println("callback to JS (callback, name, value): " + Arrays.toString(call));
        }
    }
}
