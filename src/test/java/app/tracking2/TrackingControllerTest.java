/*
 * Runs the legacy path through TrackingController with g_2.newModule off. The test applies the
 * remote config, the session and the body's settings, in that order. It then sets the customer id
 * from SessionStore and runs the main looper before checking AppFacade, NetOptCtrl, the Cocos
 * scripts and SdkBridge.
 */
package app.tracking2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.game.MainActivity;
import com.android.game.MainApplication;
import android.app.Application;

import com.appsflyer.SharedGson;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import api.response.AdConfigResponse;
import app.ads4.SdkBridge;
import app.core.AppFacade;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class TrackingControllerTest {

    @Test
    public void limitedUserReachesJsAndNetOpt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is set before the activity starts, so everything below reads the legacy
        // setting.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putBoolean("g_2.newModule", false); // the legacy module
        Robolectric.buildActivity(MainActivity.class).setup();
        SdkBridge.init("{}");
        TrackingController controller = TrackingController.getInstance();
        // The controller is a process-wide singleton, so the fields another test may have set are
        // cleared first.
        controller.config = null;
        controller.enabled = false;
        // Per the checks below, timestamp 77 reappears as the uid, the NetOptCtrl user id, the
        // channel and the last script. The body's userId "dk-2" is what ipCountryCode returns, and
        // metadata becomes NetOptCtrl's config.
        AdConfigResponse r = SharedGson.get().fromJson("{\"data\":{\"timestamp\":77,\"body\":{\"enabled\":true,\"userId\":\"dk-2\"},"
                + "\"adInfo\":{\"version\":\"1\",\"metadata\":{\"host\":\"127.0.0.1\"}}}}", AdConfigResponse.class);
        RemoteConfig.getInstance().applyResponse(r);
        SessionStore.getInstance().setSession(r.data);
        controller.applyConfig(r.data.body, new JSONObject());
        // getUidLong gives 77 here, so the customer id is the text "77".
        controller.setCustomerUserId(String.valueOf(SessionStore.getInstance().getUidLong()));
        // One second of looper time lets the posted work run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(AppFacade.getInstance().isReady());
        assertEquals("{\"host\":\"127.0.0.1\"}", NetOptCtrl.getInstance().getConfigJson());
        assertEquals("77", NetOptCtrl.getInstance().getUserId());
        // The body carries no threshold, and the sample rate reads 100.
        assertEquals(100f, AppFacade.getInstance().getSampleRate(), 0f);
        assertEquals("77", AppFacade.getInstance().getChannel());
        List<String> js = CocosJavascriptJavaBridge.scripts;
        assertEquals("77", js.get(js.size() - 1));
        // Script order: the limit flag comes first, then the id.
        assertEquals("true", js.get(js.size() - 2));
        assertEquals("dk-2", SdkBridge.ipCountryCode());
    }
}
