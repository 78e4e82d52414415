/*
 * Stand-in for the Cocos Creator engine's game Activity: a plain Activity.
 */
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
