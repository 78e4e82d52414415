/*
 * Stand-in for the LayaAir engine's Java-to-JS callback: keeps each (callback, name, value) it receives.
 */
package layaair.game.browser;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {

    public static final List<Object[]> calls = new ArrayList<>();

    public static void CallBackToJS(Object callback, String name, Object value) {
        // Only records the call; no JavaScript callback runs, unlike LayaAir.
        calls.add(new Object[]{callback, name, value});
    }
}
