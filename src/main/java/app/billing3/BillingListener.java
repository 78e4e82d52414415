/*
 * Callbacks that BillingController makes for readiness, finished purchases and response codes.
 */
package app.billing3;

public interface BillingListener {
    void onPurchaseState(int state);

    void onPurchased(String purchaseJson);

    void onPurchaseResult(String purchaseJson, String signature);

    void onConnected();
}
