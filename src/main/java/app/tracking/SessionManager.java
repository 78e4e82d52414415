/*
 * Singleton owning the network Client used by EventTracker. start replaces any earlier client with
 * a new one, wires listeners that post CONNECTED and MESSAGE events to the EventBus, runs
 * EventTracker.fetchAll and then connects. The send methods forward to the current client and do
 * nothing before start has run. getCurrentTime returns a fixed time when one is set and the system
 * clock otherwise.
 */
package app.tracking;

import listeners.MessageListener;

import app.core.AppFacade;
import app.model.RouteMessage;
import app.util.DebugLog;

import network.Client;
import network.ClientListener;

import event.EventBus;
import event.EventType;

import android.util.Log;

import crypt.StringDecoder;

import messages.Message;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class SessionManager {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }


    public void init() {
        EventTracker.getInstance().init();
    }

    private Client client;

    public SessionManager() {
    }

    public Client getClient() {
        return this.client;
    }


    /**
     * A positive value overrides the clock in getCurrentTime; zero or below falls through to
     * System.currentTimeMillis.
     */
    private long fixedTime = 0;

    public long getCurrentTime() {
        if (fixedTime > 0) {
            return fixedTime;
        }
        return System.currentTimeMillis();
    }


    /**
     * The previous client is recycled and dropped first so calling start again leaves only the new
     * client referenced. Listeners are attached before connect so the connected callback and early
     * messages reach them.
     */
    public void start() {
        if (client != null) {
            client.recycle();
            client = null;
        }
        client = new Client();
        client.setVerboseLogging(DebugLog.isDebug());
        client.setClientListener(new ClientListener() {
            @Override
            public void onConnected(Client client, JSONObject data) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                // AppFacade is told of the session start before bus subscribers see CONNECTED.
                AppFacade.getInstance().onSessionStart();
                EventBus.getInstance().post(EventType.CONNECTED, null);
            }


        });
        client.setMessageListener(new MessageListener() {
            @Override
            public void onMessage(String data) {
                try {
                    // Only the raw text is set; route stays unset, unlike the messages built in
                    // EventTracker.
                    RouteMessage credentials = new RouteMessage();
                    credentials.data = data;
                    EventBus.getInstance().post(EventType.MESSAGE, credentials);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs after the new client is stored, so fetchAll's client check passes and its queries
        // go to this client, before connect is called.
        EventTracker.getInstance().fetchAll();
        AppFacade.getInstance().onSessionEnd();

        client.connect();
    }


    /**
     * The message is serialized to bytes and wrapped in a ByteBuffer for the client's onFrame.
     */
    public void sendMessage(Message message) {
        if (client != null) {
            client.onFrame(ByteBuffer.wrap(message.toByteArray()));
        }
    }

    /**
     * Like the other send methods, this does nothing until start has created a client.
     */
    public void sendTyped(int type, String data) {
        if (client != null) {
            client.onClosed(type, data);
        }
    }

    public void sendString(String data) {
        if (client != null) {
            client.onFailure(data);
        }
    }


}
