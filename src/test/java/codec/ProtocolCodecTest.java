/*
 * Covers ProtocolCodec's argument checks and WireCodec's fixed-width integer encoding. The same
 * schema object is passed to setSchemas twice, so encode and decode both see one message type,
 * "Login", with a single field.
 */
package codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import app.exception.SdkException;

public class ProtocolCodecTest {

    @Test
    public void encodeChecksTypeAndDataThenStopsOnHiddenSchemaKeys() throws Exception {
        JSONObject schema = new JSONObject("{\"Login\":{\"name\":{\"option\":\"required\",\"type\":\"string\",\"tag\":1}}}");
        ProtocolCodec codec = new ProtocolCodec();
        codec.setSchemas(schema, schema);
        // An empty message type, empty data, and a type missing from the schema are each rejected
        // with SdkException before any field is read.
        assertThrows(SdkException.class, () -> codec.encode("", "{\"name\":\"a\"}"));
        assertThrows(SdkException.class, () -> codec.encode("Login", ""));
        assertThrows(SdkException.class, () -> codec.encode("Logout", "{\"name\":\"a\"}"));
        // Decoding with an empty type name fails the same way, whatever the bytes.
        assertThrows(SdkException.class, () -> codec.decode("", new byte[] {8}));
        // the schema keys are hidden strings, "" at run time, so no field descriptor can be read
        assertThrows(JSONException.class, () -> codec.encode("Login", "{\"name\":\"a\"}"));
    }

    @Test
    public void wireCodecIsBigEndian() {
        assertArrayEquals(new byte[] {1, 2, 3, 4}, WireCodec.encodeInt(0x01020304));
        // The bytes -1, -1, -1, -2 read most-significant first give 0xFFFFFFFE, which is -2 as a
        // signed int.
        assertEquals(-2, WireCodec.decodeInt(new byte[] {-1, -1, -1, -2}));
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 1, 0}, WireCodec.encodeLong(256));
        // Long.MIN_VALUE survives a round trip, so the sign bit in the first byte is kept.
        assertEquals(Long.MIN_VALUE, WireCodec.decodeLong(WireCodec.encodeLong(Long.MIN_VALUE)));
    }
}
