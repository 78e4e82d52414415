package protocol;

import crypt.StringDecoder;

/**
 * Holds a single constant decoded at class initialisation, not a compile-time literal.
 */
public class EchoProtocol {

    public static final String ECHO_C2S = StringDecoder.decode(new byte[]{}, "");
}
