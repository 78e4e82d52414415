package protocol;

/**
 * Plain holder pairing a type string with a payload string, both public and mutable.
 */
public class TypedMessage {

    public String type;
    public String payload;
}
