/*
 * Singleton wrapper around the OkSpin SDK. init(Application, token) starts the SDK and installs a
 * listener that marks the manager initialized, records analytics revenue events for icon clicks
 * and interactive opens, and forwards every event to the registered SpinCallback. init(Activity)
 * sets the host activity. displayIcon adds a full-screen transparent FrameLayout to that activity
 * when none exists and places icon views inside it, caching each view by icon id until hideIcon
 * removes it. loadIcon and displayIcon do nothing until onInitSuccess has arrived, so the call
 * order is init(application), then onInitSuccess, then load and display.
 */
package spin.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.utils.Error;

import java.util.HashMap;
import java.util.Map;

import app.tracking3.AnalyticsManager;

import crypt.StringDecoder;

public class SpinManager {
    private static String TAG = StringDecoder.decode(new byte[]{},"");

    /**
     * Created on the first getInstance() call and then kept in this static field.
     */
    static private SpinManager instance = null;
    private boolean debug = false;
    /**
     * Becomes true only in the SDK's onInitSuccess callback and is never reset. loadIcon and
     * displayIcon return early while it is false.
     */
    private boolean initialized = false;
    private SpinCallback listener = null;
    private Activity mActivity = null;
    private FrameLayout container = null;
    private String currentIconId = "";
    /**
     * Holds the view OkSpin.showIcon returned for each icon id, so repeated displayIcon calls move
     * the same view instead of asking for a new one.
     */
    private Map<String,View> iconViews = new HashMap<>();

    private SpinManager() {}

    public static SpinManager getInstance() {
        if (instance == null) {
            instance = new SpinManager();
        }
        return instance;
    }

