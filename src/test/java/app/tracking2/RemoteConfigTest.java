package app.tracking2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;

import com.appsflyer.h_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.response.AdConfigResponse;
import app.ads4.SdkBridge;
import app.core.AppFacade;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void legacyServerConfigAnswersTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.putBoolean("g_2.newModule", false);
        String reply = "{\"data\":{\"adInfo\":{\"version\":\"3\",\"extras\":{\"vip\":1,\"off\":false,\"speed\":2.5,\"name\":\"gold\"},"
                + "\"ratio\":{\"value\":0.25}}}}";
        RemoteConfig.getInstance().applyResponse(h_2.lZ().fromJson(reply, AdConfigResponse.class));
        RemoteConfig.getInstance().storeConfigJson(reply);

        assertTrue(SdkBridge.getEnableFunc("vip"));
        assertFalse(SdkBridge.getBooleanValue("off", true));
        assertEquals(2.5f, SdkBridge.getNumberValue("speed", 0f), 0f);
        assertEquals("gold", SdkBridge.getStringValue("name", ""));
        assertEquals("none", SdkBridge.getStringValue("absent", "none"));
        assertEquals(0.25f, AppFacade.getInstance().getThreshold(), 0f);
        // after a restart: nothing was cached (hidden file name), so the defaults come back
        assertFalse(new RemoteConfig().getEnableFunc("vip"));
    }
}
