/*
 * Minimal socket handle: send text, which reports a boolean result, and cancel.
 */
package ko;

/** An open game-server socket: the handle the connection holds. */
public interface Socket {
    boolean send(String text);

    void cancel();
}
