/*
 * Queues tracking events and uploads them in batches on a private background thread. enqueue adds
 * a ReportEvent under a lock and posts message 1, which the handler thread turns into
 * flushPendingEvents; that drains the queue only when the network is up and a uid exists, then
 * sendBatch builds a JSON payload with buildPayload and POSTs it. Each event gets a sequence
 * number from a counter kept in device storage, seeded from the server the first time. On a failed
 * payload build or failed POST the batch returns to the head of the queue. init must be called
 * before enqueue, because sendMessage uses the handler it creates.
 */
package app.tracking3;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import crypt.StringDecoder;
import model.EventParams;

class EventReporter {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Shared between caller threads (enqueue) and the handler thread (flush and requeue); every
     * access is synchronized on this list itself.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<>();
    /**
     * Captured once at construction from AppContext, so AppContext.init must have run first.
     */
    private Context mContext;
    private HandlerThread handlerThread;
    private Handler handler;

    public EventReporter() {
        mContext = AppContext.getContext();
    }

    /**
     * Starts the worker thread and binds a handler to its looper; every flush runs there, one
     * message at a time, so flushes never overlap.
     */
    public void init() {
        handlerThread =
                new HandlerThread(
                        StringDecoder.decode(
                                new byte[]{}, ""));
        handlerThread.start();
        handler =
                new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        switch (msg.what) {
                            // Message 1 is the only code handled; it triggers a flush.
                            case 1:
                                flushPendingEvents();
                                break;
                        }
                    }
                };
    }

    /**
     * Stops the worker thread; quitting drops queued messages, while events already in
     * pendingEvents stay in memory unsent.
     */
    void close() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(handler);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    void enqueue(String eventName, EventParams eventParams) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(eventName, eventParams));
        }
        app.common.DebugLog.v(
                TAG,
                StringDecoder.decode(new byte[]{}, ""));
        sendMessage(1);
    }

    /**
     * Removing before sending collapses bursts: ten quick enqueues leave at most one waiting flush
     * message, and that flush sends all queued events together.
     */
    void sendMessage(int message) {
        handler.removeMessages(message);
        handler.sendEmptyMessage(message);
    }

    private void flushPendingEvents() {
        // Without network or a uid the events stay queued; nothing here schedules a retry, so they
        // wait for the next message 1, such as the one the next enqueue posts.
        if (!DeviceInfo.isNetworkAvailable(mContext) || TextUtils.isEmpty(Identity.getUid())) {
            app.common.DebugLog.v(
                    TAG,
                    StringDecoder.decode(
                            new byte[]{}, ""));
            return;
        }

        List<ReportEvent> eventList;

        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }
            // Copy then clear inside the lock, so events enqueued during the slow network calls
            // land in the emptied list and are neither lost nor sent twice.
            eventList = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }

        sendBatch(eventList);
    }

    private void sendBatch(List<ReportEvent> eventList) {
        // Remembers events that had no sequence before this attempt; buildPayload numbers them,
        // and a server reset must undo exactly those.
        List<ReportEvent> needBind = new LinkedList<>();
        for (ReportEvent event : eventList) {
            if (event.getSequence() == 0) {
                needBind.add(event);
            }
        }
        JSONObject appEventData = buildPayload(eventList);
        if (appEventData == null) {
            app.common.DebugLog.e(
                    TAG,
                    StringDecoder.decode(
                            new byte[]{}, ""));
            synchronized (pendingEvents) {
                // Requeue at the front so these older events stay ahead of any enqueued meanwhile.
                pendingEvents.addAll(0, eventList);
            }
            return;
        }
        String payloadString = appEventData.toString();
        app.common.DebugLog.v(
                TAG,
                StringDecoder.decode(new byte[]{}, "") + payloadString);
        String responseResult =
                DeviceUtils.httpPost(
                        buildUrl(StringDecoder.decode(new byte[]{}, "")), payloadString);
        if (responseResult == null) {
            app.common.DebugLog.v(
                    TAG,
                    StringDecoder.decode(new byte[]{}, "") + payloadString);
            // Events keep the sequences buildPayload already assigned and saved, so a later retry
            // resends the same numbers.
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, eventList);
            }
        } else {
            try {
                JSONObject payloadResult = new JSONObject(responseResult);
                int resultCode = payloadResult.getInt(StringDecoder.decode(new byte[]{}, ""));
                app.common.DebugLog.v(
                        TAG,
                        StringDecoder.decode(
                                new byte[]{}, "") + responseResult);
                if (resultCode != 0) {
                    Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + responseResult);
                }

                // A -1 result clears the stored counter and strips the new numbers, then requeues
                // only those events. Example: a batch of three with two fresh events and one
                // already numbered 5 puts back just the two, now at 0; the numbered one is not
                // requeued.
                if (resultCode == -1) {
                    // reset
                    saveSequence(0);
                    for (ReportEvent event : needBind) {
                        event.setSequence(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, needBind);
                    }
                }
            } catch (JSONException e) {
                // An unparsable response or a missing result field ends here without requeueing,
                // so the batch is treated as sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the upload body and advances the stored sequence counter; returns null if seeding the
     * counter from the server fails or JSON building throws, which makes sendBatch requeue the
     * whole batch.
     */
    private JSONObject buildPayload(List<ReportEvent> eventList) {
        String uid = Identity.getUid();
        // Holds the current time in seconds, sent as one of the top-level fields.
        int expiredAt = DeviceUtils.getCurrentTimeSeconds();
        JSONArray appEventList = new JSONArray();
        JSONObject appEventData = new JSONObject();
        try {
            long localSequence = loadSequence();
            // No stored sequence yet: ask the server for a starting value
            if (localSequence == 0) {
                JSONObject bindSequenceRequest = new JSONObject();
                bindSequenceRequest.put(StringDecoder.decode(new byte[]{}, ""), uid);
                app.common.DebugLog.v(
                        TAG,
                        StringDecoder.decode(
                                new byte[]{}, "")
                );
                String responseResult =
                        DeviceUtils.httpPost(
                                buildUrl(
                                        StringDecoder.decode(
                                                new byte[]{}, "")),
                                bindSequenceRequest.toString());
                // Returning before any numbering means no sequence is consumed until seeding
                // succeeds.
                if (responseResult == null) {
                    app.common.DebugLog.e(
                            TAG,
                            StringDecoder.decode(
                                    new byte[]{}, "")
                    );
                    return null;
                }
                JSONObject bindSequenceResult = new JSONObject(responseResult);
                // optInt yields 0 for a missing field, so a reply without a result code counts as
                // success; likewise a missing sequence field yields 0 and numbering starts at 1.
                int resultCode =
                        bindSequenceResult.optInt(StringDecoder.decode(new byte[]{}, ""));
                if (resultCode != 0) {
                    app.common.DebugLog.e(
                            TAG,
                            StringDecoder.decode(
                                    new byte[]{}, "") + resultCode
                    );
                    return null;
                }
                localSequence =
                        bindSequenceResult.optLong(StringDecoder.decode(new byte[]{}, ""));
            }

            // The header value is the next number a fresh event would receive. Example: stored 41
            // gives 42; two fresh events become 42 and 43, and 43 is saved.
            long nextSequence = localSequence + 1;
            appEventData.put(
                    StringDecoder.decode(new byte[]{}, ""),
                    nextSequence);
            app.common.DebugLog.v(
                    TAG,
                    StringDecoder.decode(
                            new byte[]{}, "") + nextSequence + StringDecoder.decode(new byte[]{}, "") + eventList.size());
            for (ReportEvent event : eventList) {
                // Events requeued after a failed send keep their number, so only fresh ones
                // advance the counter.
                if (event.getSequence() == 0) {
                    event.setSequence(++localSequence);
                }
                JSONObject item = new JSONObject();
                item.put(StringDecoder.decode(new byte[]{}, ""), event.getSequence());
                item.put(StringDecoder.decode(new byte[]{}, ""), event.getCreatedAt());
                item.put(StringDecoder.decode(new byte[]{}, ""), event.getEventName());
                item.put(StringDecoder.decode(new byte[]{}, ""), event.getParams().toJson());
                appEventList.put(item);
            }
            // Saved before the POST, so numbers already handed out are not reissued if the send
            // fails; only a -1 reply resets the counter.
            saveSequence(localSequence);
            appEventData.put(StringDecoder.decode(new byte[]{}, ""), expiredAt);
            appEventData.put(StringDecoder.decode(new byte[]{}, ""), uid);
            appEventData.put(StringDecoder.decode(new byte[]{}, ""), appEventList);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return appEventData;
    }

    /**
     * Stored counter; 0 means none saved yet and triggers server seeding in buildPayload.
     */
    private long loadSequence() {
        return DeviceUtils.getLong(
                mContext, StringDecoder.decode(new byte[]{}, ""), 0);
    }

    private void saveSequence(long sequence) {
        DeviceUtils.putLong(mContext, StringDecoder.decode(new byte[]{}, ""), sequence);
    }

    /**
     * Prepends a base URL read from device storage to the given path.
     */
    private String buildUrl(String path) {
        String baseUrl =
                DeviceUtils.getString(
                        mContext,
                        StringDecoder.decode(
                                new byte[]{}, ""),
                        "");
        return baseUrl + path;
    }
}
