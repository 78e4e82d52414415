/*
 * Applies a server reply, parsed into UpdateResponse, through RemoteConfigManager. The test then
 * checks that SdkBridge's typed lookups, AppFacade's threshold and the event tokens used by
 * AdjustTracker all answer from that reply. It also checks that a newly constructed manager falls
 * back to defaults.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import app.ads4.SdkBridge;
import app.core.AppFacade;
import app.model2.UpdateResponse;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class RemoteConfigManagerTest {

    @Test
    public void serverConfigAnswersTheGame() {
        // extras holds one value of each kind the lookups read, ratio.value becomes the threshold,
        // and tables maps the event name "purchase" to an object holding its token.
        String reply = "{\"data\":{\"configBody\":{\"extras\":{\"vip\":1,\"pro\":\"1\",\"off\":false,\"speed\":2.5,\"name\":\"gold\"},"
                + "\"ratio\":{\"value\":0.25},\"tables\":{\"purchase\":{\"\":\"tok-p\"}}}}}";
        // as the login handler feeds it
        RemoteConfigManager.getInstance().applyRemoteConfig(SharedGson.get().fromJson(reply, UpdateResponse.class));
        // processJsonPayload receives the raw text, while applyRemoteConfig received the parsed
        // form.
        RemoteConfigManager.getInstance().processJsonPayload(reply);

        assertTrue(SdkBridge.getEnableFunc("vip")); // the number 1 counts as true
        assertTrue(SdkBridge.getEnableFunc("pro")); // and so does the text "1"
        // The stored false wins over the caller's default of true.
        assertFalse(SdkBridge.getBooleanValue("off", true));
        assertEquals(2.5f, SdkBridge.getNumberValue("speed", 0f), 0f);
        assertEquals("gold", SdkBridge.getStringValue("name", ""));
        // A key missing from extras returns the caller's default.
        assertEquals("none", SdkBridge.getStringValue("absent", "none"));
        // ratio.value 0.25 is the threshold.
        assertEquals(0.25f, AppFacade.getInstance().getThreshold(), 0f);
        // each table's entry (read under a hidden key, "") is the attribution token of that event
        AdjustTracker.trackEvent("purchase");
        List<AdjustEvent> sent = Adjust.getTrackedEvents();
        assertEquals("tok-p", sent.get(sent.size() - 1).eventToken);
        // after a restart: the cache file's name is a hidden string (""), so nothing was cached and the defaults come back
        assertFalse(new RemoteConfigManager().getEnableFunc("vip"));
        // A fresh instance also reads the ratio as 0.
        assertEquals(0f, new RemoteConfigManager().getRatio(), 0f);
    }
}
