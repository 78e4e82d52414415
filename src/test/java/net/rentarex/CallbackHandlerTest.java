/*
 * Checks how CallbackHandler turns a JSON reply or a transport error into a RequestCallback
 * success or failure. The handler's parser takes "data" as a string. Each callback appends one
 * line, "ok result" or "code message body", to results, so a test can assert the order and content
 * of all outcomes.
 */
package net.rentarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adfly.sdk.core.net.base.RequestCallback;
import com.adfly.sdk.core.net.http.Http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

@RunWith(RobolectricTestRunner.class)
public class CallbackHandlerTest {
    private final List<String> results = new ArrayList<>();
    private final CallbackHandler<String> handler = new CallbackHandler<>(
            json -> json.getAsJsonObject().get("data").getAsString(),
            new RequestCallback<String>() {
                @Override
                public void onSuccessed(String result) {
                    results.add("ok " + result);
                }

                @Override
                public void onFailed(int code, String message, String body) {
                    results.add(code + " " + message + " " + body);
                }
            });

    @Test
    public void responseCodeAndMessage() {
        handler.onResponse("{\"code\":0,\"data\":\"ad\"}");
        // Code 7 is not 0, so the call fails. The "message" field is empty, so the text comes from
        // "msg", and the raw body is passed along.
        handler.onResponse("{\"code\":7,\"message\":\"\",\"msg\":\"busy\"}");
        // A reply without "code" and text that is not JSON both give -1000. The message is null in
        // the first case and empty in the second.
        handler.onResponse("{\"data\":1}");
        handler.onResponse("<html>");
        assertEquals(List.of("ok ad", "7 busy {\"code\":7,\"message\":\"\",\"msg\":\"busy\"}",
                "-1000 null {\"data\":1}", "-1000  <html>"), results);
    }

    @Test
    public void httpErrorsMapToCodes() {
        // HTTP 404 maps to -1005 and 503 to -1002, each with an empty message and the result's
        // data as body. An IOException whose message contains "Timeout" gives -1003; any other
        // gives -1001 with the exception's message.
        handler.onError(result(404, "nf"), null);
        handler.onError(result(503, null), null);
        handler.onError(null, new IOException("Read Timeout"));
        handler.onError(null, new IOException("reset"));
        assertEquals(List.of("-1005  nf", "-1002  null", "-1003  null", "-1001 reset null"), results);

        Disposable disposable = Disposables.empty();
        // Cancelling the request disposes the subscription it wraps.
        new HttpRequestImpl(disposable).cancel();
        assertTrue(disposable.isDisposed());
    }

    private static Http.HttpResult<String> result(int code, String data) {
        Http.HttpResult<String> result = new Http.HttpResult<>();
        result.code = code;
        result.data = data;
        return result;
    }
}
