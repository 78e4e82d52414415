/*
 * Called by event.bus.EventBus on the main thread for each post of a subscribed type.
 */
package event.bus;

public interface EventSubscriber {
    void onEvent(EventType type, Object data);
}
