package ko;

import androidx.annotation.Nullable;

import f.Frame;
import transport.Response;

/** Listener of an open socket; each event has an empty default. */
public abstract class p_2 {
    /** opened */
    public void a(z_2 socket, Response response) {
    }

    /** text frame */
    public void a(z_2 socket, String text) {
    }

    /** binary frame */
    public void a(z_2 socket, Frame frame) {
    }

    /** closing */
    public void a(z_2 socket, int code, String reason) {
    }

    /** closed */
    public void b(z_2 socket, int code, String reason) {
    }

    /** failure */
    public void a(z_2 socket, Throwable t, @Nullable Response response) {
    }
}
