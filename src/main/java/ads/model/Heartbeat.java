/*
 * Request type that adds no fields of its own beyond those of Request.
 */
package ads.model;

import app.model.Request;

public class Heartbeat extends Request {
}
