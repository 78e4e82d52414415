/*
 * Checks DeviceInfo's network checks, its string hashing and its hex-suffix check after
 * AppHolder.init has been given the application context.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.context.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void networkStateAndDeviceHashWithHiddenNames() {
		AppHolder.init(context);
		// the connectivity service name is a hidden (empty) string: no manager, so "no network"
		assertFalse(DeviceInfo.isNetworkAvailable(context));
		assertEquals(-1, DeviceInfo.getNetworkType(context));
		// the digest name is hidden too: the "hash" is the hex of the input, and the android id is ""
		assertEquals("6162", DeviceInfo.hashString("ab"));
		assertEquals("", DeviceInfo.getShortHash());
		assertTrue(DeviceInfo.isValidHexSuffix(""));
		// Two hex digits pass. Three characters fail, and so does a character outside 0-9 and a-f.
		assertTrue(DeviceInfo.isValidHexSuffix("a9"));
		assertFalse(DeviceInfo.isValidHexSuffix("abc"));
		assertFalse(DeviceInfo.isValidHexSuffix("g"));
	}
}
