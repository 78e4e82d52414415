package app.tracking3;

import model.Callback;

public interface TrackingListener {
    void onEvent(String eventName, Callback param, boolean immediate);

    void onReady();

    void onLogin();

    void onDestroy();

    void onBackgroundChanged(boolean isForeground);

    void onPause();

    void onResume();
}
