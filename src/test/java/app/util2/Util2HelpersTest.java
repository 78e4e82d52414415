/*
 * Exercises four helpers: the advertising-ID lookup, HttpPostTask against a local MockWebServer,
 * ApkInstaller's install intent and EventIdFinder's filtering. AdvertisingIdHelper falls back to
 * the value in PreferenceStore when its static field is empty. Each HttpPostTask is driven through
 * run() on the test thread, so its callback has fired before the assertions that follow.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.context.AppHolder;
import com.flatads.sdk.response.StringCallbackListener;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import events.EventBatch;
import prefs.PreferenceStore;
import result.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class Util2HelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void advertisingIdComesFromTheCacheOrFailsWithoutPlayServices() {
		AppHolder.init(app);
		// Slot 0 receives an ID and slot 1 an error; the final array lets the anonymous callback
		// store results that the test reads afterwards.
		final String[] result = new String[2];
		AdvertisingIdHelper.fetchGaid(app, new ResultCallback() {
			@Override
			public void onSuccess(String gaid) {
				result[0] = gaid;
			}

			@Override
			public void onFailure(String error) {
				result[1] = error;
			}
		});
		// Robolectric has no Play Services, so the fetch reports a failure and never a success.
		assertNull(result[0]);
		assertNotNull(result[1]);

		// Emptying the in-memory field forces getGaid to fall back to the value stored under
		// "key_gaid".
		AdvertisingIdHelper.gaid = "";
		PreferenceStore.putString("key_gaid", "cached-id");
		assertEquals("cached-id", AdvertisingIdHelper.getGaid(app));
	}

	@Test
	public void postSendsTheBodyAndHandsOnTheAnswer() throws Exception {
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setBody("done"));
		// The second queued response is a 500, which the second task below consumes to reach
		// onFailure.
		server.enqueue(new MockResponse().setResponseCode(500));
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		final Object[] result = new Object[2];
		StringCallbackListener listener = new StringCallbackListener() {
			@Override
			public void onSuccess(String response) {
				result[0] = response;
			}

			@Override
			public void onFailure(Exception e) {
				result[1] = e;
			}
		};
		String url = server.url("/ads").toString();
		// run() performs the request on this thread, so result[0] is already set when the next
		// lines check it.
		new HttpPostTask(url, true, "{\"a\":1}", new StringBuffer(), app, listener).run();
		assertEquals("{\"a\":1}", server.takeRequest().getBody().readUtf8());
		assertEquals("done", result[0]);
		// This request meets the queued 500, so the listener stores an exception in slot 1.
		new HttpPostTask(url, true, "{}", new StringBuffer(), app, listener).run();
		assertNotNull(result[1]);
		server.shutdown();
	}

	@Test
	public void aServerThatCompressesForClientsThatAskIsReadInPlainText() throws Exception {
		// The gzip body is built up front. Closing the sink in try-with-resources writes the gzip
		// trailer, so the buffer holds a complete stream.
		final Buffer zipped = new Buffer();
		try (BufferedSink sink = Okio.buffer(new GzipSink(zipped))) {
			sink.writeUtf8("done");
		}
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// as web servers do: the body is compressed only for a client that asks for it
				String accepted = request.getHeader("Accept-Encoding");
				return accepted != null && accepted.contains("gzip")
						? new MockResponse().setHeader("Content-Encoding", "gzip").setBody(zipped)
						: new MockResponse().setBody("done");
			}
		});
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		final String[] result = new String[1];
		new HttpPostTask(server.url("/ads").toString(), true, "{}", new StringBuffer(), app, new StringCallbackListener() {
			@Override
			public void onSuccess(String response) {
				result[0] = response;
			}

			@Override
			public void onFailure(Exception e) {
			}
		}).run();
		// The listener sees "done" whichever body the server chose, so any compressed reply was
		// decoded before reaching it.
		assertEquals("done", result[0]);
		server.shutdown();
	}

	@Test
	public void apkInstallAndEventIds() {
		// The installer records the download URL under the package name and starts an activity to
		// install the file from the cache directory.
		ApkInstaller.installApk(app, "com.example.game", "http://127.0.0.1/g.apk", new File(app.getCacheDir(), "g.apk"));
		assertEquals("http://127.0.0.1/g.apk", ApkInstaller.pendingInstalls.get("com.example.game"));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The APK is handed over as a content URI with the package-archive MIME type, not as a
		// file path.
		assertEquals("content", install.getData().getScheme());
		assertEquals("application/vnd.android.package-archive", install.getType());

		EventBatch batch = new EventBatch();
		batch.data = new EventBatch.Data();
		batch.data.items = Arrays.asList(item("t1", "a"), item("t2", "b"), item("t1", "c"));
		// Items are filtered by targetId in list order: t1 matches "a" and "c" but not t2's "b",
		// and the order is kept.
		assertEquals(Arrays.asList("a", "c"), EventIdFinder.findMatchingIds("t1", batch));
	}

	private static EventBatch.Item item(String targetId, String id) {
		EventBatch.Item item = new EventBatch.Item();
		item.targetId = targetId;
		item.id = id;
		return item;
	}
}
