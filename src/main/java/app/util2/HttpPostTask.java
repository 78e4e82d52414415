/*
 * Performs one HTTP POST on whatever thread runs it and reports the outcome through a response
 * callback. run opens the connection, sets headers plus 5 s connect and 10 s read timeouts, writes
 * the body and the buffered request text, then reads a 200 response line by line into a buffer
 * passed to doSuccess. Any other status or any exception goes to doFail. The connection is
 * disconnected in finally whenever it was opened.
 */
package app.util2;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.flatads.sdk.response.ResponseCall;
import com.flatads.sdk.response.StringCallbackListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpPostTask implements Runnable {
    public final String url;
    public final boolean jsonBody;
    public final String body;
    public final StringBuffer requestBuffer;
    public final Context context;
    public final StringCallbackListener listener;
    public PrintWriter writer;

    public HttpPostTask(String url, boolean jsonBody, String body, StringBuffer requestBuffer,
                        Context context, StringCallbackListener listener) {
        this.url = url;
        this.jsonBody = jsonBody;
        this.body = body;
        this.requestBuffer = requestBuffer;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            URL endpoint = new URL(url);
            connection = (HttpURLConnection) endpoint.openConnection();

            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            // The JSON content type is set, and the body sent, only when jsonBody is true;
            // otherwise only the request buffer is written.
            if (jsonBody) {
                connection.setRequestProperty("Content-Type", "application/Json; charset=UTF-8");
            }
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Encoding happens before the stream opens, so a null body throws here and goes to the
            // catch block.
            byte[] jsonBytes = body.getBytes("UTF-8");
            OutputStream stream = connection.getOutputStream();
            if (jsonBody) {
                stream.write(jsonBytes);
                stream.flush();
            }

            // The buffered request text is always written through the same output stream
            writer = new PrintWriter(stream);
            writer.write(requestBuffer.toString());
            writer.flush();
            writer.close();

            // getResponseCode completes the request and waits for the status; only 200 counts as
            // success, so other 2xx codes go to doFail.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream input = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                // readLine strips line breaks, so a multi-line response is joined without
                // separators.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                input.close();
                new ResponseCall<>(context, this.listener).doSuccess(buffer);
            } else {
                new ResponseCall<>(context, this.listener)
                        .doFail(new NetworkErrorException(
                                "response error code:" + connection.getResponseCode()));
            }
        } catch (Exception e) {
            // Unlike the non-200 path, exceptions are reported only when a listener is set.
            if (this.listener != null) {
                new ResponseCall<>(context, this.listener).doFail(e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
