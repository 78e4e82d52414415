/*
 * Static helpers that convert int and long to and from big-endian byte arrays through ByteBuffer.
 */
package util;

import java.nio.ByteBuffer;

/** Big-endian conversions between numbers and bytes. */
public final class NumberBytes {
    private NumberBytes() {
    }

    /**
     * Example: 1 gives {0,0,0,1}.
     */
    public static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static int bytesToInt(byte[] bytes) {
        // Reads the first four bytes and ignores the rest; fewer than four throws
        // BufferUnderflowException.
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static long bytesToLong(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getLong();
    }
}
