package adunit;

import android.content.Context;

/**
 * A waterfall unit under the names of the second waterfall.
 */
public abstract class AdUnit extends core.AdUnit {

    public AdUnit(Context context, String networkName) {
        super(context, networkName);
    }

    public void setListener(final AdEventListener listener) {
        setEventListener(listener == null ? null : new core.AdEventListener() {
            @Override
            public void onAdLoaded(core.AdUnit ad) {
                listener.onLoaded(AdUnit.this);
            }

            @Override
            public void onAdShown(core.AdUnit ad) {
                listener.onShown(AdUnit.this);
            }

            @Override
            public void onAdRewarded(core.AdUnit ad) {
                listener.onCompleted(AdUnit.this);
            }

            @Override
            public void onAdClosed(core.AdUnit ad) {
                listener.onClosed(AdUnit.this);
            }
        });
    }

    public void setPriority(int priority) {
        setRate(priority);
    }

    public boolean isLastShow() {
        return needsPreload();
    }

    public void reload() {
        preload();
    }
}
