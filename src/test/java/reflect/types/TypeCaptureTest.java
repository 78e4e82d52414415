/*
 * Tests TypeCapture, which records a generic type from an anonymous subclass's type argument. A
 * captured type equals one built with getParameterized and can be given to Gson to read typed
 * JSON. It also answers assignability questions for generic types, arrays and plain classes.
 */
package reflect.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.SharedGson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeCaptureTest {

    @Test
    public void capturedTypeReadsTypedJsonBack() {
        TypeCapture<Set<String>> capture = new TypeCapture<Set<String>>() {};
        // The captured Type equals the one Gson's TypeToken records for the same declaration, so
        // Gson accepts it directly.
        assertEquals(new TypeToken<Set<String>>() {}.getType(), capture.getType());
        HashSet<String> orders = (HashSet<String>) SharedGson.get().<Set<String>>fromJson("[\"a\",\"b\"]", capture.getType());
        assertEquals(new HashSet<>(List.of("a", "b")), orders);

        TypeCapture<?> map = TypeCapture.getParameterized(Map.class, String.class, Integer.class);
        assertEquals(new TypeCapture<Map<String, Integer>>() {}, map);
        assertEquals(map.hashCode(), new TypeCapture<Map<String, Integer>>() {}.hashCode());
        assertEquals(Map.class, map.getRawType());
        assertEquals("java.util.Map<java.lang.String, java.lang.Integer>", map.toString());
    }

    @Test
    public void assignability() {
        TypeCapture<Collection<String>> strings = new TypeCapture<Collection<String>>() {};
        // Type arguments must match: ArrayList<String> fits Collection<String>, but
        // ArrayList<Integer> does not.
        assertTrue(strings.isAssignableFrom(new TypeCapture<ArrayList<String>>() {}.getType()));
        assertFalse(strings.isAssignableFrom(new TypeCapture<ArrayList<Integer>>() {}.getType()));
        assertTrue(TypeCapture.fromClass(Number.class).isAssignableFrom(Integer.class));
        assertTrue(TypeCapture.getArray(String.class).isAssignableFrom(String[].class));
    }

    @Test(expected = RuntimeException.class)
    public void captureWithoutTypeArgumentFails() {
        // A raw anonymous subclass has no type argument to read, so construction throws.
        new TypeCapture() {};
    }
}
