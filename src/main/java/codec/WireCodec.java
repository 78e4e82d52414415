/*
 * Static helpers that convert between int or long values and byte arrays by delegating to
 * NumberBytes. MessageDecoder uses decodeInt to read a four-byte key, and each Again method calls
 * the same conversion as its plain counterpart.
 */
package codec;

import util.NumberBytes;

/**
 * Wrappers around NumberBytes conversions.
 */
public class WireCodec {
    public static byte[] encodeInt(int value) {
        return NumberBytes.intToBytes(value);
    }

    public static int decodeInt(byte[] bytes) {
        return NumberBytes.bytesToInt(bytes);
    }

    public static byte[] encodeIntAgain(int value) {
        return NumberBytes.intToBytes(value);
    }

    public static int decodeIntAgain(byte[] bytes) {
        return NumberBytes.bytesToInt(bytes);
    }

    public static byte[] encodeLong(long value) {
        return NumberBytes.longToBytes(value);
    }

    public static long decodeLong(byte[] bytes) {
        return NumberBytes.bytesToLong(bytes);
    }

    public static byte[] encodeLongAgain(long value) {
        return NumberBytes.longToBytes(value);
    }

    public static long decodeLongAgain(byte[] bytes) {
        return NumberBytes.bytesToLong(bytes);
    }

}
