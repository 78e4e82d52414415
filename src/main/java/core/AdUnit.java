/*
 * Base of a rewarded-video unit that keeps load, show-count and limit state while a subclass
 * drives the SDK. load, show and preload lead to the abstract loadAd and showAd, and the protected
 * hooks clear the loading flag and pass events to the one AdEventListener.
 */
package core;

import android.content.Context;

/**
 * One unit of a rewarded-video waterfall; a subclass gives the SDK part and reports its events
 * through loaded(), shown(), rewarded(), clicked(), closed().
 */
public abstract class AdUnit {

    protected final Context context;
    private final String networkName;
    private AdEventListener listener;
    // -1: not set; the rate is only kept
    private int rate = -1;
    // shows before the unit is limited; 0 or less: no limit
    private int loopCount = -1;
    private int showCount = 0;
    private boolean loading = false;
    private String adUnitId;

    public AdUnit(Context context, String networkName) {
        this.context = context;
        this.networkName = networkName;
    }

    protected abstract void loadAd();

    protected abstract void showAd();

    public abstract boolean isReady();

    public void setEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Skipped while ready or while a load is in flight. The loading flag clears only through
     * loaded() or loadFailed(), so a subclass must call one of them after every loadAd.
     */
    public void load() {
        if (isReady() || loading) {
            return;
        }
        loading = true;
        loadAd();
    }

    public void show(String placement) {
        // The placement is stored before showAd so a subclass can read it through getAdUnitId
        // during the show. The count rises even if the SDK fails to show.
        adUnitId = placement;
        showCount++;
        showAd();
    }

    public boolean isLimited() {
        return loopCount > 0 && showCount >= loopCount;
    }

    public boolean canShow() {
        return isReady() && !isLimited();
    }

    /** True when the next show is the last one the loop count allows. */
    public boolean needsPreload() {
        // With loopCount 3, showCount 2 gives true; after the third show isLimited holds.
        return loopCount > 0 && showCount == loopCount - 1;
    }

    public void preload() {
        if (isLimited()) {
            // A limited unit starts a new loop: showCount goes back to 0 before a load is asked
            // for.
            showCount = 0;
        }
        if (!isReady()) {
            load();
        }
    }

    public String getNetworkName() {
        return networkName;
    }

    /** The placement of the last show. */
    public String getAdUnitId() {
        return adUnitId;
    }

    protected void loaded() {
        loading = false;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /**
     * Only clears the loading flag and sends no listener event, so the next load() can try again.
     */
    protected void loadFailed() {
        loading = false;
    }

    protected void shown() {
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    protected void rewarded() {
        if (listener != null) {
            listener.onAdRewarded(this);
        }
    }

    protected void clicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    protected void closed() {
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }
}
