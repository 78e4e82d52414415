/*
 * Holds a single global, mutable debug switch that is off by default.
 */
package app.tracking3;

public class TrackingFlags {
    public static boolean debugMode = false;
}
