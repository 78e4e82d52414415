/*
 * Lazily creates one shared bus that keeps, per EventType, listeners in registration order and
 * calls each with the event type and data. register changes the map on the calling thread; post
 * always reads it on the main looper.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The one legacy event bus: listeners per event type, called on the main looper
 * (at once when posted from it, otherwise handed to it).
 */
public class EventBus {
    private static EventBus instance;

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void register(EventListener listener, EventType type) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        // contains uses equals, so a listener registered twice for one type is still called once
        // per event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void post(final EventType type, final Object data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // From another thread the same call is queued to the main looper and runs there after
            // the caller returns.
            handler.post(() -> post(type, data));
            return;
        }
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            // Iterating a copy lets a listener register another during dispatch without
            // ConcurrentModificationException; the new one hears only later events. A type with no
            // listeners drops the event.
            for (EventListener listener : new ArrayList<>(list)) {
                listener.onEvent(type, data);
            }
        }
    }
}
