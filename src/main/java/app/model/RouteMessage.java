/*
 * Plain holder whose two public fields are set directly, with no checks.
 */
package app.model;

/** A route's reply, or a message the server pushes (no route): the route and the data as JSON text. */
public class RouteMessage {
    public String route;
    public String data;
}
