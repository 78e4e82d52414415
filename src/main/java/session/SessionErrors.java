/*
 * Holds two message strings, produced by StringDecoder when the class loads.
 */
package session;

import crypt.StringDecoder;

public class SessionErrors {

    public static final String reloginDelayMessage = StringDecoder.decode(new byte[]{}, "");

    public static final String cfcMismatchMessage = StringDecoder.decode(new byte[]{}, "");
}
