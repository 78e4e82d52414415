/*
 * Buffers tracking events in memory and uploads them as JSON batches from a dedicated
 * HandlerThread. Events arrive through the TrackingListener callbacks: onEvent appends to
 * pendingEvents and, after ten events or on an immediate one, posts message 1 to the worker, whose
 * handler runs flushPending. A runnable on AppContext's handler posts the same flush every 60
 * seconds and re-arms itself. Nothing is sent until fetchConfig succeeds once and seeds maxSerial;
 * after that, sendBatch numbers unsent events, posts them, and on failure the batch returns to the
 * head of the queue.
 */
package app.tracking3;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventQueue implements TrackingListener {



    private static String TAG = crypt.StringDecoder.decode(new byte[]{}, "");
    /**
     * Events waiting for upload, oldest first. The onEvent callers and the worker thread both
     * touch this list, so every access is inside synchronized (pendingEvents). Failed batches and
     * server-rejected events are reinserted at index 0.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<>();
    /**
     * Set by onBackgroundChanged. While false, flushPending returns before taking any events, so
     * they stay queued.
     */
    private boolean enabled = true;
    private final Map<String, List<ReportEvent>> keyedEvents = new HashMap<>();
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Counts events since the last threshold flush. It is reset to 0 when it reaches 10 or when an
     * immediate event arrives.
     */
    private int pendingCount = 0;
    private final Object lock = new Object();
    private boolean initialized = false;
    /**
     * Posts a flush and then re-arms itself 60 seconds later, so once started it keeps firing
     * about once a minute.
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {

            scheduleFlush();
            schedulePeriodicFlush();

        }
    };

    private boolean debugMode = false;
    long sessionStart = 0l;

    int retryCount = 0;

    private final Context mContext;

    /**
     * Starts at construction time in milliseconds and is used as the per-request id in sendBatch.
     */
    private long lastId = System.currentTimeMillis();

    /**
     * Highest event serial known. It is raised from the config fetch, from each newly numbered
     * event and from server responses, and updateMaxSerial never lowers it.
     */
    private long maxSerial = 0;

    /**
     * initWorkerThread must run before fetchConfig, because a successful fetch calls
     * scheduleFlush, which posts to workerHandler. The config fetch here runs on the constructing
     * thread, and only when Identity already has a uid of at least 0 and a non-empty token.
     * Otherwise flushPending retries the fetch later.
     */
    EventQueue() {
        mContext = AppContext.getContext();
        debugMode = AppInfo.isDebug(mContext);

        //Async Worker Thread initialization
        initWorkerThread();
        schedulePeriodicFlush();
        long id = Identity.getUidLong();
        String key = Identity.getToken();
        if (id < 0 || TextUtils.isEmpty(key)) {
            return;
        }
        fetchConfig();
    }

    /**
     * May be called from any thread; the event is appended under the pendingEvents monitor.
     * Example: nine normal events followed by one immediate event post a single flush, and that
     * flush takes all ten.
     */
    @Override
    public void onEvent(String name, model.EventParams params, boolean immediate) {
        pendingCount++;
        ReportEvent event;

        synchronized (pendingEvents) {
            event = new ReportEvent(name, params);
            pendingEvents.add(event);
        }
        app.common.DebugLog.v(TAG, crypt.StringDecoder.decode(new byte[]{}, "") + name);
        /* flush threshold and immediately events */
        if (pendingCount >= 10 || immediate) {

            pendingCount = 0;
            scheduleFlush();
        }
        return;
    }

    /**
     * Removing queued messages with the same what first collapses repeated requests, so many
     * scheduleFlush calls made before the worker runs lead to one flushPending.
     */
    public void postMessage(int event) {
        workerHandler.removeMessages(event);
        workerHandler.sendEmptyMessage(event);
    }

    public void scheduleFlush() {
        postMessage(1);
    }

    /**
     * Removing before posting keeps at most one pending copy of flushRunnable. Exceptions from
     * AppContext's handler are swallowed, so a missing handler only stops the timer.
     */
    private void schedulePeriodicFlush() {
        try {
            AppContext.getHandler().removeCallbacks(flushRunnable);
        } catch (Exception e) {

        }
        try {
            AppContext.getHandler().postDelayed(flushRunnable, 60000L);
        } catch (Exception e) {

        }

    }

    private void cancelPeriodicFlush() {
        try {
            AppContext.getHandler().removeCallbacks(flushRunnable);
        } catch (Exception e) {

        }

    }

    /**
     * Only message 1 is handled. flushPending therefore runs on this single looper thread, one
     * flush at a time.
     */
    private void initWorkerThread() {
        workerThread = new HandlerThread(crypt.StringDecoder.decode(new byte[]{}, ""));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1) {
                    flushPending();
                }
            }
        };
    }

    /**
     * The order of checks matters. Network, token and uid are checked first, and a uid of 0 fails
     * here. Then a missing config triggers fetchConfig instead of a send; fetchConfig posts
     * another flush on success. Only after that are all pending events moved into a batch under
     * both monitors.
     */
    private void flushPending() {

        if (!DeviceInfo.isNetworkAvailable(mContext) || TextUtils.isEmpty(Identity.getToken()) || Identity.getUidLong() <= 0) {
            app.common.DebugLog.v(TAG, crypt.StringDecoder.decode(new byte[]{}, ""));
            return;

        }
        if (!initialized) {
            fetchConfig();
            return;
        }
        synchronized (lock) {
            if (!enabled) {
                Log.v(TAG, crypt.StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            List<ReportEvent> batch = null;
            List<ReportEvent> backup = null;

            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }
                batch = new LinkedList<>();
                for (ReportEvent evt : pendingEvents) {
                    batch.add(evt);
                }

                pendingEvents.clear();
            }
            // If sendBatch fails, the whole batch goes back to the head of the queue, ahead of any
            // events added during the upload, which keeps the original order.
            if (!batch.isEmpty()) {
                backup = new LinkedList<>(batch);
                boolean sendBatch = sendBatch(batch);
                if (!sendBatch) {
                    if (backup != null) {
                        for (ReportEvent event : backup) {
                            // A sequence of 0 makes the next sendBatch assign fresh serials above
                            // maxSerial instead of reusing the old ones.
                            event.setSequence(0);
                            event.setRetryCount(0);
                        }
                    }
                    synchronized (pendingEvents) {
                        if (backup != null) pendingEvents.addAll(0, backup);
                    }

                    if (batch != null) batch.clear();
                }
                return;
            }

            return;
        }
    }

    /**
     * Returns true only when a response arrives, parses, has code 0 and carries a config object,
     * which handleResponse then processes. Example: with maxSerial 100 and three unnumbered
     * events, the events get 101, 102 and 103, maxSerial becomes 103, and the root's sequence
     * field carries 103, the last event's value.
     */
    private boolean sendBatch(List<ReportEvent> evts) {

        long id = Identity.getUidLong();
        String version = AppInfo.getVersionName(AppContext.getContext());

        int vcode = AppInfo.getVersionCode(AppContext.getContext());
        int ts = DeviceUtils.getCurrentTimeSeconds();
        JSONArray array = new JSONArray();
        JSONObject root = new JSONObject();

        long sequence = 0l;

        try {

            long serial = getMaxSerial();
            sequence = serial;

            for (ReportEvent evt : evts) {
                // Every attempt increments the retry count, so it is 1 on an event's first send;
                // handleResponse depends on that.
                int count = evt.getRetryCount() + 1;
                evt.setRetryCount(count);
                // Only events with sequence 0 get a new number; an event that already has a
                // sequence is resent with the same one.
                if (evt.getSequence() == 0) {
                    sequence = (++serial);
                    updateMaxSerial(sequence);
                    evt.setSequence(sequence);
                }

                sequence = evt.getSequence();
                JSONObject jsonReport = new JSONObject();


                jsonReport.put(crypt.StringDecoder.decode(new byte[]{}, ""), evt.getSequence());
                jsonReport.put(crypt.StringDecoder.decode(new byte[]{}, ""), evt.getCreatedAt());
                jsonReport.put(crypt.StringDecoder.decode(new byte[]{}, ""), evt.getEventName());
                JSONObject paramsJSON = evt.getParams().toJson();
                jsonReport.put(crypt.StringDecoder.decode(new byte[]{}, ""), paramsJSON);
                array.put(jsonReport);
            }

            root.put(crypt.StringDecoder.decode(new byte[]{}, ""), id);
            root.put(crypt.StringDecoder.decode(new byte[]{}, ""), Identity.getToken());
            root.put(crypt.StringDecoder.decode(new byte[]{}, ""), sequence);
            root.put(crypt.StringDecoder.decode(new byte[]{}, ""), ts);
            root.put(crypt.StringDecoder.decode(new byte[]{}, ""), version);
            root.put(crypt.StringDecoder.decode(new byte[]{}, ""), vcode);
            // The events array is stored as its JSON text in a string field, not as a nested
            // array.
            root.put(crypt.StringDecoder.decode(new byte[]{}, ""), array.toString());
            // request id grows with every request and never falls behind the current time
            lastId++;
            long currentTimeMillis = System.currentTimeMillis();
            if (lastId < currentTimeMillis) {
                lastId = currentTimeMillis;
            }
            root.put(crypt.StringDecoder.decode(new byte[]{}, ""), lastId);
            Log.d(TAG, crypt.StringDecoder.decode(new byte[]{}, "") + sequence + crypt.StringDecoder.decode(new byte[]{}, "") + lastId);

            String payload = root.toString();
            if (app.common.DebugLog.isDebug()) {
                app.common.DebugLog.v(TAG, crypt.StringDecoder.decode(new byte[]{}, "") + payload);
            }
            String endpoint = getFallbackEndpoint();
            String response = remote.HttpUtils.post(endpoint, payload);
            if (app.common.DebugLog.isDebug()) {
                app.common.DebugLog.v(TAG, crypt.StringDecoder.decode(new byte[]{}, "") + response);
            }

            // A null response, a non-zero code, a missing field or an unparsable body all return
            // false, which makes flushPending requeue the whole batch.
            if (response == null) return false;
            try {
                JSONObject respJson = new JSONObject(response);
                long code = respJson.getLong(crypt.StringDecoder.decode(new byte[]{}, ""));
                if (code != 0) {
                    return false;
                }
                JSONObject conf = respJson.getJSONObject(crypt.StringDecoder.decode(new byte[]{}, ""));

                handleResponse(conf, evts);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    // events rejected with -1 on their first attempt are queued again without a sequence
    private void handleResponse(JSONObject resp, List<ReportEvent> batch) {
        // The server serial is applied only after all three fields parse. A missing field or a
        // malformed error entry throws into the catch, so neither maxSerial nor the queue changes.
        // Error codes other than -1, and -1 on a later attempt, do not put the event back.
        long serial = 0L;
        try {
            serial = resp.getLong(crypt.StringDecoder.decode(new byte[]{}, ""));
            String f = resp.getString(crypt.StringDecoder.decode(new byte[]{}, ""));
            JSONArray errorEvt = resp.getJSONArray(crypt.StringDecoder.decode(new byte[]{}, ""));
            List<ReportEvent> errList = new LinkedList<>();
            if (errorEvt != null && errorEvt.length() > 0) {
                if (batch != null && batch.size() > 0) {
                    for (int i = 0; i < errorEvt.length(); i++) {
                        JSONObject obj = errorEvt.getJSONObject(i);

                        long seq = obj.getLong(crypt.StringDecoder.decode(new byte[]{}, ""));
                        int errCode = obj.getInt(crypt.StringDecoder.decode(new byte[]{}, ""));
                        if (errCode == -1) {
                            Log.d(TAG, crypt.StringDecoder.decode(new byte[]{}, "") + seq);
                            for (ReportEvent evt : batch) {
                                if (evt.getSequence() == seq) {
                                    Log.d(TAG, crypt.StringDecoder.decode(new byte[]{}, "") + seq + crypt.StringDecoder.decode(new byte[]{}, "") + evt.getRetryCount());
                                    if (evt.getRetryCount() == 1) {
                                        evt.setSequence(0);
                                        evt.setRetryCount(0);
                                        errList.add(evt);
                                    }
                                }
                            }

                        }
                    }
                }
            }

            // A serial that is not above the current maxSerial is only logged, so a stale server
            // value cannot lower the counter.
            updateMaxSerial(serial);
            if (!errList.isEmpty()) {
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, errList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops numbered events whose sequence is at or below the given limit. For example, with a
     * limit of 50, an event numbered 50 is removed and one numbered 51 stays. Events with sequence
     * 0 are always kept.
     */
    private void removeExpired(List<ReportEvent> events, final int maxSerial) {
        for (final Iterator<ReportEvent> it = events.iterator(); it.hasNext(); ) {
            final ReportEvent evt = it.next();
            if (evt.getSequence() == 0) {
                continue;
            }
            if (maxSerial >= evt.getSequence()) {
                Log.d(TAG, crypt.StringDecoder.decode(new byte[]{}, "") + evt.getSequence());
                it.remove();
            }

        }
    }

    /**
     * Applies removeExpired to each list and then removes map entries whose list has become empty.
     * A null map is ignored.
     */
    private void removeExpiredEntries(final Map<Long, List<ReportEvent>> entireEvents, final int maxSerial) {
        if (entireEvents == null) {
            return;
        }
        for (final Iterator<Map.Entry<Long, List<ReportEvent>>> it = entireEvents.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, List<ReportEvent>> entry = it.next();
            List<ReportEvent> events = entry.getValue();
            removeExpired(events, maxSerial);
            if (events.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Posts a final flush. It still goes through flushPending's checks, so nothing is sent while
     * offline or disabled.
     */
    @Override
    public void onDestroy() {
        retryCount = 0;

        scheduleFlush();
    }

    @Override
    public void onBackgroundChanged(boolean isForeground) {
        this.enabled = isForeground;

        if (this.enabled) {
            scheduleFlush();
        }
    }

    @Override
    public void onReady() {
        schedulePeriodicFlush();

    }

    @Override
    public void onPause() {
        scheduleFlush();

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onLogin() {

        scheduleFlush();
    }

    /**
     * Reads a config string through DeviceUtils.getConfigString, with a default of "", and appends
     * a path. This endpoint is used by fetchConfig; the one below is used by sendBatch.
     */
    private String getPrimaryEndpoint() {
        return DeviceUtils.getConfigString(AppContext.getContext(), crypt.StringDecoder.decode(new byte[]{}, ""), "") + crypt.StringDecoder.decode(new byte[]{}, "");
    }

    private String getFallbackEndpoint() {
        return DeviceUtils.getConfigString(AppContext.getContext(), crypt.StringDecoder.decode(new byte[]{}, ""), "") + crypt.StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Builds a GET URL from the primary endpoint, the uid, the token and the current time in
     * milliseconds. On code 0 it takes the server serial from the config object, raises maxSerial,
     * sets initialized and posts a flush. Any failure leaves initialized false, so the next
     * flushPending fetches again instead of sending.
     */
    private void fetchConfig() {
        if (initialized) {
            return;
        }
        try {
            String endpoint = getPrimaryEndpoint();
            String url = endpoint + crypt.StringDecoder.decode(new byte[]{}, "") + Identity.getUidLong()
                    + crypt.StringDecoder.decode(new byte[]{}, "") + Identity.getToken()
                    + crypt.StringDecoder.decode(new byte[]{}, "") + System.currentTimeMillis();

            final String response = remote.HttpUtils.get(url);
            if (response == null) return;
            JSONObject respJson = new JSONObject(response);
            long code = respJson.getLong(crypt.StringDecoder.decode(new byte[]{}, ""));
            if (code != 0) {
                return;
            }
            JSONObject conf = respJson.getJSONObject(crypt.StringDecoder.decode(new byte[]{}, ""));

            long serial = conf.getLong(crypt.StringDecoder.decode(new byte[]{}, "")
            );
            updateMaxSerial(serial);
            initialized = true;
            scheduleFlush();
            Log.v(TAG, crypt.StringDecoder.decode(new byte[]{}, "") + serial);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps maxSerial from ever decreasing: a value equal to or below the current one is only
     * logged.
     */
    private void updateMaxSerial(long maxSerialVal) {
        if (this.maxSerial < maxSerialVal) {
            this.maxSerial = maxSerialVal;
        } else {
            Log.d(TAG, crypt.StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private long getMaxSerial() {
        return maxSerial;
    }
}
