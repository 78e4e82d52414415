package http;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;
import crypt.StringDecoder;

public final class RequestLine {
    private RequestLine() {
    }

    /**
     * Builds the request line from the request's method and request target.
     */
    public static String buildRequestLine(Request request, Proxy.Type type) {
        StringBuilder result = new StringBuilder();
        result.append(request.method());
        result.append(' ');

        if (useAbsoluteForm(request, type)) {
            result.append(request.url());
        } else {
            result.append(requestPath(request.url()));
        }

        result.append(StringDecoder.decode(new byte[]{}, ""));
        return result.toString();
    }

    private static boolean useAbsoluteForm(Request request, Proxy.Type type) {
        return !request.isHttps() && type == Proxy.Type.HTTP;
    }

    /**
     * Returns the encoded path of the URL. Includes the query component if it exists.
     */
    public static String requestPath(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? (path + "" + query) : path;
    }
}