    /**
     * Logs at verbose level only when the host app is debuggable, as found by init(Application).
     */
    private void logDebug(String tag, String message) {
        if (debug) {
            Log.v(tag, message);
        }
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private boolean isDebug(Context context) {
        // True when the FLAG_DEBUGGABLE bit is set in the application's ApplicationInfo.flags.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    @TargetApi(21)
    private static boolean isNetworkAvailable(Context context)
    {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(StringDecoder.decode(new byte[]{},""));
            if (connectivityManager == null)
            {
                return false;
            }
            else
            {
                NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
                if (networkinfo == null)
                {
                    return false;
                }
                else if(!networkinfo.isAvailable())
                {
                    return false;
                }
                else if (Build.VERSION.SDK_INT >= 21)
                {
                    Network[] networks = connectivityManager.getAllNetworks();
                    for (int i = 0; i < networks.length; i++)
                    {
                        NetworkInfo info = connectivityManager.getNetworkInfo(networks[i]);
                        if (info != null && info.getType() != ConnectivityManager.TYPE_VPN) {
                            if (info.getState().equals(NetworkInfo.State.CONNECTED))
                            {
                                return true;
                            }
                        }
                    }
                }
                else
                {
                    NetworkInfo networkinfos[] = connectivityManager.getAllNetworkInfo();
                    if (networkinfos == null)
                    {
                        return false;
                    }
                    else
                    {
                        for (NetworkInfo a_networkinfo : networkinfos)
                        {
                            if (a_networkinfo.isConnected())
                            {
                                return true;
                            }
                        }

                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    private Activity getActivity() {
        return mActivity;
    }

    public void init(final Application application, String appToken) {

        // A null or empty token, or one equal to a fixed constant string, leaves the SDK
        // uninitialized and debug unchanged.
        if (TextUtils.isEmpty(appToken) || TextUtils.equals(appToken,StringDecoder.decode(new byte[]{},""))) {
            return;
        }

        debug = isDebug(application);

        // Skipped when OkSpin already reports initialization, so a second call, even with another
        // token, installs nothing new.
        if (!OkSpin.isInit()) {
            OkSpin.initSDK(appToken);
            // The listener reads the listener field when each event arrives, so a SpinCallback set
            // after init still receives events.
            OkSpin.setListener(new OkSpin.SpinListener() {
                @Override
                public void onInitSuccess() {
                    Log.v(TAG,StringDecoder.decode(new byte[]{},""));
                    // Set before forwarding, so a callback's onInitSuccess can call loadIcon at
                    // once.
                    initialized = true;
                    if (listener != null) {
                        listener.onInitSuccess();
                    }
                }

                @Override
                public void onInitFailed(Error error) {
                    Log.v(TAG,StringDecoder.decode(new byte[]{},"") + error.getMsg());
                    if (listener != null) {
                        listener.onInitFailed(error);
                    }
                }

                @Override
                public void onIconReady(String iconId) {
                    Log.v(TAG,StringDecoder.decode(new byte[]{},"") + iconId);
                    if (listener != null) {
                        listener.onIconReady(iconId);
                    }
                }

                @Override
                public void onIconLoadFailed(String iconId, Error error) {
                    Log.v(TAG,StringDecoder.decode(new byte[]{},"") + error.getMsg() + iconId);
                    if (listener != null) {
                        listener.onIconLoadFailed(iconId, error);
                    }
                }

                @Override
                public void onIconShowFailed(String iconId, Error error) {
                    Log.v(TAG,StringDecoder.decode(new byte[]{},"") + error.getMsg() + iconId);
                    if (listener != null) {
                        listener.onIconShowFailed(iconId, error);
                    }
                }

                @Override
                public void onIconClick(String iconId) {
                    Log.v(TAG,StringDecoder.decode(new byte[]{},""));
                    // Records an analytics revenue event with zero revenue that passes the icon id
                    // as both medium and ts, with fixed strings in the other fields.
                    reportEvent(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), iconId, StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), 0, "", "", StringDecoder.decode(new byte[]{},""), iconId);

                    if (listener != null) {
                        listener.onIconClick(iconId);
                    }
                }

                @Override
                public void onInteractiveOpen(String placementId) {
                    logDebug(TAG,StringDecoder.decode(new byte[]{},""));
                    // Records the same kind of zero-revenue analytics event as icon clicks, keyed
                    // by the placement id.
                    reportEvent(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), placementId, StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), 0, "", "", StringDecoder.decode(new byte[]{},""), placementId);
                    if (listener != null) {
                        listener.onInteractiveOpen(placementId);
                    }
                }

                @Override
                public void onInteractiveOpenFailed(String placementId, Error error) {
                    logDebug(TAG,StringDecoder.decode(new byte[]{},""));
                    if (listener != null) {
                        listener.onInteractiveOpenFailed(placementId, error);
                    }
                }

                @Override
                public void onInteractiveClose(String placementId) {
                    if (listener != null) {
                        listener.onInteractiveClose(placementId);
                    }
                }

                @Override
                public void onOfferWallOpen(String placementId) {
                    if (listener != null) {
                        listener.onOfferWallOpen(placementId);
                    }
                }

                @Override
                public void onOfferWallOpenFailed(String placementId, Error error) {
                    if (listener != null) {
                        listener.onOfferWallOpenFailed(placementId, error);
                    }
                }

                @Override
                public void onOfferWallClose(String placementId) {
                    if (listener != null) {
                        listener.onOfferWallClose(placementId);
                    }
                }
            });
        }
    }

    /**
     * Switching to a different activity empties and drops the old container, so the next
     * displayIcon builds a new one there. Cached icon views are detached and added again on their
     * next display. Passing the same activity keeps the container.
     */
    public void init(final Activity activity) {
        if (activity != mActivity && container != null) {
            container.removeAllViews();
            container = null;
        }
        mActivity = activity;
    }

    public void setListener(SpinCallback listener) {
        this.listener = listener;
    }

    public void loadIcon(String iconId) {
        if (!initialized) {
            return;
        }
        currentIconId = iconId;
        Log.v(TAG,StringDecoder.decode(new byte[]{},"") + iconId);
        OkSpin.loadIcon(iconId);
    }

    /**
     * Asks OkSpin directly, without checking the initialized flag.
     */
    public boolean isIconReady(String iconId) {
        return OkSpin.isIconReady(iconId);
    }

    public void displayIcon(String iconId, int width, int height, int left, int top) {
        if (!initialized) {
            return;
        }
        Log.v(TAG,StringDecoder.decode(new byte[]{},"") + iconId);

        try {
            // Nothing is shown until init(Activity) has supplied a host activity.
            if (getActivity() == null) {
                return;
            }

            // Added once per activity, covering the whole content area, and icons inside it are
            // placed by absolute x and y.
            if(container == null){
                container = new FrameLayout(getActivity());
                container.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mActivity.addContentView(container, params);
            }

            View icon = iconViews.get(iconId);
            if (icon == null) {
                icon = OkSpin.showIcon(iconId);
                if (icon != null) {
                    iconViews.put(iconId, icon);
                }
            }

            if (icon == null) {
                return;
            }

            // An icon already attached is only moved. Width and height apply only when it is first
            // added, so a later call with another size does not resize it.
            if (icon.getParent() != null) {
                icon.setX(left);
                icon.setY(top);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                icon.setX(left);
                icon.setY(top);
                container.addView(icon, params);
            }

        } catch (Exception e) {
            // Any exception while building or placing views is printed and swallowed, so
            // displayIcon does not throw to its caller.
            e.printStackTrace();
        }
    }

    public void hideIcon(String iconId) {
        Log.v(TAG,StringDecoder.decode(new byte[]{},"") + iconId);
        try {
            // Dropping the cached view means the next displayIcon for this id asks OkSpin.showIcon
            // for a view again. Unlike displayIcon, this runs whether or not the SDK has
            // initialized.
            View view = iconViews.remove(iconId);
            if(view != null && view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInteractiveReady(String pid) {
        return OkSpin.isInteractiveReady(pid);
    }

    public void openInteractive(String pid) {
        // Passes straight to OkSpin without checking initialization or the host activity.
        OkSpin.openInteractive(pid);
    }

    private void reportEvent(String eventName, String source, String medium, String campaign, String content, double revenue,
                             String orderId, String productName, String productId, String ts) {
        // All analytics events from this class go through this single call.
        AnalyticsManager.trackRevenueEvent(eventName, source, medium, campaign, content, revenue, orderId, productName, productId, ts);
    }

}
