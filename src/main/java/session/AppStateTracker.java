/*
 * Holds the connection state and moves it in response to session events. init subscribes to three
 * events, starts the socket and the reconnect scheduler, then connects. CONNECTED moves the state
 * to KEEP_ALIVE and sends the login request. A fully applied reply then makes it FOREGROUND, and
 * any other subscribed event sets BACKGROUND.
 */
package session;

import api.response.AdConfigResponse;
import app.core.AppFacade;
import app.model.Request;
import app.protocol.MessageTypes;
import app.tracking.EventTracker;
import app.tracking2.RemoteConfig;
import app.tracking2.SessionStore;
import app.tracking2.TrackingController;
import app.tracking3.AnalyticsManager;

import event.EventBus;
import event.EventListener;
import event.EventType;

import com.appsflyer.SharedGson;

import org.json.JSONObject;

/**
 * Session of the legacy module over SessionSocket: after the client's handshake the login call, whose reply is fed to
 * the config, session and tracking holders. Every state change is posted as APP_STATE_CHANGED.
 */
public class AppStateTracker implements EventListener {
    public enum AppState { CONNECTING, KEEP_ALIVE, FOREGROUND, BACKGROUND, DISCONNECT }

    /**
     * Created on the first getInstance call; state starts at BACKGROUND until connect runs.
     */
    private static AppStateTracker instance;

    public static AppStateTracker getInstance() {
        if (instance == null) {
            instance = new AppStateTracker();
        }
        return instance;
    }

    private AppState state = AppState.BACKGROUND;

    public void init() {
        // The listeners are registered before connect() so the events it leads to reach onEvent.
        EventBus.getInstance().register(this, EventType.CONNECTED);
        EventBus.getInstance().register(this, EventType.SESSION_CLOSED);
        EventBus.getInstance().register(this, EventType.SESSION_FAILED);
        SessionSocket.getInstance().init();
        ReconnectScheduler.getInstance().init();
        connect();
    }

    public void connect() {
        // The state becomes CONNECTING, and the change is posted, before the socket is asked to
        // connect.
        setState(AppState.CONNECTING);
        SessionSocket.getInstance().connect();
    }

    public AppState getState() {
        return state;
    }

    public boolean isForeground() {
        return state == AppState.FOREGROUND;
    }

    public boolean hasPendingChange() {
        return state == AppState.BACKGROUND;
    }

    public void clearData() {
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // SESSION_CLOSED and SESSION_FAILED both take the else branch and set BACKGROUND.
        if (type == EventType.CONNECTED) {
            setState(AppState.KEEP_ALIVE);
            AppFacade.getInstance().onLogin();
            // The reply's data text goes to onLogin, and the state stays KEEP_ALIVE until that
            // reply is fully applied.
            EventTracker.getInstance().sendRequest(MessageTypes.connHandlerLogin, new Request(), response -> onLogin(response.data));
        } else {
            setState(AppState.BACKGROUND);
        }
    }

    private void onLogin(String text) {
        try {
            // The same text is parsed once by Gson and again as a JSONObject for applyConfig. Any
            // exception is printed and leaves the state at KEEP_ALIVE. For example, a reply
            // without data makes r.data.body throw.
            AdConfigResponse r = SharedGson.get().fromJson(text, AdConfigResponse.class);
            RemoteConfig.getInstance().applyResponse(r);
            RemoteConfig.getInstance().storeConfigJson(text);
            SessionStore store = SessionStore.getInstance();
            // The session must be stored first, because the customer user id and the analytics
            // update below read the uid and token back from the store.
            store.setSession(r.data);
            TrackingController.getInstance().applyConfig(r.data.body, new JSONObject(text));
            TrackingController.getInstance().setCustomerUserId(String.valueOf(store.getUidLong()));
            // The analytics session is updated only when the store holds session info. The state
            // still reaches FOREGROUND without it.
            if (store.getSessionInfo() != null) {
                AnalyticsManager.updateUserSession(store.getUidLong(), store.getToken(), store.getSessionInfo().url);
            }
            AppFacade.getInstance().onResumeCount();
            setState(AppState.FOREGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setState(AppState newState) {
        // Posts on every call, even when newState equals the current state, so two failures in a
        // row post BACKGROUND twice.
        state = newState;
        EventBus.getInstance().post(EventType.APP_STATE_CHANGED, newState);
    }
}
