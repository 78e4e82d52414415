package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.h_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads4.SdkBridge;
import app.core.AppFacade;
import app.model2.UpdateResponse;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Test
    public void serverConfigAnswersTheGame() {
        String reply = "{\"data\":{\"configBody\":{\"extras\":{\"vip\":1,\"off\":false,\"speed\":2.5,\"name\":\"gold\"},"
                + "\"ratio\":{\"value\":0.25}}}}";
        // as the login handler feeds it
        RemoteConfigManager.getInstance().applyRemoteConfig(h_2.lZ().fromJson(reply, UpdateResponse.class));
        RemoteConfigManager.getInstance().processJsonPayload(reply);

        assertTrue(SdkBridge.getEnableFunc("vip")); // the number 1 counts as true
        assertFalse(SdkBridge.getBooleanValue("off", true));
        assertEquals(2.5f, SdkBridge.getNumberValue("speed", 0f), 0f);
        assertEquals("gold", SdkBridge.getStringValue("name", ""));
        assertEquals("none", SdkBridge.getStringValue("absent", "none"));
        assertEquals(0.25f, AppFacade.getInstance().getThreshold(), 0f);
        // after a restart: the cache file's name is a hidden string (""), so nothing was cached and the defaults come back
        assertFalse(new RemoteConfigManager().getEnableFunc("vip"));
        assertEquals(0f, new RemoteConfigManager().getRatio(), 0f);
    }
}
