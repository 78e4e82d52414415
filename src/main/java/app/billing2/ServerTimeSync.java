package app.billing2;

import app.billing.SessionTimer;

/**
 * Server clock of the legacy module: the same clock as the new module's SessionTimer.
 */
public class ServerTimeSync {
    private static final ServerTimeSync instance = new ServerTimeSync();

    public static ServerTimeSync getInstance() {
        return instance;
    }

    public long getServerTime() {
        return SessionTimer.getInstance().getServerTime();
    }
}
