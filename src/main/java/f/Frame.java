/*
 * Wraps a binary socket frame's bytes; fromBytes is the only way to build one, and the array is
 * kept as given.
 */
package f;

import messages.Message;

/** One binary frame of the socket. */
public class Frame extends Message {
    private Frame(byte[] bytes) {
        super(bytes);
    }

    public static Frame fromBytes(byte[] bytes) {
        return new Frame(bytes);
    }
}
