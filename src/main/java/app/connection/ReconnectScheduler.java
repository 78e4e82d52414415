/*
 * Decides when to ask NewSessionModule to connect, driven by EventBus events. Session failures
 * schedule retries with a doubling delay on a main-thread Handler, and a connected session clears
 * that state. Network changes or reconnectNow reconnect at once. A retry queued by scheduleDelayed
 * blocks every other attempt until it fires. init must run to subscribe and to snapshot the
 * network state.
 */
package app.connection;

import app.billing.BlockList;
import app.tracking3.AnalyticsManager;
import app.util.DeviceInfo;
import event.bus.EventBus;
import event.bus.EventSubscriber;
import event.bus.EventType;

import android.os.Handler;
import android.os.Looper;

import app.context.AppHolder;

public class ReconnectScheduler implements  EventSubscriber{
    private static ReconnectScheduler instance;
    public static ReconnectScheduler getInstance(){
        if (instance == null){
            instance = new ReconnectScheduler();
        }
        return instance;
    };

    public void init() {
        EventBus.getInstance().subscribe(this, EventType.NETWORK_CHANGED);
        EventBus.getInstance().subscribe(this, EventType.SESSION_STATE_CHANGED);
        EventBus.getInstance().subscribe(this, EventType.RECONNECT_CHECK);
        EventBus.getInstance().subscribe(this, EventType.DEVICE_READY);

        networkAvailable = DeviceInfo.isNetworkAvailable(AppHolder.getContext());
        networkType = DeviceInfo.getNetworkType(AppHolder.getContext());
        resetRetry();
    }

    private Handler mHandler;
    // 重试任务
    Runnable mRunnable;
    Runnable delayedRetry;

    private boolean connecting = false;
    private int attemptCount = 0;
    /**
     * Seconds before the next backoff retry. It starts at 1, doubles from the second failure and
     * is capped at 60.
     */
    private int backoffFactor = 1;
    private int retryDelaySeconds;

    public void resetRetry(){
        // Cancels only the backoff task. A queued delayed retry and its retryDelaySeconds stay in
        // place.
        mHandler.removeCallbacks(mRunnable);

        connecting = false;
        attemptCount = 0;
        backoffFactor = 1;
    }

    private boolean networkAvailable;
    private int networkType;

    public ReconnectScheduler(){
        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                tryConnect();
            }
        };
        delayedRetry = new Runnable() {
            @Override
            public void run() {
                // Cleared first; otherwise tryConnect would see a pending retry and return without
                // connecting.
                retryDelaySeconds = 0;
                resetRetry();
                tryConnect();
            }
        };
    }

    @Override
    public void onEvent(EventType type, Object data) {
        switch (type) {
            case NETWORK_CHANGED:
                // NETWORK_CHANGED must carry a Boolean and SESSION_STATE_CHANGED a SessionState. A
                // null would throw when unboxed or switched on.
                onNetworkChanged((Boolean) data);
                break;
            case SESSION_STATE_CHANGED:  // 关键：只处理状态事件
                handleSessionState((NewSessionModule.SessionState) data);
                break;
            case RECONNECT_CHECK:
                reconnectIfNeeded();
                break;
            case DEVICE_READY:
                onDeviceReady();
                break;
        }
    }
    private void reconnectIfNeeded() {
        if (!NewSessionModule.getInstance().isAuthenticated()) {
            tryConnect();
        }
    }

    private void onDeviceReady() {
    }
    private void handleSessionState(NewSessionModule.SessionState state) {
        switch (state) {
            case CONNECTED:
                resetRetry();
                retryDelaySeconds = 0;
                break;
            case FAILED:
                if(BlockList.getInstance().isBlocked()){
                    AnalyticsManager.setActive(false);
                }
                scheduleRetry();
                break;
        }
    }
    private void scheduleRetry() {
        // 已有重试在等待，直接返回
        if (isRetryPending()) return;

        // No retry is scheduled while the session is degraded, initializing or connecting.
        switch (NewSessionModule.getInstance().getState()) {
            case DEGRADED:
            return;
            case INITIALIZING:
            case CONNECTING:
            // 正在连接中：不重复发起
            return;
            default:
        }

        attemptCount++;

        // Trace: failures one to six wait 1, 2, 4, 8, 16 and 32 seconds. The seventh would wait 64
        // and is capped at 60 until resetRetry.
        if (attemptCount > 1) {
            backoffFactor *= 2;
            if (backoffFactor > 60) {
                backoffFactor = 60;
            }
        }

        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, backoffFactor * 1000);
    }

    private void tryConnect() {
        if (isRetryPending()){
            return;
        }
        // 网络可用时进行连接
        if (AppHolder.inForeground && DeviceInfo.isNetworkAvailable(AppHolder.getContext())) {
            mHandler.removeCallbacks(mRunnable);
            NewSessionModule.getInstance().connect();
        }
    }

    /**
     * 网络状态改变
     */
    private void onNetworkChanged(boolean isNetworkConnected) {
        int newNetworkType = DeviceInfo.getNetworkType(AppHolder.getContext());
        if (isNetworkConnected) {
            // Reconnects when the network returns or changes type, or when the session is
            // disconnected. A network loss only updates the snapshot.
            if (isNetworkConnected != networkAvailable || newNetworkType != networkType || NewSessionModule.getInstance().isDisconnected()) {
                resetRetry();
                tryConnect();
            }
        }
        this.networkAvailable = isNetworkConnected;
        this.networkType = DeviceInfo.getNetworkType(AppHolder.getContext());

    }

    public void scheduleDelayed(int delaySeconds) {
        retryDelaySeconds = delaySeconds;
        mHandler.removeCallbacks(delayedRetry);
        // Replaces any earlier delayed retry. For example, 30 posts the task after 30000 ms, while
        // 0 marks no retry as pending.
        mHandler.postDelayed(delayedRetry, retryDelaySeconds * 1000);
    }

    /**
     * 是否处于重连等待中
     * <p>
     * retryDelaySeconds != 0 表示有延迟重连在排队，此时不适合重置为立即重连
     */
    boolean isRetryPending() {
        return retryDelaySeconds != 0;
    }

    public void reconnectNow() {
        // Uses the snapshot from init or NETWORK_CHANGED; tryConnect then checks the network again
        // itself.
        if (networkAvailable){
            resetRetry();
            tryConnect();
        }
    }
}
