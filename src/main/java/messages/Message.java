/*
 * Holds a message's bytes; toByteArray returns the same array, so changing it changes the message.
 */
package messages;

/** A message in its wire form. */
public class Message {
    private final byte[] bytes;

    public Message(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toByteArray() {
        return bytes;
    }
}
