/*
 * Sends request frames over the shared SessionSocket and routes inbound frames by kind: the
 * handshake reply opens the way, replies find their ResponseListener by request id, and pushes go
 * to the MessageListener. The owner calls connect, feeds every received frame to onFrame and
 * reports the socket's end through onClosed or onFailure, which drop all pending state. recycle
 * ends the client for good, since call refuses afterwards.
 */
package network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.util.DebugLog;
import listeners.MessageListener;
import listeners.ResponseListener;
import protocol.Response;
import session.SessionSocket;

/**
 * Request/reply client of the legacy session over the open SessionSocket. A frame is: kind (1 byte), request id
 * (int), route length (short) and route, then the JSON text, both UTF-8. Calls made before the handshake reply wait
 * for it.
 */
public class Client {
    /**
     * Wire values of the first byte; any other kind, including a REQUEST from the server, is
     * ignored by onFrame.
     */
    private static final int HANDSHAKE = 0;
    private static final int REQUEST = 1;
    private static final int REPLY = 2;
    private static final int PUSH = 3;

    private static final String TAG = "Client";

    private ClientListener clientListener;
    private MessageListener messageListener;
    private final Map<Integer, ResponseListener> waiting = new HashMap<>();
    private final List<byte[]> queue = new ArrayList<>();
    private boolean verbose;
    private boolean connected;
    private boolean recycled;
    /**
     * Request ids start at 1, since the handshake uses 0; drop does not reset the counter.
     */
    private int lastId;

    public void recycle() {
        recycled = true;
        clientListener = null;
        messageListener = null;
        drop();
    }

    public void setVerboseLogging(boolean verbose) {
        this.verbose = verbose;
    }

    public void setClientListener(ClientListener listener) {
        clientListener = listener;
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void connect() {
        // The handshake bypasses the queue, since the queue only flushes once the handshake reply
        // arrives.
        write(frame(HANDSHAKE, 0, "", "{}"));
    }

    /** An inbound frame. */
    public void onFrame(ByteBuffer buffer) {
        // Reads the header in the order frame() writes it; a short or malformed frame throws, and
        // the catch prints it and drops the frame.
        try {
            int kind = buffer.get();
            int id = buffer.getInt();
            byte[] route = new byte[buffer.getShort()];
            buffer.get(route);
            byte[] json = new byte[buffer.remaining()];
            buffer.get(json);
            String text = new String(json, StandardCharsets.UTF_8);
            log("<", kind, id, text);
            if (kind == HANDSHAKE) {
                // connected is set before onConnected runs, so calls made inside the listener are
                // written at once and go out ahead of the frames queued earlier.
                connected = true;
                if (clientListener != null) {
                    clientListener.onConnected(this, new JSONObject(text));
                }
                for (byte[] frame : queue) {
                    write(frame);
                }
                queue.clear();
            } else if (kind == REPLY) {
                // remove makes each reply one-shot: a second reply with the same id, or one for an
                // id cleared by drop, finds no listener.
                ResponseListener listener = waiting.remove(id);
                if (listener != null) {
                    listener.onResponse(new Response.ResponseBody(text));
                }
            } else if (kind == PUSH && messageListener != null) {
                messageListener.onMessage(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The socket closed. */
    public void onClosed(int code, String reason) {
        log("closed", code, 0, reason);
        drop();
    }

    /** The socket failed. */
    public void onFailure(String reason) {
        log("failed", 0, 0, reason);
        drop();
    }

    public void query(String channel, ResponseListener listener) {
        call(channel, "", listener);
    }

    public boolean call(String route, String json, ResponseListener listener) {
        if (recycled) {
            return false;
        }
        // A null listener is stored too; its reply is then read and discarded.
        int id = ++lastId;
        waiting.put(id, listener);
        byte[] frame = frame(REQUEST, id, route, json);
        // Before the handshake reply the frame waits in the queue and the result is
        // ArrayList.add's true; afterwards it is the socket's send result.
        return connected ? write(frame) : queue.add(frame);
    }

    /**
     * Pending listeners are cleared without being called and queued frames are lost, so requests
     * must be made again after a new connect.
     */
    private void drop() {
        connected = false;
        queue.clear();
        waiting.clear();
    }

    private boolean write(byte[] frame) {
        return SessionSocket.getInstance().sendBytes(frame);
    }

    private void log(String what, int kind, int id, String text) {
        if (verbose) {
            DebugLog.debug(TAG, what + " " + kind + " #" + id + " " + text);
        }
    }

    private byte[] frame(int kind, int id, String route, String json) {
        log(">", kind, id, route + " " + json);
        byte[] path = route.getBytes(StandardCharsets.UTF_8);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // The header is 7 bytes: kind 1, id 4, route length 2, cast to short, so routes must stay
        // under 32768 UTF-8 bytes. Route "a.b" with body "{}" gives 7 + 3 + 2 = 12 bytes.
        return ByteBuffer.allocate(7 + path.length + body.length).put((byte) kind).putInt(id).putShort((short) path.length)
                .put(path).put(body).array();
    }
}
