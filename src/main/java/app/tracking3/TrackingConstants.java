/*
 * Static protocol constants plus a mutable current uid for the tracking code; PROTOCOL_VERSION is
 * 1 and the other strings are decoded when the class loads.
 */
package app.tracking3;

import android.text.TextUtils;

import crypt.StringDecoder;

public class TrackingConstants {
    public final static int PROTOCOL_VERSION = 1;
    public static final String REPORT_EVENTS_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String GET_MSGID_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String USER_MSGID_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String USER_REPORT_PATH = StringDecoder.decode(new byte[]{}, "");
    /**
     * Not final, so reassigning it changes what isUidUnset compares against.
     */
    public static String defaultUid = StringDecoder.decode(new byte[]{}, "");

    public static final String EMPTY_VALUE = StringDecoder.decode(new byte[]{}, "");
    private static String currentUid = "";
    /**
     * TextUtils.equals also returns true when both values are null.
     */
    public static boolean isUidUnset() {
        return TextUtils.equals(currentUid, defaultUid);
    }

    public static void setUid(String uid) {
        currentUid = uid;
    }

    public static String getUid() {
        return currentUid;
    }
}
