/*
 * Facade pairing one MessageEncoder with one MessageDecoder, each with its own schema, and
 * exposing byte-array and string forms of encode and decode.
 */
package codec;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.exception.SdkException;

public class ProtocolCodec {
    private MessageEncoder encoder;
    private MessageDecoder decoder;

    public ProtocolCodec() {
    }

    public ProtocolCodec(MessageEncoder encoder, MessageDecoder decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public void setSchemas(JSONObject encodeSchema, JSONObject decodeSchema) {
        // Existing instances are kept and only their schema is replaced. setSchemas or the
        // two-argument constructor must supply both before any encode or decode, or the null field
        // throws NullPointerException.
        if (this.encoder == null) {
            this.encoder = new MessageEncoder(encodeSchema);
        } else {
            this.encoder.setSchema(encodeSchema);
        }

        if (this.decoder == null) {
            this.decoder = new MessageDecoder(decodeSchema);
        } else {
            this.decoder.setSchema(decodeSchema);
        }
    }

    public byte[] encode(String messageType, String jsonObjectStr) throws SdkException, JSONException {
        return encoder.encode(messageType, jsonObjectStr);
    }

    public String encodeToString(String messageType, String jsonObjectStr) throws SdkException, JSONException {
        byte[] encodedBytes = encoder.encode(messageType, jsonObjectStr);
        // ISO-8859-1 maps every byte value from 0 to 255 to exactly one character, so
        // decodeFromString recovers the same bytes from this string.
        return new String(encodedBytes, StandardCharsets.ISO_8859_1);
    }

    public String decode(String messageType, byte[] inputBytes) throws SdkException, JSONException {
        return decoder.decode(messageType, inputBytes);
    }

    public String decodeFromString(String messageType, String inputStr) throws SdkException, JSONException {
        return decoder.decode(messageType, inputStr.getBytes(StandardCharsets.ISO_8859_1));
    }
}
