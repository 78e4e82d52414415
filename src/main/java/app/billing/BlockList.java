package app.billing;

/**
 * The player's block state (uid and flag in the socket URL, analytics off when blocked, stored organic flag used
 * when allowed). Nothing in the tree sets it, so it stays neutral: not ready, not active, not blocked, allowed.
 */
public class BlockList {
    private static BlockList instance;

    public static BlockList getInstance() {
        if (instance == null) {
            instance = new BlockList();
        }
        return instance;
    }

    public boolean isActive() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public boolean isBlocked() {
        return false;
    }

    public boolean isAllowed() {
        return true;
    }
}
