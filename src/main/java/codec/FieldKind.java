/*
 * Plain enum with no data attached; ordinals follow the order the constants are declared in.
 */
package codec;

/** The field option of a schema entry. */
public enum FieldKind {
    REQUIRED,
    OPTIONAL,
    REPEATED
}
