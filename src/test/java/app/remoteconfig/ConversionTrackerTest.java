/*
 * Feeds ConversionTracker and UserInfoManager from an UpdateResponse parsed with SharedGson, the
 * same path a server reply takes. The first test applies the remote config, the user info, the
 * conversion data and a user id in that order. It then runs the main looper and checks AppFacade,
 * NetOptCtrl and the scripts sent to CocosJavascriptJavaBridge. The second test checks that the
 * reply's device key reaches SdkBridge.ipCountryCode both directly and through the
 * ExportJavaFunction callback.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.game.MainActivity;
import com.android.game.MainApplication;
import com.appsflyer.SharedGson;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import app.ads4.SdkBridge;
import app.core.AppFacade;
import app.model2.UpdateResponse;
import layaair.game.browser.ExportJavaFunction;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ConversionTrackerTest {

    /**
     * Wraps the given JSON as the "data" field, so each test writes only the payload.
     */
    private static UpdateResponse reply(String data) {
        return SharedGson.get().fromJson("{\"data\":" + data + "}", UpdateResponse.class);
    }

    @Test
    public void organicUserReachesJsAndNetOpt() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        SdkBridge.init("{}");
        ConversionTracker tracker = ConversionTracker.getInstance();
        // The tracker is a process-wide singleton. These two fields are reset so that state left
        // by another test cannot change the outcome.
        tracker.conversionData = null;
        tracker.lastOrganic = false;
        // mJ becomes NetOptCtrl's user id "u7", configBody.metadata becomes its config JSON, and
        // rewardBody's threshold of 40 becomes the sample rate 40f.
        UpdateResponse r = reply("{\"mJ\":\"u7\",\"configBody\":{\"metadata\":{\"host\":\"127.0.0.1\"}},"
                + "\"rewardBody\":{\"enabled\":true,\"threshold\":40}}");
        RemoteConfigManager.getInstance().applyRemoteConfig(r);
        UserInfoManager.getInstance().setUserInfo(r.data);
        tracker.onConversionData(r.data.rewardBody, new JSONObject());
        tracker.setUserId("cust-9");
        // One second of looper time lets the posted work run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(AppFacade.getInstance().isReady());
        assertEquals("{\"host\":\"127.0.0.1\"}", NetOptCtrl.getInstance().getConfigJson());
        assertEquals("u7", NetOptCtrl.getInstance().getUserId());
        assertEquals(40f, AppFacade.getInstance().getSampleRate(), 0f);
        assertEquals("cust-9", AppFacade.getInstance().getChannel());
        // JS hears the limit flag and the customer id (channel keys are hidden, so the script is the bare value)
        List<String> js = CocosJavascriptJavaBridge.scripts;
        // The last script carries the customer id from setUserId, and the one before it carries
        // the limit flag.
        assertEquals("cust-9", js.get(js.size() - 1));
        assertEquals("true", js.get(js.size() - 2));
    }

    @Test
    public void deviceKeyAnswersIpCountryCode() {
        // The oS field of the reply is the value that ipCountryCode returns.
        UserInfoManager.getInstance().setUserInfo(reply("{\"oS\":\"dk-1\"}").data);
        assertEquals("dk-1", SdkBridge.ipCountryCode());
        SdkBridge.callIpCountryCode("cb");
        // Each recorded call is an argument array: element 0 is the callback name passed in, and
        // element 2 is the returned value.
        Object[] call = ExportJavaFunction.calls.get(ExportJavaFunction.calls.size() - 1);
        assertEquals("cb", call[0]);
        assertEquals("dk-1", call[2]);
    }
}
