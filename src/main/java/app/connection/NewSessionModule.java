/*
 * Runs the session over ConnectionManager as a small state machine driven by EventBus events. init
 * subscribes to the four connection events, starts the reconnect scheduler and connects. An opened
 * socket sends the handshake and login requests. The login reply, taken only while INITIALIZING,
 * fills the user, remote-config and conversion holders and then moves to CONNECTED. A closed or
 * failed connection moves to FAILED. Every transition goes through setState, so
 * SESSION_STATE_CHANGED subscribers see each one, including repeats of the same state.
 */
package app.connection;

import app.core.AppFacade;
import app.model2.UpdateResponse;
import app.remoteconfig.ConversionTracker;
import app.remoteconfig.RemoteConfigManager;
import app.remoteconfig.UserInfoManager;
import event.bus.EventBus;
import event.bus.EventSubscriber;
import event.bus.EventType;
import protocol.MessageNames;
import protocol.ObjectMessage;
import request.HandshakeRequest;
import request.LoginRequest;

import com.appsflyer.SharedGson;

import org.json.JSONObject;

/**
 * Session of the new module over ConnectionManager: handshake and login after the socket opens, the login reply fed to
 * the config, user and reward holders. Every state change is posted as SESSION_STATE_CHANGED.
 */
public class NewSessionModule implements EventSubscriber {
    public enum SessionState { CONNECTING, INITIALIZING, CONNECTED, FAILED, DEGRADED }

    private static NewSessionModule instance;

    public static NewSessionModule getInstance() {
        if (instance == null) {
            instance = new NewSessionModule();
        }
        return instance;
    }

    /**
     * Starts as FAILED, so isDisconnected is true until connect moves the state to CONNECTING.
     */
    private SessionState state = SessionState.FAILED;

    public void init() {
        EventBus.getInstance().subscribe(this, EventType.CONNECTION_OPENED);
        EventBus.getInstance().subscribe(this, EventType.MESSAGE_RECEIVED);
        EventBus.getInstance().subscribe(this, EventType.CONNECTION_CLOSED);
        EventBus.getInstance().subscribe(this, EventType.CONNECTION_FAILED);
        ReconnectScheduler.getInstance().init();
        connect();
    }

    public void connect() {
        setState(SessionState.CONNECTING);
        ConnectionManager.getInstance().connect();
    }

    public SessionState getState() {
        return state;
    }

    public boolean isAuthenticated() {
        return state == SessionState.CONNECTED;
    }

    public boolean isDisconnected() {
        return state == SessionState.FAILED;
    }

    public void clearData() {
    }

    @Override
    public void onEvent(EventType type, Object data) {
        switch (type) {
            // The handshake is queued before AppFacade.onLogin and before the login request, in
            // that order, on the new connection.
            case CONNECTION_OPENED:
                setState(SessionState.INITIALIZING);
                ConnectionManager.getInstance().sendObject(new HandshakeRequest());
                AppFacade.getInstance().onLogin();
                ConnectionManager.getInstance().sendObject(new LoginRequest());
                break;
            case MESSAGE_RECEIVED:
                ObjectMessage message = (ObjectMessage) data;
                // Replies of other types are ignored. So is a login reply that arrives in any
                // other state, for example after CONNECTED, or after a close has set FAILED.
                if (state == SessionState.INITIALIZING && MessageNames.REG_LOGIN_S2C.equals(message.type)) {
                    onLogin(message.payload);
                }
                break;
            case CONNECTION_CLOSED:
            case CONNECTION_FAILED:
                setState(SessionState.FAILED);
                break;
        }
    }

    /**
     * Any exception, such as bad JSON or a null data field, is printed and swallowed. The state
     * then stays INITIALIZING with no event posted, so a later login reply is still accepted.
     * Holders updated before the failure keep their new values.
     */
    private void onLogin(String payload) {
        try {
            UpdateResponse r = SharedGson.get().fromJson(payload, UpdateResponse.class);
            UserInfoManager.getInstance().setUserInfo(r.data);
            UserInfoManager.getInstance().setDeviceInfo(r.data.urls);
            RemoteConfigManager.getInstance().applyRemoteConfig(r);
            RemoteConfigManager.getInstance().processJsonPayload(payload);
            // Conversion data goes to ConversionTracker only when rewardBody is present, together
            // with the whole payload as a JSONObject. The user id is passed on either way.
            if (r.data.rewardBody != null) {
                ConversionTracker.getInstance().onConversionData(r.data.rewardBody, new JSONObject(payload));
            }
            ConversionTracker.getInstance().setUserId(UserInfoManager.getInstance().getUid());
            AppFacade.getInstance().onResumeCount();
            // CONNECTED is set last, so isAuthenticated turns true only after every holder has
            // been updated.
            setState(SessionState.CONNECTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is assigned before posting, so getState already returns newState once the event
     * goes out.
     */
    private void setState(SessionState newState) {
        state = newState;
        EventBus.getInstance().post(EventType.SESSION_STATE_CHANGED, newState);
    }
}
