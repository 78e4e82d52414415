/*
 * Sits between the billing connector and the listener in BillingContext. It records which SKUs are
 * in-app and which are subscriptions, queries their details, and routes each finished purchase to
 * the matching listener call. init must run first, because the price, title and purchase methods
 * use connector with no null check. queryAndRestore keeps its arrays so that onSetupFinished can
 * repeat the queries once the connector's setup is done. isBillingInitSuccess is true only when
 * the connector is ready and both ready flags are set. The single instance is created when the
 * holder class is first used.
 */
package app.billing3;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import crypt.StringDecoder;
import app.tracking3.AnalyticsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/** Between the facade and the Play client: the SKUs of each type, whether their details came, and where a purchase goes. */
class BillingController implements BillingConnector.PurchaseListener {
    private static String TAG = "";
    private BillingConnector connector;
    /**
     * Both flags start true, so a type that is never queried never blocks readiness.
     * queryAndRestore clears a flag only for an array it actually receives.
     */
    private boolean inAppReady = true, subsReady = true;
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subsSkus = new ArraySet<>();
    /**
     * These are the last arrays given to queryAndRestore; onSetupFinished passes them in again.
     */
    private String[] lastInApp, lastSubs;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private BillingController() {}

    public boolean isBillingInitSuccess() {
        return connector != null && connector.isReady() && inAppReady && subsReady;
    }

    public String getPrice(String sku) {
        return connector.getPrice(sku);
    }

    public String getTitle(String sku) {
        return connector.getTitle(sku);
    }

    public long getPriceMicros(String sku) {
        return connector.getPriceMicros(sku);
    }

    public String getCurrency(String sku) {
        return connector.getCurrency(sku);
    }

    public static BillingController getInstance() {
        return SingletonHolder.instance;
    }

    public boolean purchase(String sku) {
        return connector.purchase(sku);
    }

    public boolean purchase(String sku, String accountId, String profileId) {
        return connector.purchase(sku, accountId, profileId);
    }

    /**
     * The SKU sets are only ever added to, so a repeated call keeps the SKUs from earlier calls. A
     * null array sends no query and leaves that type's flag as it was. If setup has not finished,
     * queryItems returns at once and the cleared flag stays false until onSetupFinished calls this
     * method again.
     */
    public void queryAndRestore(String[] skuList, String[] remoteItems) {
        lastInApp = skuList;
        lastSubs = remoteItems;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (skuList != null) {
            inAppSkus.addAll(Arrays.asList(skuList));
            inAppReady = false;
            queryItems(StringDecoder.decode(new byte[]{}, ""), skuList);
        }
        if (remoteItems != null) {
            subsSkus.addAll(Arrays.asList(remoteItems));
            subsReady = false;
            queryItems(StringDecoder.decode(new byte[]{}, ""), remoteItems);
        }
    }

    // Each item type is marked ready once its query succeeds; the listener is told when both are ready.
    private void queryItems(String itemType, String[] products) {
        // Until setup reports a code above UNSET_CODE, no query is sent. The flag cleared by the
        // caller stays false.
        if (connector == null || connector.getSetupResponseCode() <= BillingConnector.UNSET_CODE) return;
        ArrayList<String> productList = new ArrayList<>(Arrays.asList(products));
        connector.querySkuDetails(itemType, productList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> detailsList) {
                // A nonzero code leaves this type's flag false, so onConnected cannot fire on this
                // answer.
                if (billingResult.getResponseCode() != 0) {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + itemType + StringDecoder.decode(new byte[]{}, "") + billingResult.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + billingResult.le());
                } else {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    // The type is compared with a single name. A match marks the in-app side
                    // ready, and any other type marks subscriptions ready.
                    if (TextUtils.equals(itemType, StringDecoder.decode(new byte[]{}, ""))) {
                        inAppReady = true;
                    } else {
                        subsReady = true;
                    }
                }
                // This check runs after every answer, failed ones included, so onConnected fires
                // on whichever answer leaves both flags true.
                if (inAppReady && subsReady) {
                    BillingContext.callbacks.onConnected();
                }
            }
        });
    }

    @Override
    public void onConsumed(String token, int code) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + token + StringDecoder.decode(new byte[]{}, "") + code);
    }

    /**
     * Routing works as follows. A subscription whose SKU is in subsSkus goes to onPurchased. Any
     * other purchase whose SKU is in inAppSkus goes to onPurchaseResult with the lq() text and the
     * signature. A SKU in neither set gets no callback.
     */
    @Override
    public void onPurchased(Purchase purchase) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.getSku());
        Logger.d(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.toString());
        if (TextUtils.isEmpty(purchase.getSku())) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (connector.isSubscription(purchase) && subsSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
            String content = "";
            // The lq() text is parsed as a JSON object and the Activity's package name is added to
            // it. If that fails, content stays "" and onPurchased is still called with the empty
            // string.
            try {
                JSONObject jSONObject = new JSONObject(purchase.lq());
                jSONObject.put(StringDecoder.decode(new byte[]{}, ""), BillingContext.activity.getPackageName());
                content = jSONObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BillingContext.callbacks.onPurchased(content);
        } else if (inAppSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
            BillingContext.callbacks.onPurchaseResult(purchase.lq(), purchase.getSignature());
        }
    }

    /**
     * Setup finishing reruns the detail queries with the arrays stored by the last queryAndRestore
     * call.
     */
    @Override
    public void onSetupFinished() {
        queryAndRestore(lastInApp, lastSubs);
    }

    @Override
    public void onResponseCode(int code) {
        BillingContext.callbacks.onPurchaseState(code);
    }

    /**
     * Purchase history is asked for only when setup returned code 0. Two history queries are sent
     * one after the other, each with its own type string.
     */
    public void refreshPurchases() {
        if (connector != null && connector.getSetupResponseCode() == 0) {
            connector.queryPurchaseHistory(StringDecoder.decode(new byte[]{}, ""));
            connector.queryPurchaseHistory(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Each call builds a new connector with this controller as its purchase listener. release
     * destroys it and sets it to null, after which isBillingInitSuccess and isSubscription return
     * false.
     */
    public void init(Activity activity) {
        connector = new BillingConnector(activity, this);
    }

    public void onResume(Activity activity) {

    }

    public void release(Activity activity) {
        if (connector != null) {
            connector.destroy();
            connector = null;
        }
    }

    public boolean isSubscription(String sku) {
        return connector != null && connector.isSubscription(sku);
    }

    private static final class SingletonHolder {
        static final BillingController instance = new BillingController();
    }
}
