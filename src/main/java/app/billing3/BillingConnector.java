package app.billing3;

import static crypt.StringDecoder.decode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AdjustTracker;

import model.PurchaseInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The Play BillingClient: connection, SKU details, purchase flow, acknowledge or consume, and purchase queries. */
public class BillingConnector implements PurchasesUpdatedListener {

    private static final String EMPTY_STRING = decode(new byte[]{}, "");
    private static String TAG = decode(new byte[]{}, "");
    public static final int UNSET_CODE = -1;
    private final Activity mActivity;
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private final Set<Purchase> handledPurchases = new HashSet<>();

    private BillingClient billingClient;
    private boolean connected;
    private int setupResponseCode = UNSET_CODE;
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();
    private final PurchaseListener listener;

    private Set<String> pendingSkus;

    public BillingConnector(Activity mActivity, PurchaseListener listener) {
        Logger.d(decode(new byte[]{}, ""), decode(new byte[]{}, ""));
        this.mActivity = mActivity;
        this.listener = listener;
        this.billingClient = BillingClient
                .newBuilder(this.mActivity)
                .kS().setListener(this).kT();

        Logger.d(decode(new byte[]{}, ""), decode(new byte[]{}, ""));
        this.startConnection(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished();
                Logger.d(decode(new byte[]{}, ""), decode(new byte[]{}, ""));
            }
        });
    }

    boolean isReady() {
        return this.setupResponseCode == 0;
    }

    public String getPrice(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) return skuDetails.getPrice();
            }
            return "";
        }
    }

    public String getTitle(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) return skuDetails.lw();
            }
            return "";
        }
    }

    public SkuDetails getSkuDetails(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return skuDetailsMap.get(sku);
            }
            return null;
        }
    }

    public long getPriceMicros(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) return skuDetails.lu();
            }
            return 0L;
        }
    }

    public String getCurrency(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) return skuDetails.lv();
            }
            return "";
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        listener.onResponseCode(responseCode);
        if (responseCode == 0 && list != null) {
            for (Purchase purchase : list)
                this.handlePurchase(purchase);
        } else if (responseCode == 1) {
            Logger.d(TAG, decode(new byte[]{}, ""));
            Toast.makeText(this.mActivity, decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            Logger.d(TAG, decode(new byte[]{}, "") + responseCode + billingResult.le());
        }
    }

    public boolean purchase(String sku) {
        return purchase(sku, "", "");
    }

    public boolean purchase(String sku, String accountId, String profileId) {
        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(sku)) return false;
            return this.launchPurchaseFlow(skuDetailsMap.get(sku), accountId, profileId);
        }
    }

    public boolean launchPurchaseFlow(SkuDetails skuDetails) {
        return launchPurchaseFlow(skuDetails, "", "");
    }

    public boolean launchPurchaseFlow(SkuDetails skuDetails, String accountId, String profileId) {
        if (!this.isReady()) return false;
        Log.v(TAG, decode(new byte[]{}, "") + accountId + decode(new byte[]{}, "") + profileId);
        BillingFlowParams flowParams = !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(profileId) ? BillingFlowParams.lb()
                .setSkuDetails(skuDetails)
                .cW(accountId)
                .cX(profileId)
                .ld()
                : BillingFlowParams.lb()
                .setSkuDetails(skuDetails)
                .ld();
        return this.billingClient.launchBillingFlow(this.mActivity, flowParams).getResponseCode() == 0;
    }

    public Context getContext() {
        return this.mActivity;
    }

    public void destroy() {
        Logger.d(TAG, decode(new byte[]{}, ""));
        if (this.billingClient != null && this.billingClient.isReady()) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }
    }

    public void querySkuDetails(String skuType, List<String> skus, SkuDetailsResponseListener resultListener) {
        if (TextUtils.equals(decode(new byte[]{}, ""), skuType))
            this.inAppSkus.addAll(skus);
        else
            this.subscriptionSkus.addAll(skus);
        this.executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.lF();
                params.setSkusList(skus).setType(skuType);

                BillingConnector.this.billingClient.querySkuDetailsAsync(params.lG(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                            synchronized (BillingConnector.this.skuDetailsMap) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    Logger.d(decode(new byte[]{}, ""), decode(new byte[]{}, "") + skuDetails);
                                    BillingConnector.this.skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }
                        resultListener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    public void consume(String sku, String reason) {
        if (null == pendingSkus) this.pendingSkus = new HashSet<>();
        else if (this.pendingSkus.contains(sku)) {
            Logger.v(TAG, decode(new byte[]{}, ""));
            return;
        }
        this.pendingSkus.add(sku);
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                listener.onConsumed(outToken, billingResult.getResponseCode());
            }
        };
        this.executeWhenConnected(new Runnable() {
            @Override
            public void run() {

                ConsumeParams.Builder params = ConsumeParams.lh();
                params.cZ(sku);
                billingClient.consumeAsync(params.li(), consumeResponseListener);
            }
        });
    }

    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    private void handlePurchase(final Purchase purchase) {
        final PurchaseInfo ack = new PurchaseInfo();
        ack.packageName = BillingContext.packageName;
        ack.sku = purchase.getSku();
        Logger.d(TAG, String.format(decode(new byte[]{}, ""), purchase.lo(), purchase.lm(), purchase.lq()));
        if (purchase.lm() != 1) return;
        if (this.isSubscription(purchase)) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.kQ()
                    .cS(purchase.getPurchaseToken())
                    .kR();
            this.billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    BillingConnector.this.handledPurchases.add(purchase);
                    listener.onPurchased(purchase);
                    Logger.v(decode(new byte[]{}, ""), decode(new byte[]{}, "") + purchase.lq());
                    if (null != purchase && !TextUtils.isEmpty(purchase.getOrderId()))
                        trackPurchase(purchase, decode(new byte[]{}, ""));
                }
            });
        } else {
            ConsumeParams params = ConsumeParams.lh()
                    .cZ(purchase.getPurchaseToken())
                    .li();
            this.billingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    if (billingResult.getResponseCode() == 0) {
                        BillingConnector.this.handledPurchases.add(purchase);
                        listener.onPurchased(purchase);
                        Logger.v(decode(new byte[]{}, ""), decode(new byte[]{}, "") + purchase.lq());
                        trackPurchase(purchase, decode(new byte[]{}, ""));
                    }
                }
            });
        }

        Logger.d(TAG, decode(new byte[]{}, "") + purchase + decode(new byte[]{}, "") + purchase.getSignature() + purchase.lp());
    }

    public boolean isSubscription(Purchase purchase) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(purchase.getSku()))
                return TextUtils.equals(skuDetailsMap.get(purchase.getSku())
                        .getType(), decode(new byte[]{}, ""));
            return this.subscriptionSkus.contains(purchase.getSku())
                    || purchase.getSku().startsWith(decode(new byte[]{}, ""));
        }
    }

    public boolean isSubscription(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku))
                return TextUtils.equals(skuDetailsMap.get(sku).getType(), decode(new byte[]{}, ""));
            return this.subscriptionSkus.contains(sku) || sku.startsWith(decode(new byte[]{}, ""));
        }
    }

    private void processPurchaseResult(Purchase.PurchasesResult purchasesResult) {
        if (null != this.billingClient && purchasesResult.getResponseCode() == 0) {
            Logger.d(TAG, decode(new byte[]{}, ""));
            this.handledPurchases.clear();

            this.onPurchasesUpdated(BillingResult.lf().setResponseCode(0).lg(), purchasesResult.lt());
        } else {
            Logger.d(TAG, decode(new byte[]{}, "") + purchasesResult.getResponseCode() + decode(new byte[]{}, ""));
        }
    }

    public boolean isSubscriptionSupported() {
        BillingResult result = this.billingClient.cT(decode(new byte[]{}, ""));
        if (result.getResponseCode() != 0)
            Logger.d(TAG, decode(new byte[]{}, "") + result.getResponseCode());
        return result.getResponseCode() == 0;
    }

    public void queryPurchases() {
        this.executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                Purchase.PurchasesResult purchaseResult = BillingConnector.this.billingClient.cU(decode(new byte[]{}, ""));
                Logger.v(decode(new byte[]{}, ""), decode(new byte[]{}, "") + (System.currentTimeMillis() - startTime) + decode(new byte[]{}, ""));

                if (BillingConnector.this.isSubscriptionSupported()) {
                    Purchase.PurchasesResult subscriptionPurchaseResult = BillingConnector.this.billingClient.cU(decode(new byte[]{}, ""));
                    Logger.v(decode(new byte[]{}, ""), decode(new byte[]{}, "") + (System.currentTimeMillis() - startTime) + decode(new byte[]{}, ""));
                    Logger.v(decode(new byte[]{}, ""), decode(new byte[]{}, "") + subscriptionPurchaseResult
                            .getResponseCode() + decode(new byte[]{}, "") + subscriptionPurchaseResult
                            .lt()
                            .size());
                    if (subscriptionPurchaseResult.getResponseCode() == 0)
                        purchaseResult.lt().addAll(subscriptionPurchaseResult.lt());
                    else
                        Logger.e(decode(new byte[]{}, ""), decode(new byte[]{},
                                ""));
                } else if (purchaseResult.getResponseCode() == 0)
                    Logger.v(decode(new byte[]{}, ""), decode(new byte[]{}, ""));
                else
                    Logger.d(decode(new byte[]{}, ""), decode(new byte[]{}, "") + purchaseResult.getResponseCode());
                processPurchaseResult(purchaseResult);
            }
        });
    }

    public void queryPurchaseHistory(final String skuType) {
        this.executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (skuType.equals(decode(new byte[]{}, "")) && !BillingConnector.this.isSubscriptionSupported())
                    return;
                BillingConnector.this.billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        try {
                            if (billingResult.getResponseCode() == 0) {
                                List<Purchase> purchaseList = new ArrayList<>();
                                for (PurchaseHistoryRecord record : list) {
                                    purchaseList.add(new Purchase(record.lq(), record.getSignature()));
                                }
                                Purchase.PurchasesResult purchasesResult = new Purchase.PurchasesResult(billingResult, purchaseList);
                                Logger.d(decode(new byte[]{}, ""), decode(new byte[]{}, "") + billingResult + decode(new byte[]{}, "") + purchasesResult.lt());
                                processPurchaseResult(purchasesResult);
                            } else {
                                Log.d(decode(new byte[]{}, ""), String.format(decode(new byte[]{}, ""), billingResult.getResponseCode(), billingResult.le()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    public void startConnection(final Runnable onReady) {
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Logger.d(decode(new byte[]{}, ""), decode(new byte[]{}, "") + responseCode);
                setupResponseCode = responseCode;
                if (responseCode == 0) {
                    connected = true;
                    if (null != onReady) onReady.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }


    private void executeWhenConnected(Runnable runnable) {
        if (this.connected) runnable.run();
        else this.startConnection(runnable);
    }

    private void trackPurchase(Purchase purchase, String type) {
        if (null == purchase) return;
        SkuDetails skuDetails = getSkuDetails(purchase.getSku());
        if (null == skuDetails) return;

        String eventName = decode(new byte[]{}, "");
        if (TextUtils.equals(type, decode(new byte[]{}, "")))
            eventName = decode(new byte[]{}, "");

        // price is reported in units of the SKU's currency (micros / 1,000,000)
        double price = skuDetails.lu() / 1000000.0d;
        String currency = skuDetails.lv();
        String orderId = purchase.getOrderId();
        try {
            AdjustTracker.trackRevenue(eventName, price, currency, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // the second reporter is looked up at runtime and may be absent
        try {
            Class clazz = Class.forName(decode(new byte[]{}, ""));
            clazz.getMethod(decode(new byte[]{}, ""), Context.class, String.class, String.class).invoke(
                    null,
                    BillingContext.activity.getApplicationContext(),
                    eventName,
                    skuDetails.getPrice() + decode(new byte[]{}, "") + currency + decode(new byte[]{}, "") + skuDetails.lu()
            );
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PurchaseListener {
        void onPurchased(Purchase purchase);

        void onSetupFinished();

        void onResponseCode(int responseCode);

        void onConsumed(String token, int responseCode);
    }

    public interface ResultListener {
        void onResult(int resultCode);
    }
}
