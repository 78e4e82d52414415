/*
 * Holds a lazily made singleton that maps each EventType of this package to its subscribers and
 * calls them in subscription order. It is apart from event.EventBus, with its own instance and
 * types, so subscribers of one never hear posts to the other.
 */
package event.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus of the new session module: subscribers per event type, called on the main looper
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

    private final Map<EventType, List<EventSubscriber>> subscribers = new EnumMap<>(EventType.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void subscribe(EventSubscriber subscriber, EventType type) {
        List<EventSubscriber> list = subscribers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(type, list);
        }
        // A subscriber already in the list, by equals, is not added again.
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public void post(final EventType type, final Object data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread the post is queued and returns at once; delivery happens later
            // on the main looper.
            handler.post(() -> post(type, data));
            return;
        }
        List<EventSubscriber> list = subscribers.get(type);
        if (list != null) {
            // A copy is iterated so subscribing during delivery is allowed; the new subscriber
            // gets only later events.
            for (EventSubscriber subscriber : new ArrayList<>(list)) {
                subscriber.onEvent(type, data);
            }
        }
    }
}
