/*
 * Called once per handshake reply, before queued calls are written, with the reply JSON.
 */
package network;

import org.json.JSONObject;

/** The handshake of a network.Client is done. */
public interface ClientListener {
    void onConnected(Client client, JSONObject data);
}
