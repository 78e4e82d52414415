package protocol;

public class ObjectMessage extends Message2<Object> {

    public String payload;
}
