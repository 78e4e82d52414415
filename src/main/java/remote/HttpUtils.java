/*
 * Sends one blocking HTTP request per call. post and get both go through request, which chooses
 * the method by whether a body is given. request turns every non-2xx status and every exception
 * into a null result.
 */
package remote;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Blocking HTTP for the tracker's worker thread: the response text on 2xx, else null. */
public class HttpUtils {

	/**
	 * A null body makes this a GET, because request switches to POST only when body is non-null.
	 */
	public static String post(String url, String body) {
		return request(url, body);
	}

	public static String get(String url) {
		return request(url, null);
	}

	private static String request(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for the connect and for every read. A timeout is thrown as an
			// exception and so returns null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = connection.getResponseCode();
			// A status of 204 passes and yields an empty string. A status of 404 or 500 returns
			// null without reading the body.
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every path, including the early null returns, so the connection is always
			// disconnected.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
