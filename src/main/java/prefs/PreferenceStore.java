package prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.appsflyer.q_2;

/** Prefs without a Context (the app's context from q_2) and the Google advertising id. */
public class PreferenceStore {

    public static class AdInfo {
        public String gaid;
    }

    private static SharedPreferences prefs() {
        return q_2.eE().getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /** Blocking: asks Play services' advertising id service; throws when it is not there. */
    public static AdInfo getAdvertisingInfo(Context context) throws Exception {
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("advertising id service not found");
        }
        try {
            if (!connected.await(10, TimeUnit.SECONDS) || binder[0] == null) {
                throw new IllegalStateException("advertising id service not connected");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder[0].transact(1, data, reply, 0);
                reply.readException();
                AdInfo info = new AdInfo();
                info.gaid = reply.readString();
                return info;
            } finally {
                data.recycle();
                reply.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
