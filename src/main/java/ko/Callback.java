/*
 * Lets code written against transport.Call receive socket events: each Socket-typed event is cast
 * and re-dispatched to a Call-typed overload that subclasses override.
 */
package ko;

import androidx.annotation.Nullable;

import f.Frame;
import transport.Call;
import transport.Response;

/** Socket listener whose open, binary frame, closing, closed and failure events carry the handle as a transport.Call. */
public abstract class Callback extends SocketListener {
    public void onOpen(Call call, Response response) {
    }

    public void onMessage(Call call, Frame frame) {
    }

    public void onClosing(Call call, int code, String reason) {
    }

    public void onClosed(Call call, int code, String reason) {
    }

    public void onFailure(Call call, Throwable t, @Nullable Response response) {
    }

    @Override
    public void onOpen(Socket socket, Response response) {
        // The cast needs the socket to also be a transport.Call, else ClassCastException. Text
        // frames are not bridged: onMessage(Socket, String) keeps SocketListener's empty default.
        onOpen((Call) socket, response);
    }

    @Override
    public void onMessage(Socket socket, Frame frame) {
        onMessage((Call) socket, frame);
    }

    @Override
    public void onClosing(Socket socket, int code, String reason) {
        onClosing((Call) socket, code, reason);
    }

    @Override
    public void onClosed(Socket socket, int code, String reason) {
        onClosed((Call) socket, code, reason);
    }

    @Override
    public void onFailure(Socket socket, Throwable t, @Nullable Response response) {
        onFailure((Call) socket, t, response);
    }
}
