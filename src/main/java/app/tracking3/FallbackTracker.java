/*
 * Adapts EventReporter to the TrackingListener callbacks. Each event is queued, and login, pause,
 * destroy and a return to the foreground each call sendMessage(1). The constructor calls init
 * before any event can be queued.
 */
package app.tracking3;

import model.EventParams;

/** The EventReporter uploader as a TrackingListener. */
class FallbackTracker extends EventReporter implements TrackingListener {

    FallbackTracker() {
        init();
    }

    @Override
    public void onEvent(String eventName, EventParams param, boolean immediate) {
        enqueue(eventName, param);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onLogin() {
        sendMessage(1);
    }

    @Override
    public void onDestroy() {
        sendMessage(1);
    }

    @Override
    public void onBackgroundChanged(boolean isForeground) {
        if (isForeground) {
            sendMessage(1);
        }
    }

    @Override
    public void onPause() {
        sendMessage(1);
    }

    @Override
    public void onResume() {
    }
}
