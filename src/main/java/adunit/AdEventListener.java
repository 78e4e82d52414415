package adunit;

/**
 * Events of one unit of the second rewarded-video waterfall.
 */
public interface AdEventListener {

    void onLoaded(AdUnit ad);

    void onShown(AdUnit ad);

    void onClosed(AdUnit ad);

    void onCompleted(AdUnit ad);
}
