/*
 * Cocos activity that sets an empty FrameLayout as its content and hands it, with a new
 * CocosJsBridge, to ActivityTracker. Activity results go to ActivityTracker after the superclass
 * has handled them.
 */
package com.android.game;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cocos.lib.CocosActivity;

import app.ads4.ActivityTracker;
import app.bridge.CocosJsBridge;

/**
 * The game's Activity on the Cocos engine: hands its container and the Cocos JS bridge to the SDK layer.
 */
public class MainActivity extends CocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // attach runs after setContentView, so the container is already the activity's content
        // when the tracker receives it.
        ActivityTracker.getInstance().attach(this, new CocosJsBridge(), container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityTracker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
