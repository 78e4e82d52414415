package app.tracking3;

import model.Callback;

public interface TrackingListener {
    void onEvent(String eventName, Callback param, boolean join);

    void onReady();

    void onError();

    void onDestroy();

    void onBackgroundChanged(boolean isInBackground);

    void onPause();

    void onResume();
}
