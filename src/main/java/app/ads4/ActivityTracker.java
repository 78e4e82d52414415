/*
 * Receives Activity lifecycle callbacks handed to this singleton and passes each one on to
 * AppFacade, to NetOptCtrl when FeatureSwitches.netOpt() is on, and to the foreground flag in
 * AppHolder. attach() must run before tracking is usable. It installs the listener into
 * TrackingDelegate, marks the tracker ready and sets up ads in the given container.
 * TrackingDelegate.initialize() reads the ready flag and does nothing but log while it is false.
 * On the first resume, a SplashOverlay is placed over the activity's content view.
 */
package app.ads4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads2.AdManager;
import app.core.AppFacade;
import crypt.StringDecoder;
import app.util.SplashOverlay;
import com.appsflyer.FeatureSwitches;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import app.context.AppHolder;

public class ActivityTracker {

    /**
     * Created eagerly when the class loads, so getInstance() never returns null.
     */
    private static ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Set to true only by attach(), and never reset here; TrackingDelegate.initialize() replays
     * pending values only once this is true.
     */
    public boolean ready = false;
    public boolean debugEnabled = false;
    public int resumeCount = 0;

    /**
     * Lives on the singleton, so the overlay is shown once per process, whichever activity resumes
     * first.
     */
    private boolean decorAttached = false;

    private ActivityTracker() {
    }

    public interface ResultCallback {
        void onResult(String key, String value);
    }

    public Activity activity = null;

    public Activity getActivity() {
        return activity;
    }

    /**
     * The delegate is installed before ready becomes true, so an initialize() that sees ready
     * already forwards to this listener rather than the default one.
     */
    public void attach(Activity activity, TrackingListener listener, ViewGroup container){
        TrackingDelegate.getInstance().setDelegate(listener);
        this.activity = activity;
        ready = true;
        AdManager.getInstance().setupAds(activity, container);

    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        AppFacade.getInstance().onActivityCreated(activity, savedInstanceState);
    }

    /**
     * Only NetOptCtrl is told about starts; AppFacade gets no start callback.
     */
    public void onActivityStarted(@NonNull Activity activity) {
        if (FeatureSwitches.netOpt()) {
            NetOptCtrl.getInstance().onActivityStarted(activity);
        }
    }

    /**
     * The foreground flag is raised before any other work, so code reached from the calls below
     * already sees the app as in the foreground.
     */
    public void onActivityResumed(@NonNull Activity activity) {
        AppHolder.inForeground = true;
        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + activity.getClass().getSimpleName());
        // The overlay is attached to the content view only once, on the first resume
        if (!decorAttached) {
            // A failure to find the content view or show the overlay is only printed, so the rest
            // of the resume handling still runs.
            try {
                View decorView = activity.getWindow().getDecorView();
                ViewGroup container = decorView.findViewById(android.R.id.content);
                SplashOverlay.getInstance().showOverlay(activity, container);
            } catch (Exception err) {
                err.printStackTrace();
            }
            // Set even when the attempt threw, so a failed overlay is not tried again on later
            // resumes.
            decorAttached = true;
        }
        AppFacade.getInstance().onActivityResumed(activity);
        if (FeatureSwitches.netOpt()) {
            NetOptCtrl.getInstance().onActivityResumed(activity);
        }
    }

    /**
     * Clears the foreground flag; NetOptCtrl gets no pause callback.
     */
    public void onActivityPaused(@NonNull Activity activity) {
        AppHolder.inForeground = false;
        AppFacade.getInstance().onActivityPaused(activity);
    }


    public void onActivityDestroyed(@NonNull Activity activity) {
        AppFacade.getInstance().onActivityDestroyed(activity);
        if (FeatureSwitches.netOpt()) {
            NetOptCtrl.getInstance().onActivityDestroyed(activity);
        }
    }

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {
        if (FeatureSwitches.netOpt()) {
            NetOptCtrl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }



    /**
     * Stops are ignored; the foreground flag is handled in resume and pause instead.
     */
    public void onActivityStopped(@NonNull Activity activity) {
    }
}
