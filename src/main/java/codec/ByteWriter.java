/*
 * Collects bytes in memory for MessageEncoder. Ints are written as varints, and floats and doubles
 * as 4 or 8 big-endian bytes. toByteArray returns a copy, so the writer stays usable afterwards.
 */
package codec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** A growable byte sink for {@link MessageEncoder}. */
public class ByteWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeInt(int value) {
        writeVarInt(value);
    }

    /** Unsigned base-128 varint, low 7 bits first. */
    public void writeVarInt(int value) {
        // For example, 300 writes 0xAC (its low 7 bits, 0x2C, with 0x80 set) and then 0x02. The
        // unsigned shift makes a negative value such as -1 take five bytes.
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    /**
     * ByteBuffer's default order is big-endian, so the most significant byte is written first.
     */
    public void writeFloat(float value) {
        writeBytes(ByteBuffer.allocate(4).putFloat(value).array());
    }

    public void writeDouble(double value) {
        writeBytes(ByteBuffer.allocate(8).putDouble(value).array());
    }

    public void writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
