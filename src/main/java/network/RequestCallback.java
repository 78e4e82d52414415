/*
 * Callback for one request, given the reply as a RouteMessage.
 */
package network;

import app.model.RouteMessage;

public interface RequestCallback {
    void onResponse(RouteMessage response);
}
