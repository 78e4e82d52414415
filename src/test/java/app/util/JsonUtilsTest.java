/*
 * Checks that the JsonUtils getters return a key's value when it holds a usable type, and the
 * caller's default otherwise. One JSONObject holding a number, a string, a boolean, an array and a
 * nested object feeds every assertion.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void typedValuesOrTheDefault() throws Exception {
		JSONObject json = new JSONObject("{\"n\":5,\"s\":\"x\",\"b\":true,\"a\":[1,2],\"o\":{\"k\":1}}");
		assertEquals(5, JsonUtils.getInt(json, "n", 0));
		// The key "n" holds the integer 5, yet getLong and getDouble both read it, so the numeric
		// getters convert between number types rather than demanding an exact match.
		assertEquals(5L, JsonUtils.getLong(json, "n", 0));
		assertEquals(5.0, JsonUtils.getDouble(json, "n", 0), 0);
		assertTrue(JsonUtils.getBoolean(json, "b", false));
		assertEquals("x", JsonUtils.getString(json, "s", null));
		assertEquals(2, JsonUtils.getJSONArray(json, "a", null).length());
		assertEquals(1, JsonUtils.getJSONObject(json, "o", null).getInt("k"));
		// missing key or another type: the caller's default
		assertEquals(7, JsonUtils.getInt(json, "s", 7));
		assertEquals(9L, JsonUtils.getLong(json, "missing", 9));
		assertNull(JsonUtils.getJSONObject(json, "a", null));
	}
}
