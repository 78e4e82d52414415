/*
 * Reconnects the session through AppStateTracker.connect in response to EventBus events for
 * network, app state, relogin and idle. Two runnables exist: mRunnable retries with exponential
 * backoff, and delayedRetryTask runs after the fixed delay set by setRetryDelay. While retryDelay
 * is non-zero, both scheduleRetry and tryConnect do nothing. init must run first, since it
 * registers for the events and records the starting network state.
 */
package session;

import android.os.Handler;
import android.os.Looper;

import app.billing.BlockList;
import app.tracking3.AnalyticsManager;
import app.util.DeviceInfo;

import event.EventBus;
import event.EventListener;
import event.EventType;

import app.context.AppHolder;

public class ReconnectScheduler implements EventListener {
    private static ReconnectScheduler instance;

    private boolean networkAvailable;
    /**
     * Runs posted tasks on the main looper, so retries execute on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int networkType;
    private boolean retryScheduled = false;
    private int attemptCount = 0;
    private int backoffSeconds = 1;
    private int retryDelay;


    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            tryConnect();
        }
    };

    Runnable delayedRetryTask = new Runnable() {
        @Override
        public void run() {
            // retryDelay must be cleared first; otherwise tryConnect would still see a pending
            // delay and return.
            ReconnectScheduler.this.retryDelay = 0;
            ReconnectScheduler.this.resetBackoff();
            ReconnectScheduler.this.tryConnect();
        }
    };

    public static ReconnectScheduler getInstance() {
        if (instance == null) {
            instance = new ReconnectScheduler();
        }
        return instance;
    }
    public void init() {
        EventBus.getInstance().register(this, EventType.NETWORK_CHANGED);
        EventBus.getInstance().register(this, EventType.APP_STATE_CHANGED);
        EventBus.getInstance().register(this, EventType.RELOGIN_REQUESTED);
        EventBus.getInstance().register(this, EventType.IDLE);

        this.networkAvailable = DeviceInfo.isNetworkAvailable(AppHolder.getContext());
        this.networkType = DeviceInfo.getNetworkType(AppHolder.getContext());
        resetBackoff();
    }

    /**
     * Cancels a queued backoff retry and restarts the sequence at 1 second. It does not cancel
     * delayedRetryTask.
     */
    public void resetBackoff() {
        this.mHandler.removeCallbacks(this.mRunnable);
        this.retryScheduled = false;
        this.attemptCount = 0;
        this.backoffSeconds = 1;
    }

    @Override
    public void onEvent(EventType event, Object data) {
        // The event data must be an AppState for APP_STATE_CHANGED and a Boolean for
        // NETWORK_CHANGED, or the cast throws.
        switch (event) {
            case APP_STATE_CHANGED:
                handleAction((AppStateTracker.AppState) data);
                break;
            case NETWORK_CHANGED:
                onNetworkChanged((boolean) data);
                break;
            case RELOGIN_REQUESTED:
                retryIfNotLoggedIn();
                break;
            case IDLE:
                onIdle();
                break;

        }
    }

    /**
     * Connects only when AppStateTracker.isForeground() returns false.
     */
    private void retryIfNotLoggedIn() {
        if (!AppStateTracker.getInstance().isForeground()) {
            tryConnect();
        }
    }

    private void handleAction(AppStateTracker.AppState appState) {
        switch (appState) {
            // Clears the backoff and the delay value, but a posted delayedRetryTask stays queued
            // and will still fire.
            case FOREGROUND:
                resetBackoff();
                retryDelay = 0;
                break;
            case BACKGROUND:
                if (BlockList.getInstance().isBlocked()){
                    AnalyticsManager.setActive(false);
                }
                scheduleRetry();
                break;

        }
    }

    private void onIdle() {

    }

    private void scheduleRetry() {
        if (isDelayPending()) {
            return;
        }
        AppStateTracker.AppState state = AppStateTracker.getInstance().getState();
        switch (state) {

            // In these states no retry is queued and attemptCount does not advance.
            case DISCONNECT:
            case CONNECTING:
            case KEEP_ALIVE:
                return;
                default:
                    // Exponential backoff, capped at 60 seconds
                    this.attemptCount++;
                    if (this.attemptCount > 1) {
                        this.backoffSeconds *= 2;
                        if (this.backoffSeconds > 60) {
                            this.backoffSeconds = 60;
                        }
                    }
                    this.mHandler.removeCallbacks(this.mRunnable);
                    this.mHandler.postDelayed(this.mRunnable, (long) (this.backoffSeconds * 1000));
        }
    }

    private void tryConnect() {
        if (isDelayPending()) {
            return;
        }
        // Acts only when AppHolder.inForeground is set and the network is up; otherwise nothing is
        // connected or scheduled.
        if (AppHolder.inForeground && DeviceInfo.isNetworkAvailable(AppHolder.getContext())) {
            this.mHandler.removeCallbacks(mRunnable);
            AppStateTracker.getInstance().connect();
        }
    }

    private void onNetworkChanged(boolean networkAvailable) {
        int currentNetworkType = DeviceInfo.getNetworkType(AppHolder.getContext());
        // A loss of network does nothing. So does an event that repeats the known availability and
        // type while AppStateTracker has no pending change. Any other change resets backoff and
        // connects at once, and the stored state is updated in every case.
        if (!networkAvailable ||
                (networkAvailable == this.networkAvailable &&
                        currentNetworkType == this.networkType &&
                        !AppStateTracker.getInstance().hasPendingChange())
        ) {

        }else {
            resetBackoff();
            tryConnect();
        }
        this.networkAvailable = networkAvailable;
        this.networkType = DeviceInfo.getNetworkType(AppHolder.getContext());
    }

    /**
     * For example, setRetryDelay(30) blocks other retries for 30 seconds, then clears the delay,
     * resets backoff and tries once.
     */
    public void setRetryDelay(int delaySec) {
        this.retryDelay = delaySec;
        this.mHandler.removeCallbacks(this.delayedRetryTask);
        this.mHandler.postDelayed(this.delayedRetryTask, (long) (this.retryDelay * 1000));
    }

    boolean isDelayPending() {
        return this.retryDelay != 0;
    }

    /**
     * Relies on the availability last recorded by init or onNetworkChanged; tryConnect then checks
     * the network again.
     */
    public void retryNow() {
        if (this.networkAvailable) {
            resetBackoff();
            tryConnect();
        }
    }
}
