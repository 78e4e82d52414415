/*
 * Manages the one game-server socket. connect builds candidate URLs from GameServerUrls, passes
 * them to HostSelector and adopts the probe it reports as successful. Socket callbacks become
 * EventBus events, but only for the socket currently stored, so late callbacks from cancelled
 * sockets are dropped. Before authentication, outgoing objects pass only if they are handshake or
 * login requests. setUid marks the cached URLs stale so the next connect rebuilds them.
 */
package app.connection;

import app.billing.BlockList;
import app.core.AppFacade;
import crypt.StringDecoder;
import app.tracking3.Identity;
import app.util.AppInfo;
import app.util.DeviceInfo;
import event.bus.EventBus;
import event.bus.EventType;
import ko.SocketListener;
import ko.Socket;
import protocol.Message;
import protocol.ObjectMessage;
import racing.HostSelector;
import racing.Probe;
import request.HandshakeRequest;
import request.LoginRequest;
import transport.Response;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.appsflyer.GameServerUrls;
import com.appsflyer.SharedGson;
import app.common.DebugLog;
import app.context.AppHolder;

/**
 * 连接管理类
 */
public class ConnectionManager extends SocketListener {
    private static ConnectionManager instance;
    private static String TAG;
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * URL of the probe that last won host selection. It is empty until the first success and is
     * kept after the socket closes.
     */
    private String url = "";

    public String getUrl() {
        return url;
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void init(){

    }

    String[] urls;
    /**
     * Current socket. Every callback compares against it, so nulling or replacing it silences the
     * previous connection.
     */
    private Probe webSocket;
    private boolean forceReconnect = false;

    private String overrideUid = null;
    /**
     * Picks the id for the URLs. A non-empty Identity uid wins even when extraction yields an
     * empty string; next comes the setUid override, then the device short hash.
     */
    private String resolveUid() {
        String uid;
        String rawUid = Identity.getUid();
        if (!TextUtils.isEmpty(rawUid)) {
            uid = extractUid(rawUid);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + uid);
        } else if (overrideUid != null) {
            uid = overrideUid;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + uid);
        } else {
            uid = DeviceInfo.getShortHash();
            Log.v (TAG, StringDecoder.decode(new byte[]{}, "") + uid);
        }
        return uid;
    }

    private String extractUid(String raw) {
        if (TextUtils.isEmpty(raw)) return "";
        // String.split treats its argument as a regular expression. Only the last segment is
        // returned, and only when there are at least two segments and it passes the hex-suffix
        // check; otherwise the result is empty.
        if (!TextUtils.isEmpty(raw) && raw.contains(StringDecoder.decode(new byte[]{}, ""))) {
            String[] p = raw.split(StringDecoder.decode(new byte[]{}, ""));
            if (p.length > 1) {
                String suffix = p[p.length - 1];
                if (DeviceInfo.isValidHexSuffix(suffix)) {
                    return suffix;
                }
            }
        }
        return "";
    }

    /**
     * 连接
     */
    public void connect() {
        // Set by setUid so that the cached list is discarded and rebuilt with the new id.
        if (forceReconnect){
            urls = null;
        }
        if (urls == null) {

            urls = new String[GameServerUrls.urls.length];

            // 动态切换调试地址-只有测试环境才进行此操作
            String urlSuffix = StringDecoder.decode(new byte[]{}, "");
            if (AppInfo.isDebug(AppHolder.getContext())) {
                urlSuffix = StringDecoder.decode(new byte[]{}, "");
            }

            // Each URL is base plus suffix. When BlockList is active the resolved uid is added,
            // and once BlockList is ready one of two markers is appended depending on whether it
            // is active.
            for (int i = 0; i < urls.length; i++) {
                urls[i] = GameServerUrls.urls[i] + urlSuffix;
                if (BlockList.getInstance().isActive()) {
                    urls[i] += StringDecoder.decode(new byte[]{}, "") + resolveUid();
                }
                if (BlockList.getInstance().isReady()) {
                    if (BlockList.getInstance().isActive()) {
                        urls[i] += StringDecoder.decode(new byte[]{}, "");
                    } else {
                        urls[i] += StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
        }
        Socket last = this.webSocket;

        // The field is cleared before the old socket is cancelled, so any callback the cancel
        // triggers fails the identity check and posts nothing.
        this.webSocket = null;
        if (last != null) {
            last.cancel();
        }

        AppFacade.getInstance().onAppResume();
        HostSelector.getInstance().start(urls, new HostSelector.Listener() {
            @Override
            public void onSuccess(Probe call, Response response) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                AppFacade.getInstance().reportPageDuration();
                // Clears the rebuild flag and uid override, records the winner, then calls onOpen
                // directly; onOpen passes its guard because webSocket was just set to call.
                forceReconnect = false;
                overrideUid = null;
                ConnectionManager.this.url = call.getUrl();  // ← 保存成功的URL
                webSocket = call;
                webSocket.setCallback(ConnectionManager.this);
                ConnectionManager.this.onOpen(call, response);
            }

            // Calls onClosed with a null socket. It proceeds only while webSocket is still null,
            // which holds unless another connect has since succeeded.
            @Override
            public void onExhausted() {
                // 所有地址都失败时，按连接关闭处理
                ConnectionManager.this.onClosed(null, 0, "");
            }
        });
    }

    /**
     * 发送消息
     */
    boolean send(String msg) {
        // Reads the field once, so a change between the null check and the send cannot dereference
        // null.
        Socket ws = webSocket;
        if (ws == null) {
            return false;
        } else {
            return ws.send(msg);
        }
    }

    public boolean sendObject(Message object) {
        // Until NewSessionModule reports authentication, anything other than a handshake or login
        // request returns false and is not queued.
        if (object instanceof HandshakeRequest || object instanceof LoginRequest || NewSessionModule.getInstance().isAuthenticated()) {
            return send( SharedGson.get().toJson(object));
        }  else {
            return false;
        }
    }

    @Override
    public void onOpen(final Socket socket, Response response) {
        if (webSocket != socket){
            return;
        }
        DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().post(EventType.CONNECTION_OPENED, null);
    }

    @Override
    public void onMessage(final Socket socket, String msg) {
        if (webSocket != socket){
            return;
        }
        DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The raw JSON is kept in payload so that subscribers can parse it again into their own
        // types.
        ObjectMessage result = SharedGson.get().fromJson(msg, ObjectMessage.class);
        result.payload = msg;
        EventBus.getInstance().post(EventType.MESSAGE_RECEIVED, result);
    }

    @Override
    public void onClosing(final Socket socket, int code, String reason) {
        if (webSocket != socket){
            return;
        }
        DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onClosed(final Socket socket, int code, String reason) {
        if (webSocket != socket){
            return;
        }
        onClosed();
        DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().post(EventType.CONNECTION_CLOSED, null);
    }

    private void onClosed() {
        this.webSocket = null;
    }

    @Override
    public void onFailure(final Socket socket, Throwable t, @Nullable Response response) {
        if (webSocket != socket){
            return;
        }

        onClosed();
        DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().post(EventType.CONNECTION_FAILED, null);
    }

    public void setUid(String uid){
        // Does not reconnect by itself. The override applies only when Identity has no uid, and it
        // is cleared after the next successful connection.
        this.forceReconnect = true;
        this.overrideUid = uid;
    }

}
