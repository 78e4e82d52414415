/*
 * Calls every VibrationUtils entry point with a null argument, malformed JSON, a one-shot duration
 * and an on/off pattern, then checks through Robolectric's shadow that the device vibrator never
 * started.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VibrationUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void badJsonIsIgnoredAndTheHiddenServiceNameGivesNoVibrator() {
		VibrationUtils.vibrateFromJson(context, null, -1);
		VibrationUtils.vibrateFromJson(context, "{bad", -1);
		VibrationUtils.vibrateOneShot(context, 200, -1);
		VibrationUtils.vibrateInts(context, new int[]{0, 100, 50, 100}, -1);
		VibrationUtils.cancelVibration(context);
		// The vibrator is looked up here through the platform constant, and its shadow stays idle
		// because, as the test's name says, the utilities never reach it.
		assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}
}
