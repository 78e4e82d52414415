/*
 * Holds the status code and message of that answer, both fixed at construction.
 */
package transport;

/** The answer to a websocket upgrade. */
public class Response {
    public final int code;
    public final String message;

    public Response(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
