/*
 * Callback notified when a view of type T is attached and detached.
 */
package layout.gravity;

import android.view.View;

public interface ViewCallback<T extends View> {
    public void onViewAttached(T view);

    public void onViewDetached(T view);
}
