/*
 * Plain JUnit tests of MultipartBody built through MultipartBuilder. The written bytes are
 * compared with contentLength and with an exact expected layout. The edge cases are an unknown
 * part length, a builder with no parts and a null part.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

public class MultipartBodyTest {

    @Test
    public void writesPartsBetweenBoundaries() throws Exception {
        // Boundary "b" frames each part as "--b" CRLF, then the part headers, then the body, and
        // "--b--" closes the whole body. For example, "hi" is 2 bytes, so its length line reads
        // "2".
        MultipartBody body = new MultipartBody.MultipartBuilder("b")
                .addPart(Headers.of("X-Id", "7"), RequestBody.create(MediaType.parse("text/plain"), "hi"))
                .addPart(RequestBody.create(null, "abc"))
                .build();
        Buffer sink = new Buffer();
        body.writeTo(sink);
        // contentLength must equal the bytes writeTo actually produced, so the precomputed size
        // and the written output agree.
        assertEquals(sink.size(), body.contentLength());
        // the content-type and content-length line prefixes are hidden strings, "" at run time
        assertEquals("--b\r\nX-Id: 7\r\ntext/plain; charset=utf-8\r\n2\r\n\r\nhi\r\n"
                + "--b\r\n3\r\n\r\nabc\r\n--b--\r\n", sink.readUtf8());
    }

    @Test
    public void unknownPartLengthAndBadParts() throws Exception {
        // This body overrides neither contentLength nor the length logic, so it keeps
        // RequestBody's default of -1, meaning unknown.
        RequestBody unknown = new RequestBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public void writeTo(BufferedSink sink) {
            }
        };
        // A single part of unknown length makes the whole multipart length -1.
        assertEquals(-1, new MultipartBody.MultipartBuilder().addPart(unknown).build().contentLength());
        // build refuses a body with no parts, and addPart rejects a null body.
        assertThrows(IllegalStateException.class, () -> new MultipartBody.MultipartBuilder().build());
        assertThrows(NullPointerException.class, () -> new MultipartBody.MultipartBuilder().addPart((RequestBody) null));
    }
}
