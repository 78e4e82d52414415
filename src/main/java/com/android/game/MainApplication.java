/*
 * Sets up the process. onCreate initialises AppFacade, its SDKs and AdManager, reports the launch,
 * then passes Activity lifecycle events to ActivityTracker and network changes to AppFacade.
 * Because the callbacks are registered in Application.onCreate, which runs before any Activity is
 * created, ActivityTracker sees every Activity from its first onCreate.
 */
package com.android.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;

import app.ads2.AdManager;
import app.ads4.ActivityTracker;
import app.core.AppFacade;

import java.util.HashMap;

/**
 * The game's Application: starts the SDK layer and forwards every Activity's lifecycle and network changes to it.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The steps run in this order: facade init, SDK init, AdManager init with an empty options
        // map, then the launch report.
        AppFacade.getInstance().init(this);
        AppFacade.getInstance().initSdk(this);
        AdManager.getInstance().init(this, new HashMap<String, String>());
        AppFacade.getInstance().onAppLaunch();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTracker.getInstance().onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityTracker.getInstance().onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.getInstance().onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityTracker.getInstance().onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityTracker.getInstance().onActivityStopped(activity);
            }

            // Save-instance-state is the one lifecycle callback not passed to ActivityTracker.
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityTracker.getInstance().onActivityDestroyed(activity);
            }
        });

        // A NetworkRequest with no constraints matches any network. Both gain and loss only ask
        // AppFacade to report the current state; the Network object is not passed on.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                AppFacade.getInstance().reportNetworkState();
            }

            @Override
            public void onLost(Network network) {
                AppFacade.getInstance().reportNetworkState();
            }
        });
    }
}
