/*
 * network.Client calls it with the UTF-8 JSON text of a PUSH frame.
 */
package listeners;

/** A message the server pushes on the legacy session. */
public interface MessageListener {
    void onMessage(String data);
}
