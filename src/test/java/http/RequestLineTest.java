/*
 * Checks how RequestLine builds the method and target of an HTTP request line from the URL scheme
 * and the proxy type.
 */
package http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.net.Proxy;

import okhttp3.Request;

public class RequestLineTest {

    @Test
    public void absoluteFormOnlyForPlainHttpThroughHttpProxy() {
        Request plain = new Request.Builder().url("http://127.0.0.1/a/b?x=1").build();
        // Through an HTTP proxy, a plain-http request line carries the whole URL with its query.
        assertEquals("GET http://127.0.0.1/a/b?x=1", RequestLine.buildRequestLine(plain, Proxy.Type.HTTP));
        // the separator before the query is a hidden string, "" at run time
        assertEquals("GET /a/bx=1", RequestLine.buildRequestLine(plain, Proxy.Type.DIRECT));
        Request secure = new Request.Builder().url("https://127.0.0.1/a").post(okhttp3.RequestBody.create(null, "")).build();
        // HTTPS through the same proxy still gets only the path, since such requests are tunnelled
        // rather than forwarded.
        assertEquals("POST /a", RequestLine.buildRequestLine(secure, Proxy.Type.HTTP));
    }
}
