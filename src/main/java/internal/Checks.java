/*
 * Null guard: returns the argument unchanged, or throws NullPointerException for null.
 */
package internal;

import java.util.Objects;

public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T obj) {
        return Objects.requireNonNull(obj);
    }
}
