package app.model;

public class Credentials {
    public String primaryText;
    public String secondaryText;
}
