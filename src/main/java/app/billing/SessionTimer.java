package app.billing;

/**
 * Clock for subscription expiry checks and the game (epoch ms). No server-time message is handled, so it is the device clock.
 */
public class SessionTimer {
    private static final SessionTimer instance = new SessionTimer();

    public static SessionTimer getInstance() {
        return instance;
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }
}
