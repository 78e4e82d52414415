/*
 * Three public string constants, each produced by StringDecoder once when the class loads and
 * shared by connection code.
 */
package app.connection;

import crypt.StringDecoder;

public class ServerMessages {
    public static final String RELOGIN_DELAY = StringDecoder.decode(new byte[]{}, "");

    public static final String CFC_MISMATCH = StringDecoder.decode(new byte[]{}, "");

    public static final String UPDATE_REQUIRED = StringDecoder.decode(new byte[]{}, "");
}
