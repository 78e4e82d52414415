/*
 * Base listener for socket events; subclasses override only what they need, text and binary frames
 * arrive through separate onMessage overloads, and onFailure's Response may be null.
 */
package ko;

import androidx.annotation.Nullable;

import f.Frame;
import transport.Response;

/** Listener of an open socket; each event has an empty default. */
public abstract class SocketListener {
    public void onOpen(Socket socket, Response response) {
    }

    /** text frame */
    public void onMessage(Socket socket, String text) {
    }

    /** binary frame */
    public void onMessage(Socket socket, Frame frame) {
    }

    public void onClosing(Socket socket, int code, String reason) {
    }

    public void onClosed(Socket socket, int code, String reason) {
    }

    public void onFailure(Socket socket, Throwable t, @Nullable Response response) {
    }
}
