// Stand-in for Play Billing's BillingClient (the library is not on Maven Central). It answers unpaid: Play knows no SKU
// and the user holds no purchase unless a test's own call adds one to SKUS / PURCHASES. Listeners run later on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    /** SKUs Play lists and purchases the user holds (a purchase held for a SKU is what the purchase sheet returns). */
    public static final List<SkuDetails> SKUS = new ArrayList<>();
    public static final List<Purchase> PURCHASES = new ArrayList<>();

    private static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code) {
        return BillingResult.lf().setResponseCode(code).lg();
    }

    private static Purchase held(String sku, String token) {
        for (Purchase purchase : PURCHASES) {
            if (purchase.getSku().equals(sku) || purchase.getPurchaseToken().equals(token)) return purchase;
        }
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This only clears ready, and none of this stub's calls check it, whereas Play Billing answers
     * SERVICE_DISCONNECTED to calls on a client that is not connected.
     */
    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null || !SKUS.contains(params.skuDetails)) return result(ITEM_UNAVAILABLE);
        Purchase purchase = held(params.skuDetails.getSku(), null);
        handler.post(() -> {
            if (purchase == null) listener.onPurchasesUpdated(result(USER_CANCELED), null);
            else {
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                listener.onPurchasesUpdated(result(OK), list);
            }
        });
        return result(OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (SkuDetails details : SKUS) {
            if (params.skus != null && params.skus.contains(details.getSku())) list.add(details);
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(OK), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = held(null, params.token);
        if (purchase != null) PURCHASES.remove(purchase);
        handler.post(() -> responseListener.onConsumeResponse(result(purchase != null ? OK : ITEM_NOT_OWNED), params.token));
    }

    /**
     * This only checks that a purchase with this token is held. Unlike Play, it does not mark the
     * purchase acknowledged, so lp keeps whatever its JSON held.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = held(null, params.token) != null ? OK : ITEM_NOT_OWNED;
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(code)));
    }

    public BillingResult cT(String feature) {
        return result(OK);
    }

    public Purchase.PurchasesResult cU(String skuType) {
        return new Purchase.PurchasesResult(result(OK), new ArrayList<>(PURCHASES));
    }

    /**
     * This lists only purchases still held; Play's history also keeps the latest purchase of each
     * SKU after it is consumed.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : PURCHASES) records.add(new PurchaseHistoryRecord(purchase.lq(), purchase.getSignature()));
        handler.post(() -> responseListener.onPurchaseHistoryResponse(result(OK), records));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder kS() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient kT() {
            return new BillingClient(listener);
        }
    }
}
