/*
 * Owns the single live connection to the game server. connect builds the URL list once, cancels
 * any current probe and lets HostSelector race the URLs; the winning Probe becomes activeSocket
 * and receives this object's callbacks. Each callback first checks that its call is still
 * activeSocket, so events from cancelled probes are ignored. Opening, incoming frames and closing
 * are forwarded to SessionManager, and a close or failure clears activeSocket and posts
 * SESSION_CLOSED or SESSION_FAILED. Sends return false while no socket is active.
 */
package session;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.core.AppFacade;
import app.tracking.SessionManager;
import app.tracking3.Identity;
import app.util.AppInfo;
import app.util.DebugLog;
import app.util.DeviceInfo;

import event.EventBus;
import event.EventType;

import racing.HostSelector;
import racing.Probe;

import com.appsflyer.SharedGson;
import app.context.AppHolder;

import crypt.StringDecoder;

import f.Frame;

import ko.Callback;

import protocol.Message;

import request.HandshakeRequest;
import request.LoginRequest;

import transport.Call;
import transport.Response;

public class SessionSocket extends Callback {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Built on the first connect and reused afterwards, so the debug-build choice is made only
     * once.
     */
    String[] urls;
    private String url = "";

    private boolean overrideFlag = false;
    /**
     * Used by resolveSessionId only when Identity has no uid, and cleared after a successful
     * connect.
     */
    private String overrideUid = null;

    private Probe activeSocket;

    private static SessionSocket instance;
    public static SessionSocket getInstance() {
        if (instance == null) {
            instance = new SessionSocket();
        }
        return instance;
    }

    public void init() {
        SessionManager.getInstance().init();
    }

    /**
     * Prefers a suffix taken from Identity's uid, then overrideUid, then a device short hash. A
     * non-empty uid without a valid suffix yields "" rather than falling through to the next
     * option.
     */
    private String resolveSessionId() {
        String idList = Identity.getUid();
        String sessionId;

        if (!TextUtils.isEmpty(idList)) {
            sessionId = extractSessionId(idList);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + sessionId);
        } else if (overrideUid != null) {
            sessionId = overrideUid;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + sessionId);
        } else {
            sessionId = DeviceInfo.getShortHash();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + sessionId);
        }
        return sessionId;
    }

    /**
     * Splits on a decoded separator and returns the last part only when there are at least two
     * parts and DeviceInfo accepts it as a hex suffix; otherwise it returns "".
     */
    private String extractSessionId(String idList) {
        if (TextUtils.isEmpty(idList)) {
            return "";
        }
        if (!TextUtils.isEmpty(idList) && idList.contains(StringDecoder.decode(new byte[]{}, ""))) {
            String[] parts = idList.split(StringDecoder.decode(new byte[]{}, ""));
            if (parts.length > 1) {
                String lastPart = parts[parts.length - 1];
                if (DeviceInfo.isValidHexSuffix(lastPart)) {
                    return lastPart;
                }
            }
        }
        return "";
    }

    public void connect() {
        int i;

        if (urls == null) {
            urls = new String[com.appsflyer.GameServerUrls.urls.length];
            String shortDomain = StringDecoder.decode(new byte[]{}, "");
            if (AppInfo.isDebug(AppHolder.getContext())) {
                shortDomain = StringDecoder.decode(new byte[]{}, "");
            }
            
            for (i=0; i<this.urls.length; i++) {
                // Each URL is a base from GameServerUrls, plus a domain part chosen by build type,
                // plus a fixed suffix.
                this.urls[i] = com.appsflyer.GameServerUrls.urls[i] + shortDomain + StringDecoder.decode(new byte[]{}, "");
                DebugLog.debug(TAG, this.urls[i]);
            }
        }

        // The old probe is detached before it is cancelled, so any callback it fires fails the
        // activeSocket check and is dropped.
        Probe socket = this.activeSocket;
        activeSocket = null;
        if (socket != null) {
            socket.cancel();
        }
        AppFacade.getInstance().onAppResume();

        HostSelector.getInstance().start(urls, new HostSelector.Listener() {
            @Override
            public void onSuccess(Probe socket, Response response) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                AppFacade.getInstance().reportPageDuration();
                SessionSocket.this.overrideFlag = false;
                SessionSocket.this.overrideUid = null;
                // The winner becomes activeSocket before onOpen runs, because onOpen ignores any
                // call that is not activeSocket.
                SessionSocket.this.url = socket.getUrl();
                SessionSocket.this.activeSocket = socket;
                socket.setCallback(SessionSocket.this);
                SessionSocket.this.onOpen(socket,response);
            }

            @Override
            public void onExhausted() {
                // Passing null matches activeSocket, which was cleared above, as long as no probe
                // has become active since, so the close path runs.
                SessionSocket.this.onClosed(null,0,"");
            }
        });
    }

    /**
     * Returns false when there is no active socket.
     */
    boolean send(String json) {
        Call call = this.activeSocket;
        if (call == null) {
            return false;
        }
        return call.send(json);
    }

    public boolean sendPacket(Message packet) {
        // Handshake and login packets are always sent; any other packet is dropped with false
        // unless AppStateTracker reports foreground.
        if (!(packet instanceof HandshakeRequest) && !(packet instanceof LoginRequest)) {
            if (!AppStateTracker.getInstance().isForeground()) {
                return false;
            }
        }
        return send(SharedGson.get().toJson(packet));
    }

    /**
     * Any exception from framing or sending is swallowed and reported as false.
     */
    public boolean sendBytes(byte[] data) {
        try {
            if (this.activeSocket == null) {
                return false;
            }
            if (this.activeSocket.sendFrame(Frame.fromBytes(data))) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
    
    @Override
    public void onOpen(Call call, Response response) {
        if (this.activeSocket != call) {
            return;
        }
        app.common.DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        SessionManager.getInstance().start();
    }

    @Override
    public void onMessage(Call call, Frame frame) {
        if (this.activeSocket != call) {
            return;
        }
        SessionManager.getInstance().sendMessage(frame);
    }

    @Override
    public void onClosing(Call call, int code, String reason) {
        if (this.activeSocket != call) {
            return;
        }
        app.common.DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onClosed(Call call, int code, String reason) {
        if (this.activeSocket != call) {
            return;
        }
        // activeSocket is cleared before SessionManager and the bus are notified, so a reconnect
        // triggered by them starts with no socket.
        onClosed();
        app.common.DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        SessionManager.getInstance().sendTyped(code,reason);

        EventBus.getInstance().post(EventType.SESSION_CLOSED,null);
    }

    private void onClosed() {
        this.activeSocket = null;
    }

    @Override
    public void onFailure(Call call, Throwable error, @Nullable Response response) {
        if (this.activeSocket != call) {
            return;
        }
        // Clears the socket as onClosed does, then hands SessionManager a fixed decoded string
        // instead of a code and reason.
        onClosed();
        app.common.DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        SessionManager.getInstance().sendString(StringDecoder.decode(new byte[]{}, ""));

        EventBus.getInstance().post(EventType.SESSION_FAILED,null);
    }
    
    /**
     * Takes effect only when Identity has no uid, and only until the next successful connect
     * clears it.
     */
    public void setOverrideUid(String uid) {
        this.overrideFlag = true;
        this.overrideUid = uid;
    }

    public String getUrl() {
        return url;
    }
}
