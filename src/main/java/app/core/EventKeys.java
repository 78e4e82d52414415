/*
 * Holds the event-name strings used by the tracking code as public constants. Each one is produced
 * once, when the class initialises, by StringDecoder.decode. Apart from launch and default, the
 * names form two parallel groups with matching suffixes, one for the user case and one prefixed
 * newUser, each covering socket, handshake and login steps.
 */
package app.core;

import crypt.StringDecoder;

public class EventKeys {
    // User events
    public static final String userLauncherApp = StringDecoder.decode(new byte[]{}, "");

    /**
     * These step through the connection in order: socket start, connected, handshake, login, then
     * two timing keys.
     */
    public static final String userConnSocketStart = StringDecoder.decode(new byte[]{}, "");
    public static final String userConnSocketConnected = StringDecoder.decode(new byte[]{}, "");
    public static final String userConnHandshakeStart = StringDecoder.decode(new byte[]{}, "");
    public static final String userConnHandshakeSucceed = StringDecoder.decode(new byte[]{}, "");
    public static final String userConnLoginStart = StringDecoder.decode(new byte[]{}, "");
    public static final String userConnLoginSucceed = StringDecoder.decode(new byte[]{}, "");
    public static final String userConnSocketConnectedTime = StringDecoder.decode(new byte[]{}, "");
    public static final String userConnFirstLoginSucceedTime = StringDecoder.decode(new byte[]{}, "");
    /**
     * Mirror the user keys one for one, for the newUser case.
     */
    public static final String newUserLauncherApp = StringDecoder.decode(new byte[]{}, "");
    public static final String newUserConnSocketStart = StringDecoder.decode(new byte[]{}, "");
    public static final String newUserConnSocketConnected = StringDecoder.decode(new byte[]{}, "");
    public static final String newUserConnHandshakeStart = StringDecoder.decode(new byte[]{}, "");
    public static final String newUserConnHandshakeSucceed = StringDecoder.decode(new byte[]{}, "");
    public static final String newUserConnLoginStart = StringDecoder.decode(new byte[]{}, "");
    public static final String newUserConnLoginSucceed = StringDecoder.decode(new byte[]{}, "");
    public static final String newUserConnSocketConnectedTime = StringDecoder.decode(new byte[]{}, "");
    public static final String newUserConnFirstLoginSucceedTime = StringDecoder.decode(new byte[]{}, "");

    /**
     * A separate default name outside both groups.
     */
    public static final String defaultEvent = StringDecoder.decode(new byte[]{}, "");

}
