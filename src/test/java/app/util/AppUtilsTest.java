package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import app.context.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void prefsAndFilesReadBackWhatWasWritten() {
		AppUtils.putBoolean2(context, "first", true);
		assertTrue(AppUtils.getBoolean2(context, "first", false));
		SharedPrefs.putString(context, "text", "x");
		assertTrue("another type under the key gives the default", AppUtils.getBoolean(context, "text", true));
		AppUtils.writeFile(context, "cache.json", "{\"a\":1}", false);
		assertEquals("{\"a\":1}", AppUtils.readFile(context, "cache.json", false));
		assertNull(AppUtils.readFile(context, "missing.json", false));
		// the cipher names are hidden strings, so encryption gives null and nothing is kept
		AppUtils.putEncryptedString(context, "secret", "v");
		assertEquals("def", AppUtils.getDecryptedString(context, "secret", "def"));
	}

	@Test
	public void parsesInflatesAndSamples() throws Exception {
		Map<String, String> map = AppUtils.parseJsonToMap("{\"level\":3,\"name\":\"a\"}");
		assertEquals("3", map.get("level"));
		assertEquals("a", map.get("name"));
		assertNull(AppUtils.parseJsonToMap("not json"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
			out.write("zipped".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals("zipped", AppUtils.decodeAndInflate(Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)));
		assertEquals("", AppUtils.decodeAndInflate("%%"));
		assertTrue(AppUtils.shouldSample(100));
		assertFalse(AppUtils.shouldSample(0));
		assertEquals("ab", AppUtils.cleanSpaces(" a b "));
	}
}
