package com.cocos.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos Creator engine's game Activity: a plain Activity.
 */
public class CocosActivity extends Activity {
}
