/*
 * Delivers key/value pairs to the newer Cocos JavaScript runtime in the same way as the Cocos2d-x
 * bridge. Delivery is gated on ActivityTracker's debugEnabled flag, needs the current activity to
 * be a CocosActivity, and queues evaluation on the game thread.
 */
package app.bridge;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import app.ads4.ActivityTracker;
import app.ads4.BaseTrackingListener;
import crypt.StringDecoder;

public class CocosJsBridge extends BaseTrackingListener {

    private final String defaultPrefix;

    public CocosJsBridge() {
        defaultPrefix = StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    protected boolean postKeyValue(String property, String value) {
        // With debugging off, an error is logged and false is returned before any script is built.
        if (!ActivityTracker.getInstance().debugEnabled) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // There is no prefix selection here; the script always starts with the same decoded text,
        // and the property name is inserted unescaped.
        final String script = StringDecoder.decode(new byte[]{}, "") + property + StringDecoder.decode(new byte[]{}, "") + escapeJs(value) + StringDecoder.decode(new byte[]{}, "");

        // The script has to be evaluated on the game thread
        if (ActivityTracker.getInstance().activity instanceof CocosActivity) {
            // The activity is only type-checked; the static helper does the posting, so the
            // activity reference itself is not used.
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(script);
                }
            });
        } else {
            return false;
        }

        // True only confirms queuing on the game thread.
        return true;
    }
}
