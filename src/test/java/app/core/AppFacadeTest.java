/*
 * Exercises the AppFacade singleton in two ways: showPrompt is gated by ActivityTracker's
 * debugEnabled flag, and onLogin and onResumeCount record Umeng events after a simulated first
 * launch. Both tests act on process-wide singletons, so each one sets the flags it depends on
 * before calling in. The second test writes AppFacade's private fields through reflection with
 * set.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.android.game.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ads4.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class AppFacadeTest {

    @Test
    public void updatePromptShowsOnceJsIsReadyAndStaysAwayAfterACancel() {
        // The activity must exist before showPrompt is called. With debugEnabled false, the call
        // leaves no dialog behind.
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityTracker.getInstance().debugEnabled = false;
        AppFacade.getInstance().showPrompt("Please update", false, "", "");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ActivityTracker.getInstance().debugEnabled = true;
        AppFacade.getInstance().showPrompt("Please update", false, "", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please update", shadowOf(dialog).getMessage());
        assertEquals("the button labels are hidden strings: no button shows", View.GONE,
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        // Cancelling posts the dialog's cancel handling to the main looper, and idle runs it.
        // reset then clears the latest dialog, so the final assertNull can only fail if a new
        // prompt appears.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        AppFacade.getInstance().showPrompt("Please update", false, "", "");
        assertNull("a cancelled optional prompt is not shown again", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginFunnelEventsAreTwinnedOnAFirstLaunchAndTheFirstLoginIsTimed() throws Exception {
        set("firstLaunchFlag", null, true);
        set("resumeCount", AppFacade.getInstance(), 0);
        Thread.sleep(10); // since the launch
        // Clearing after the sleep means only events from the three calls below are counted.
        MobclickAgent.clear();
        AppFacade.getInstance().onLogin();
        AppFacade.getInstance().onResumeCount();
        AppFacade.getInstance().onResumeCount();

        List<MobclickAgent.Event> events = MobclickAgent.getEvents();
        // login start, login ok with the first-login time, login ok again: each with its first-launch twin
        assertEquals(8, events.size());
        // Events 3 and 5 carry an elapsed time of at least the 10 ms slept since the launch. The
        // last event, 7, carries 0.
        assertTrue(events.get(3).value >= 10);
        assertTrue(events.get(5).value >= 10);
        assertEquals(0, events.get(7).value);
    }

    /**
     * Writes a declared field of AppFacade by name. A null target works for static fields such as
     * firstLaunchFlag.
     */
    private static void set(String name, Object target, Object value) throws Exception {
        Field field = AppFacade.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
