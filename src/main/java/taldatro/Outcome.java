/*
 * The four graded answers a ConstraintValidator returns, from ALWAYS to NEVER.
 */
package taldatro;

public enum Outcome {
    ALWAYS,
    UNKNOWN,
    MAYBE,
    NEVER
}
