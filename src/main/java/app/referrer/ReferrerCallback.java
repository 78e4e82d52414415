/*
 * Receives the raw referrer string after InstallReferrerReader has tracked and stored it.
 */
package app.referrer;

/**
 * 归因结果回调
 */
public interface ReferrerCallback {
    void onReferrer(String referrer);
}
