/*
 * Receiver for tracking events and app lifecycle changes: ready, login, destroy, pause, resume and
 * foreground switches.
 */
package app.tracking3;

import model.EventParams;

public interface TrackingListener {
    void onEvent(String eventName, EventParams param, boolean immediate);

    void onReady();

    void onLogin();

    void onDestroy();

    void onBackgroundChanged(boolean isForeground);

    void onPause();

    void onResume();
}
