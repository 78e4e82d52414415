/*
 * Runs the legacy RemoteConfig path by turning the g_2.newModule metadata flag off. It applies an
 * AdConfigResponse whose adInfo holds extras, ratio and tables. The test then checks that
 * SdkBridge's lookups, AppFacade's threshold and AdjustTracker's event tokens answer from that
 * response, and that a fresh RemoteConfig returns defaults.
 */
package app.tracking2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.game.MainApplication;
import com.appsflyer.AdjustTracker;
import com.appsflyer.SharedGson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import org.robolectric.RuntimeEnvironment;

import api.response.AdConfigResponse;
import app.ads4.SdkBridge;
import app.core.AppFacade;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class RemoteConfigTest {

    @Test
    public void legacyServerConfigAnswersTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        // The package metadata is edited before any config call, so the calls below read the flag
        // as false.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putBoolean("g_2.newModule", false); // the legacy module
        // In this reply the same extras, ratio and tables sit under adInfo, beside a version
        // field.
        String reply = "{\"data\":{\"adInfo\":{\"version\":\"3\",\"extras\":{\"vip\":1,\"pro\":\"1\",\"off\":false,\"speed\":2.5,\"name\":\"gold\"},"
                + "\"ratio\":{\"value\":0.25},\"tables\":{\"purchase\":{\"\":\"tok-p\"}}}}}";
        RemoteConfig.getInstance().applyResponse(SharedGson.get().fromJson(reply, AdConfigResponse.class));
        // storeConfigJson receives the raw reply text, while applyResponse received the parsed
        // form.
        RemoteConfig.getInstance().storeConfigJson(reply);

        // The number 1 counts as true.
        assertTrue(SdkBridge.getEnableFunc("vip"));
        assertTrue(SdkBridge.getEnableFunc("pro")); // the text "1" counts as true
        // The stored false wins over the default of true.
        assertFalse(SdkBridge.getBooleanValue("off", true));
        assertEquals(2.5f, SdkBridge.getNumberValue("speed", 0f), 0f);
        assertEquals("gold", SdkBridge.getStringValue("name", ""));
        assertEquals("none", SdkBridge.getStringValue("absent", "none"));
        // ratio.value 0.25 becomes the threshold.
        assertEquals(0.25f, AppFacade.getInstance().getThreshold(), 0f);
        // each table's entry (read under a hidden key, "") is the attribution token of that event
        AdjustTracker.trackEvent("purchase");
        List<AdjustEvent> sent = Adjust.getTrackedEvents();
        // The token read from tables.purchase is the one attached to the tracked purchase event.
        assertEquals("tok-p", sent.get(sent.size() - 1).eventToken);
        // after a restart: nothing was cached (hidden file name), so the defaults come back
        assertFalse(new RemoteConfig().getEnableFunc("vip"));
    }
}
