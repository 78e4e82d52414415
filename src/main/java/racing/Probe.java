/*
 * Each Probe tracks its own race state: RUNNING until the socket opens (SUCCEEDED) or fails or is
 * cancelled (FAILED). The race's Callback hears at most one result, open or failure, and only
 * while RUNNING; later events go to the SocketListener from setCallback, and frames arriving
 * before it is set are dropped. All probes share one static OkHttpClient.
 */
package racing;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import f.Frame;
import ko.SocketListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import transport.Call;
import transport.Callback;
import transport.Response;

/**
 * One websocket to one host of a race (OkHttp), opened by the constructor. Every socket event is handed to the
 * main looper in arrival order: until it opens to the race's Callback, afterwards to the listener of setCallback.
 */
public class Probe implements Call {
    /**
     * Changed only on the main looper, except in cancel, which runs on the caller's thread.
     */
    public enum ProbeState { RUNNING, SUCCEEDED, FAILED }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final Callback callback;
    private final WebSocket socket;
    private SocketListener listener;
    private ProbeState state = ProbeState.RUNNING;

    public Probe(String url, Callback cb) {
        this.url = url;
        this.callback = cb;
        this.socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                // Code and message are copied on OkHttp's thread before the post, so the lambda
                // holds no okhttp3.Response.
                Response resp = new Response(response.code(), response.message());
                handler.post(() -> {
                    // A probe cancelled before this runs is already FAILED, so a late open does
                    // not report success.
                    if (state == ProbeState.RUNNING) {
                        state = ProbeState.SUCCEEDED;
                        callback.onResponse(Probe.this, resp);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onMessage(Probe.this, text);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onMessage(Probe.this, Frame.fromBytes(bytes.toByteArray()));
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close at once with normal code 1000 on OkHttp's thread; the
                // closing event still goes to the listener.
                webSocket.close(1000, null);
                handler.post(() -> {
                    if (listener != null) {
                        listener.onClosing(Probe.this, code, reason);
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onClosed(Probe.this, code, reason);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable okhttp3.Response response) {
                Response resp = response == null ? null : new Response(response.code(), response.message());
                handler.post(() -> {
                    // While RUNNING, an HTTP answer such as a 404 on the upgrade goes to onFailure
                    // with its code and message, and a failure with no response, such as a refused
                    // connection, goes to onError.
                    if (state == ProbeState.RUNNING) {
                        state = ProbeState.FAILED;
                        if (resp != null) {
                            callback.onFailure(Probe.this, resp.code, resp.message);
                        } else {
                            callback.onError(Probe.this, t, null);
                        }
                    } else if (listener != null) {
                        listener.onFailure(Probe.this, t, resp);
                    }
                });
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public void setCallback(SocketListener l) {
        listener = l;
    }

    public ProbeState getState() {
        return state;
    }

    @Override
    public void cancel() {
        socket.cancel();
        // Only a running probe turns FAILED; cancelling an open one keeps SUCCEEDED, so the events
        // that follow go to the listener.
        if (state == ProbeState.RUNNING) {
            state = ProbeState.FAILED;
        }
    }

    @Override
    public boolean send(String text) {
        // False before open and after a failure; while SUCCEEDED it is OkHttp's send result, which
        // is false once the socket is closing or its outgoing queue is full.
        return state == ProbeState.SUCCEEDED && socket.send(text);
    }

    public boolean sendFrame(Frame frame) {
        return state == ProbeState.SUCCEEDED && socket.send(ByteString.of(frame.toByteArray()));
    }
}
