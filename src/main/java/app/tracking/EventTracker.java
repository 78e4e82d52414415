/*
 * Singleton that sends queries and calls over the client held by SessionManager and wraps each
 * reply that has data into a RouteMessage. fetchAll queries four channels and posts each reply to
 * the EventBus as a RESPONSE and then a REFRESH event, while sendRequest serializes a request with
 * Gson and hands the reply to a callback. subscribe, fetchAll and sendRequest check for a client
 * first, so calls made before SessionManager.start do nothing.
 */
package app.tracking;

import listeners.ResponseListener;

import protocol.Response;

import app.model.RouteMessage;
import app.model.Request;

import network.RequestCallback;

import event.EventBus;
import event.EventListener;
import event.EventType;

import com.appsflyer.SharedGson;

import crypt.StringDecoder;

public class EventTracker implements EventListener {

    private static EventTracker instance;

    /**
     * Created on first call and reused afterwards.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    private boolean isAvailable() {
        return SessionManager.getInstance().getClient() != null;
    }


    /**
     * Without a client it returns quietly and the listener is never invoked.
     */
    private void subscribe(String channel, ResponseListener responseListener) {
        if (!isAvailable()) {
            return;
        }
        SessionManager.getInstance().getClient().query(channel, responseListener);
    }


    /**
     * Has no client check of its own; fetchAll checks before calling it.
     */
    private void fetchAndPublish(String channel) {
        SessionManager.getInstance().getClient().query(channel, new ResponseListener() {
            @Override
            public void onResponse(Response.ResponseBody data) {
                try {
                    // Replies without a body or data are dropped without notifying anyone.
                    if (data == null || data.getData() == null)
                        return;
                    String value = data.getData().toString();
                    RouteMessage credentials = new RouteMessage();
                    credentials.data = value;
                    // The route records the channel so subscribers can tell which query the data
                    // answers.
                    credentials.route = channel;

                    // The same message object is posted under both event types, RESPONSE first.
                    EventBus.getInstance().post(EventType.RESPONSE, credentials);
                    EventBus.getInstance().post(EventType.REFRESH, credentials);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void init() {
    }

    public void fetchAll() {
        if (!isAvailable()) {
            return;
        }
        fetchAndPublish(StringDecoder.decode(new byte[]{}, ""));
        fetchAndPublish(StringDecoder.decode(new byte[]{}, ""));
        fetchAndPublish(StringDecoder.decode(new byte[]{}, ""));
        fetchAndPublish(StringDecoder.decode(new byte[]{}, ""));
    }


    @Override
    public void onEvent(EventType event, Object params) {
    }

    /**
     * Returns false without a client; otherwise returns what client.call returns. The callback may
     * be null and runs only for replies that carry data.
     */
    public boolean sendRequest(final String method, Request data, final RequestCallback requestCallback) {
        if (!isAvailable()) {
            return false;
        }

        String message = SharedGson.get().toJson(data);
        return SessionManager.getInstance().getClient().call(method, message, new ResponseListener() {
            @Override
            public void onResponse(Response.ResponseBody data) {
                try {
                    if (data == null || data.getData() == null)
                        return;
                    String value = data.getData().toString();
                    RouteMessage credentials = new RouteMessage();
                    credentials.data = value;
                    // The route holds the method name, matching how fetchAndPublish uses the
                    // channel.
                    credentials.route = method;
                    if (requestCallback != null) {
                        requestCallback.onResponse(credentials);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
