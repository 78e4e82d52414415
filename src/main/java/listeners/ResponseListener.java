/*
 * network.Client calls it once per reply id with the reply's JSON text in a ResponseBody.
 */
package listeners;

import protocol.Response;

/** Reply to a call or query of network.Client. */
public interface ResponseListener {
    void onResponse(Response.ResponseBody body);
}
