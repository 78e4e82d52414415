/*
 * Runs InstallReferrerReader under MainApplication, whose startup has already made one referrer
 * attempt. The test supplies a referrer through InstallReferrerClient.setTestReferrer and calls
 * init. It then checks the listener, the Umeng event and the stored value, and confirms that
 * losing the service afterwards brings no second report.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.game.MainApplication;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class InstallReferrerReaderTest {

    @Test
    public void referrerIsReportedOnceAndRetriesStop() {
        // Idling first lets the startup attempt finish before the listener is registered and the
        // events are cleared.
        shadowOf(Looper.getMainLooper()).idle(); // the start's own attempt: the store gave no referrer
        List<String> got = new ArrayList<>();
        InstallReferrerReader reader = InstallReferrerReader.getInstance();
        reader.setListener(got::add);
        MobclickAgent.clear();
        // The referrer string set here is the one the listener must receive, unchanged.
        InstallReferrerClient.setTestReferrer(new ReferrerDetails("utm_source=ads&utm_medium=cpc", 1700000000L, 0));
        try {
            reader.init(RuntimeEnvironment.getApplication());
            // init completes its read on the main looper, so idling delivers the referrer to the
            // listener.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("utm_source=ads&utm_medium=cpc"), got);
            // the Umeng referrer event: its parameter names are hidden (""), so its map stays empty
            assertEquals(1, MobclickAgent.getEvents().stream().filter(e -> e.map != null && e.map.isEmpty()).count());
            // stored encrypted under a hidden key with a hidden cipher name: nothing is kept
            assertEquals("", reader.getInstallReferrer());

            // the store's service goes away after the referrer was handled: no re-read (they came every 3 minutes)
            InstallReferrerClient.loseService();
            // Ten minutes of looper time covers several retry periods. The list staying at one
            // entry shows no retry ran.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            assertEquals(1, got.size());
        } finally {
            // The test referrer is static, so it is cleared even when an assertion fails, keeping
            // it away from later tests.
            InstallReferrerClient.setTestReferrer(null);
        }
    }
}
