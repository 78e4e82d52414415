package protocol;

/**
 * Subclass of Message parameterised with Object that adds a public string payload field.
 */
public class ObjectMessage extends Message<Object> {

    public String payload;
}
