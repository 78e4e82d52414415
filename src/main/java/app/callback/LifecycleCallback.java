/*
 * Task lifecycle callback; implementers must supply onFinish, while start and cancel default to
 * no-ops.
 */
package app.callback;

public interface LifecycleCallback {
    default void onStart() {
    }

    void onFinish();

    default void onCancel() {
    }
}
