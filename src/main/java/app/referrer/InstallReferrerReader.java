/*
 * Reads the install referrer from the Play Install Referrer service and fans it out. Selected
 * query parameters go to EventTracker. The full string is tracked as a page view in
 * AnalyticsManager, stored encrypted through AppUtils and passed to the registered callback. init
 * ends the connection after each setup result, and a service disconnect before a referrer arrives
 * runs init again. Retry state and the handler are static. processStoredReferrer re-tracks the
 * stored value later.
 */
package app.referrer;

import crypt.StringDecoder;
import app.tracking3.AnalyticsManager;
import app.util.AppUtils;
import app.util.EventTracker;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import app.context.AppHolder;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 安装归因
 */
public class InstallReferrerReader {
    public static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Set once a non-empty referrer has been handled, which stops the disconnect retries.
     */
    private static boolean referrerReceived = false;

    /**
     * Counts reconnects after disconnects. It is never reset, so the limits apply per process.
     */
    private static int retryCount = 0;  // 记录重试次数
    private static final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    private static class InstanceHolder {
        private static final InstallReferrerReader INSTANCE = new InstallReferrerReader();
    }

    public static InstallReferrerReader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private InstallReferrerReader() {
    }

    /**
     * A single delayed init task, created once and reused for each three-minute retry.
     */
    private Runnable runnable = null;
    private ReferrerCallback listener;

    private com.android.installreferrer.api.InstallReferrerClient client;

    public void init(Context context) {
        // A restricted context skips the referrer lookup entirely.
        if (context.isRestricted()) {
            return;
        }
        // Every call, including retries, replaces the client field with a new client.
        client = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        // 引用服务引用-启动连接
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // 连接建立并且可以使用引用数据
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        try {
                            // 应用商店的引用服务的实例
                            ReferrerDetails response = client.getInstallReferrer();

                            // 读取详细信息
                            if (response.getInstallBeginTimestampSeconds() <= 0 && response.getReferrerClickTimestampSeconds() <= 0){
                                break;
                            }

                            // 获取包含归因数据的查询字符串（安装参照网址）
                            String url = response.getInstallReferrer();

                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + url);

                            // Only a non-empty referrer is handled and marks completion. An empty
                            // one leaves retries active.
                            if (!TextUtils.isEmpty(url)) {
                                handleReferrer(context.getApplicationContext(), url);
                                // for onInstallReferrerServiceDisconnected process only once
                                referrerReceived = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // 无法连接到商店服务
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API 未在商店服务中实现
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;
                    default:

                        break;
                }
                // 连接结束
                if (client != null) {
                    // The connection is ended after every response code, including errors.
                    client.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (client != null) {
                    client.endConnection();
                }
                // Trace: the first 100 disconnects reconnect immediately. From a count of 101,
                // init is posted after 180000 ms. When the count reaches 120, any queued task is
                // removed and retrying stops, giving 19 delayed attempts.
                if (referrerReceived == false && retryCount < 100) {
                    retryCount++;
                    init(context.getApplicationContext());
                } else {
                    if (referrerReceived) {
                        return;
                    }
                    retryCount++;
                    if (retryCount >= 120) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                        return;
                    }
                    // 创建新的Runnable实例来延迟执行init
                    if (runnable == null){
                        runnable =  new Runnable() {
                            @Override
                            public void run() {
                                init(context.getApplicationContext());
                            }
                        };
                    }
                    // 延迟3分钟执行
                    handler.postDelayed(runnable, 180000);

                }
            }
        });
    }

    /**
     * set callback for referrer
     * @param listener
     */
    public void setListener(ReferrerCallback listener) {
        // Only one listener is kept. It is called only if set before the referrer is handled, and
        // a listener set later gets no replay.
        this.listener = listener;
    }

    public String getInstallReferrer() {
        // Reads the encrypted referrer preference through AppUtils.
        return AppUtils.getDecryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    //埋点
    public void processStoredReferrer() {
        String referrer = getInstallReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            trackReferrer(referrer);
        }
    }

    private void trackReferrer(String referrer) {
        try {
            AnalyticsManager.trackPageView(StringDecoder.decode(new byte[]{}, ""), referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * 处理归因
     *
     * @param context
     * @param referrer
     */
    private void handleReferrer(Context context, String referrer) {

        // Parameter reporting is wrapped separately, so an error there still lets the referrer be
        // tracked, stored and delivered.
        try {
            reportReferrerParams(context, referrer);
        }catch (Exception e){
            e.printStackTrace();
        }

        trackReferrer(referrer);
        AppUtils.putEncryptedString(context, StringDecoder.decode(new byte[]{}, ""), referrer);
        if (listener != null) {
            listener.onReferrer(referrer);
        }
    }

    private void reportReferrerParams(Context context, String referrer) {
        String site = StringDecoder.decode(new byte[]{}, "");
        site = site + context.getPackageName();
        site = site + StringDecoder.decode(new byte[]{}, "");

        // The referrer is a bare query string, so it is prefixed with a built base to let Uri
        // parse its parameters.
        Uri uriReferrer = Uri.parse(site + referrer);

        List<String> argList = Arrays.asList(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

        // LinkedHashMap keeps the key-list order. Keys that are absent or empty in the referrer
        // are left out, so the map can be empty.
        Map<String, String> resultMap = new LinkedHashMap<>();
        for (String param : argList) {
            putQueryParam(uriReferrer, param, resultMap);
        }

        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + entry.getKey() + StringDecoder.decode(new byte[]{}, "") + entry.getValue());
        }

        EventTracker.onEvent(context, StringDecoder.decode(new byte[]{}, ""), resultMap);
    }

    private void putQueryParam(Uri uriReferrer, String param, Map<String, String> resultMap) {
        String result = uriReferrer.getQueryParameter(param);
        if (!TextUtils.isEmpty(result)) {
            resultMap.put(param, result);
        }
    }

}
