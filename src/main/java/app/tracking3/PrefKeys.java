/*
 * Holds string constants decoded by StringDecoder when the class loads; the field names label them
 * as preference keys for URLs, uid values, a token, a message id and an app pause time, though
 * nothing shown here reads or writes them.
 */
package app.tracking3;

import crypt.StringDecoder;

public class PrefKeys {
    public static final String PREF_URL_PREFIX =
            StringDecoder.decode(new byte[]{}, "");
    public static final String PREF_UID =
            StringDecoder.decode(new byte[]{}, "");
    public static final String PREF_MSGID =
            StringDecoder.decode(new byte[]{}, "");
    public static final String PREF_WSS_URL =
            StringDecoder.decode(new byte[]{}, "");
    public static final String PREF_EMPTY =
            StringDecoder.decode(new byte[]{}, "");
    public static final String PREF_APP_PAUSE_TIME =
            StringDecoder.decode(new byte[]{}, "");
    public static final String PREF_UID_LONG =
            StringDecoder.decode(new byte[]{}, "");
    public static final String PREF_UID_TOKEN =
            StringDecoder.decode(new byte[]{}, "");
    public static final String PREF_WSS_URL_PREFIX =
            StringDecoder.decode(new byte[]{}, "");
}
