// Stand-in for the Play install-referrer client (com.android.installreferrer.api.InstallReferrerClient). The real one binds
// the Play Store's referrer service, which is not here: this one connects only when a test has given a referrer through
// setTestReferrer, and answers SERVICE_UNAVAILABLE otherwise; loseService lets a test take the service away.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    /**
     * This stub has only three codes; the library also defines SERVICE_DISCONNECTED (-1) and
     * DEVELOPER_ERROR (3).
     */
    public @interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    private static ReferrerDetails testReferrer;
    private static InstallReferrerStateListener lastListener;

    private final Context context;
    private ReferrerDetails details;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** The referrer the store would report for this install; null = none (the service stays unavailable). */
    public static void setTestReferrer(ReferrerDetails details) {
        testReferrer = details;
    }

    /** The store's referrer service goes away (test entry): the last listener hears it on the main looper. */
    public static void loseService() {
        final InstallReferrerStateListener listener = lastListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInstallReferrerServiceDisconnected);
        }
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        details = testReferrer;
        lastListener = listener;
        final int response = details != null ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(response));
    }

    public void endConnection() {
        details = null;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (details == null) {
            throw new IllegalStateException("no referrer service: connect first");
        }
        return details;
    }
}
