/*
 * Called by event.EventBus on the main thread with the posted type and its data.
 */
package event;

public interface EventListener {
    void onEvent(EventType type, Object data);
}
