/*
 * Stand-in for the Cocos2d-x JS bridge: keeps every script it is asked to evaluate.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> scripts = new ArrayList<>();

    public static void evalString(String script) {
        // Only records the script; the real bridge evaluates it in the JS engine.
        scripts.add(script);
    }
}
