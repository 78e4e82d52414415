/*
 * The integer kinds share varint type 0. DOUBLE is 1, an 8-byte value; FLOAT is 5, a 4-byte value;
 * STRING and BYTES are 2, length-prefixed.
 */
package codec;

/** Field types of a schema; the value is the wire type kept in the low 3 bits of a key. */
public enum ScalarType {
    INT(0),
    UINT(0),
    SINT(0),
    FLOAT(5),
    DOUBLE(1),
    STRING(2),
    BYTES(2);

    private final int value;

    ScalarType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type of that name; any other name (a message type) is {@link #BYTES}. */
    public static ScalarType fromName(String name) {
        for (ScalarType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return BYTES;
    }
}
