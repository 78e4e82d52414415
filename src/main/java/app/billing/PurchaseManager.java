/*
 * Tracks in-app purchases and subscriptions: it takes billing callbacks, sends purchase records
 * and verify requests to the server through ConnectionManager, and reports products, orders and
 * subscriptions to TrackingDelegate. register ties the singleton to BillingManager and to three
 * EventBus types, which onEvent routes: a connected session runs refreshProducts, server messages
 * go to dispatchEvent, and a rewards update runs reportCachedProducts. Signed purchases stay in
 * cachedPurchases until a server result removes them; they are written to a file on pause, read
 * back on resume and resent on each connected session. A file of consumed order ids stops consume
 * requests from repeating.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.SharedGson;
import com.appsflyer.ProductInfo;
import com.appsflyer.SubscriptionInfo;
import app.context.AppHolder;

import app.ads4.TrackingDelegate;
import app.billing3.BillingListener;
import app.billing3.BillingManager;
import app.connection.ConnectionManager;
import app.connection.NewSessionModule;
import app.model2.ConfigResponse;
import app.model2.RewardResponse;
import app.remoteconfig.RemoteConfigManager;
import app.remoteconfig.UserInfoManager;
import app.remoteconfig.ConversionTracker;
import app.tracking3.AnalyticsManager;
import app.util.AppUtils;
import app.util.DebugLog;
import crypt.StringDecoder;
import event.bus.EventBus;
import event.bus.EventSubscriber;
import event.bus.EventType;
import protocol.ObjectMessage;
import request.ConsumeRequest;
import request.PurchaseRecord;
import request.VerifyRequest;
import reflect.types.TypeCapture;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager implements EventSubscriber, BillingListener {
    /**
     * Log tag used by every Log.v and DebugLog.d call in this class.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Lazily created single instance; getInstance creates it on first call and returns the same
     * object afterwards.
     */
    private static PurchaseManager instance;

    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Sends a consume request for one order at most once across runs; the id is recorded only when
     * sendObject returns true, so a failed send leaves it free to be tried again on a later call.
     */
    public void consumeBillingIapPurchase(String orderId) {
        HashSet<String> consumedOrders = loadConsumedOrders();
        if (consumedOrders.contains(orderId)) {
            return;
        }
        ConsumeRequest request = new ConsumeRequest();
        request.data.orderId = orderId;

        if (ConnectionManager.getInstance().sendObject(request)) {
            consumedOrders.add(orderId);
            saveConsumedOrders(consumedOrders);
        }
    }

    /**
     * Reads the persisted set of consumed order ids from a file; a missing or empty file, a null
     * parse result or any exception all yield an empty set, so callers never get null.
     */
    private HashSet<String> loadConsumedOrders() {
        try {
            String commonName = StringDecoder.decode(new byte[]{}, "");
            String readFile = AppUtils.readFile(AppHolder.getContext(), commonName, true);
            Type type = new TypeCapture<Set<String>>() {
            }.getType();
            HashSet<String> result = (HashSet<String>) SharedGson.get().fromJson(readFile, type);
            if (result == null)
                result = new HashSet<>();
            return result;
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    /**
     * Overwrites the consumed-ids file with the JSON form of the given set; returns false instead
     * of throwing if serialization or writing fails.
     */
    private boolean saveConsumedOrders(HashSet<String> result) {
        try {
            String commonName = StringDecoder.decode(new byte[]{}, "");
            AppUtils.writeFile(AppHolder.getContext(), commonName, SharedGson.get().toJson(result), true);
            return true;
        } catch (Exception e1) {
            return false;
        }
    }

    /**
     * Must run before purchases can flow: it hands this object to BillingManager as its listener
     * and subscribes to the three event types that onEvent handles.
     */
    public void register(Activity activity) {
        BillingManager.init(activity, this);
        EventBus.getInstance().subscribe(this, EventType.MESSAGE_RECEIVED);
        EventBus.getInstance().subscribe(this, EventType.SESSION_STATE_CHANGED);
        EventBus.getInstance().subscribe(this, EventType.REWARDS_UPDATED);
    }


    /**
     * Reward entries known to be unexpired, kept in order of last update; handleRewardEntry adds
     * to it and pruneExpired removes expired ones.
     */
    private final List<RewardResponse.RewardEntry> productList = new LinkedList<>();

    @Override
    public void onPurchaseState(int state) {
    }

    /**
     * Only unexpired entries are stored; removing before adding keeps the entry at most once (by
     * equals) and moves it to the end. The 1000L literal makes the seconds-to-milliseconds product
     * a long, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms before comparing with server time.
     */
    private void handleRewardEntry(RewardResponse.RewardEntry product) {
        if (product.expireSeconds * 1000L >= SessionTimer.getInstance().getServerTime()) {
            productList.remove(product);
            productList.add(product);
            app.common.DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + product.id);
        } else {
            app.common.DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + product.id);
        }
    }

    @Override
    public void onPurchased(String info) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // A malformed info string or a missing product id key throws here, and the catch below
            // only prints the stack trace, so nothing is reported for that purchase.
            JSONObject jsonObject = new JSONObject(info);
            String productId = jsonObject.getString(StringDecoder.decode(new byte[]{68, 65, 92, 86, 19, 85, 64, 122, 87}, ""));
            List<RewardResponse.RewardEntry> reward_entries = null;
            if (ConversionTracker.getInstance().conversionData != null && ConversionTracker.getInstance().conversionData.entries != null) {
                reward_entries = ConversionTracker.getInstance().conversionData.entries;
            }
            // With no conversion entries to match against, the purchase is sent for verification
            // straight away.
            if (reward_entries == null || reward_entries.size() == 0) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                reportPurchase(jsonObject);
            } else {
                RewardResponse.RewardEntry now_buy_item = findProduct(productId);
                if (now_buy_item == null) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    reportPurchase(jsonObject);
                } else {
                    // A matching entry that has not expired is only recorded in productList and no
                    // verify request is sent; an expired match, e.g. expireSeconds 100 with server
                    // time 200,000 ms, falls through to reportPurchase like an unmatched product.
                    if ((now_buy_item.expireSeconds * 1000L) >= SessionTimer.getInstance().getServerTime()) {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        handleRewardEntry(now_buy_item);
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        reportPurchase(jsonObject);
                    }
                }
            }

            app.common.DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + (reward_entries == null || reward_entries.size() == 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseResult(String info, String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        cachePurchase(info, signature);
    }

    @Override
    public void onConnected() {
        // pendingProducts is filled by refreshProducts; until then this callback does nothing.
        if (pendingProducts != null) {
            if (pendingProducts.primary != null) {
                List<ProductInfo> list = new LinkedList<>();
                for (ConfigResponse.ConfigName sku : pendingProducts.primary) {
                    String price = BillingManager.getPrice(sku.name);
                    // SKUs with no price from BillingManager are skipped, so only products whose
                    // details are available are reported.
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductInfo info = new ProductInfo();
                    info.id = sku.name;
                    info.OT = price;
                    info.OU = BillingManager.getTitle(sku.name);
                    info.type = StringDecoder.decode(new byte[]{}, "");
                    list.add(info);
                }
                // The primary list is queried as subscriptions in refreshProducts and is reported
                // here through sendEvents, while the secondary list goes through sendPurchases.
                TrackingDelegate.getInstance().sendEvents(list);
            }
            if (pendingProducts.secondary != null) {
                List<ProductInfo> list = new LinkedList<>();
                for (ConfigResponse.ConfigName sku : pendingProducts.secondary) {
                    String price = BillingManager.getPrice(sku.name);
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductInfo info = new ProductInfo();
                    info.id = sku.name;
                    info.OT = price;
                    info.OU = BillingManager.getTitle(sku.name);
                    info.type = StringDecoder.decode(new byte[]{}, "");
                    list.add(info);
                }
                TrackingDelegate.getInstance().sendPurchases(list);
            }
        }
    }


    public boolean isBillingInitSuccess() {
        return BillingManager.isBillingInitSuccess();
    }

    /**
     * Restores cached purchases that saveCache wrote and cleared on the last pause.
     */
    public void onResume(Activity activity) {
        loadCache();
    }

    public void onPause(Activity activity) {
        saveCache();
    }

    /**
     * Last product lists taken from remote config; an update replaces it only when the config has
     * lists, otherwise the previous value stays.
     */
    public ConfigResponse.ConfigLists pendingProducts;

    /**
     * Only the CONNECTED state has any effect; every other state is ignored.
     */
    private void handleSessionState(NewSessionModule.SessionState state) {
        switch (state) {
            case CONNECTED:
                refreshProducts();
                break;
            default:
                break;
        }
    }

    private void refreshProducts() {
        ConfigResponse.ConfigLists configLists = null;
        ConfigResponse.ConfigWrapper wrapper = RemoteConfigManager.getInstance().getConfig();
        if (wrapper != null && wrapper.body != null && wrapper.body.lists != null) {
            configLists = wrapper.body.lists;
            pendingProducts = configLists;
        }

        // Secondary names are passed as one-time products and primary names as subscriptions; a
        // null list leaves its array null.
        if (configLists != null) {
            String[] iapSkus = null;
            String[] subsSkus = null;
            if (configLists.secondary != null) {
                iapSkus = new String[configLists.secondary.size()];
                for (int i = 0; i < configLists.secondary.size(); i++) {
                    iapSkus[i] = configLists.secondary.get(i).name;
                }
            }
            if (configLists.primary != null) {
                subsSkus = new String[configLists.primary.size()];
                for (int i = 0; i < configLists.primary.size(); i++) {
                    subsSkus[i] = configLists.primary.get(i).name;
                }
            }
            BillingManager.setAccountId(UserInfoManager.getInstance().getUid());
            BillingManager.queryProducts(subsSkus, iapSkus);
        }
        // Runs even when no config lists exist, so owned purchases are refreshed and cached
        // purchases resent on every connected session.
        BillingManager.refreshPurchases();
        retryCachedPurchases();
    }

    /**
     * Builds a verify request from four fields of the purchase JSON, each defaulting to an empty
     * string when absent; one count event is sent before sending and a second only if sendObject
     * returns true.
     */
    private void reportPurchase(JSONObject info) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        VerifyRequest request = new VerifyRequest();
        request.data.orderId = info.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.packageName = info.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.purchaseToken = info.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.developerPayload = info.optString(StringDecoder.decode(new byte[]{}, ""), "");

        if (ConnectionManager.getInstance().sendObject(request)) {
            AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * The record is cached under its order id before sending, so it remains until handleResult
     * removes it; if the data cannot be parsed or has no order id it is not cached but is still
     * sent once.
     */
    private void cachePurchase(String purchaseData, String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);

        PurchaseRecord info = new PurchaseRecord();
        info.data.purchaseData = purchaseData;
        info.data.signature = signature;
        info.data.packageName = AppHolder.getContext().getPackageName();

        try {
            String orderId = new JSONObject(info.data.purchaseData).optString(StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(orderId)) {
                cachedPurchases.put(orderId, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ConnectionManager.getInstance().sendObject(info)) {
            AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Returns the first conversion entry whose id equals productId, or null when there are no
     * entries or none match; TextUtils.equals also matches two null ids.
     */
    RewardResponse.RewardEntry findProduct(String productId) {
        List<RewardResponse.RewardEntry> reward_entries = null;
        if (ConversionTracker.getInstance().conversionData != null && ConversionTracker.getInstance().conversionData.entries != null) {
            reward_entries = ConversionTracker.getInstance().conversionData.entries;
        }
        if (reward_entries == null || reward_entries.size() == 0) {
            return null;
        } else {
            for (RewardResponse.RewardEntry product : reward_entries) {
                if (TextUtils.equals(product.id, productId)) {
                    return product;
                }
            }
            return null;
        }
    }

    @Override
    public void onEvent(EventType type, Object data) {
        switch (type) {
            case MESSAGE_RECEIVED:
                dispatchEvent((ObjectMessage) data);
                break;
            case SESSION_STATE_CHANGED:
                handleSessionState((NewSessionModule.SessionState) data);
                break;
            case REWARDS_UPDATED:
                reportCachedProducts();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while conversion data has no entries list.
     */
    private void reportCachedProducts() {
        List<RewardResponse.RewardEntry> reward_entries = null;
        if (ConversionTracker.getInstance().conversionData != null && ConversionTracker.getInstance().conversionData.entries != null) {
            reward_entries = ConversionTracker.getInstance().conversionData.entries;
        }
        if (reward_entries != null) {
            if (DebugLog.isDebug()) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + SharedGson.get().toJson(reward_entries));
            }
            List<SubscriptionInfo> subslist = new LinkedList<>();
            List<com.appsflyer.OrderInfo> iaplist = new LinkedList<>();

            HashSet<String> consumedOrders = loadConsumedOrders();
            Set<String> valid_orderids = new HashSet<String>();
            // Subscriptions are always reported with their expiry in milliseconds and passed to
            // handleRewardEntry; other entries mark their order id as still valid and are reported
            // only if not yet consumed.
            for (RewardResponse.RewardEntry one : reward_entries) {
                if (BillingManager.isSubscription(one.id)) {
                    SubscriptionInfo subsmsg = new SubscriptionInfo();
                    subsmsg.id = one.id;
                    subsmsg.OV = one.expireSeconds * 1000L;
                    subslist.add(subsmsg);
                    handleRewardEntry(one);
                } else {
                    valid_orderids.add(one.orderId);
                    if (consumedOrders.contains(one.orderId)) {
                        continue;
                    }
                    com.appsflyer.OrderInfo iapmsg = new com.appsflyer.OrderInfo();
                    iapmsg.id = one.id;
                    iapmsg.orderId = one.orderId;
                    iaplist.add(iapmsg);
                }
            }

            // delete no used data
            Iterator<String> iterator = consumedOrders.iterator();
            // Drops consumed ids whose orders no longer appear in the entries, e.g. consumed {A,
            // B} with entry orders {A, C} leaves {A}, while only C is sent as an order.
            while (iterator.hasNext()) {
                String orderid = iterator.next();
                if (!valid_orderids.contains(orderid)) {
                    iterator.remove();
                }
            }
            saveConsumedOrders(consumedOrders);

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            TrackingDelegate.getInstance().sendOrders(iaplist);
            TrackingDelegate.getInstance().sendSubscriptions(subslist);
        }
    }

    /**
     * Routes a server message to one of four handlers by comparing its type with decoded names;
     * any other type is ignored.
     */
    private void dispatchEvent(ObjectMessage message) {
        String type = message.type;
        if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleRestore(message);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleNotice(message);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pruneExpired(message.payload);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleResult(message);
        }
    }

    /**
     * Parses the payload and returns when the decoded key is present; a parse failure is
     * swallowed, and either way no state changes.
     */
    private void handleRestore(ObjectMessage message) {
        try {
            JSONObject jsonobj = new JSONObject(message.payload);
            if (jsonobj.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
    }

    private void handleNotice(ObjectMessage message) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject jsonobj = new JSONObject(message.payload);
            if (jsonobj.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject msgobj = jsonobj.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (msgobj.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int code = msgobj.getInt(StringDecoder.decode(new byte[]{}, ""));
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                    // Only code 0 sends a count event; any other code is just logged.
                    switch (code) {
                        case 0:
                            AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                            break;
                    }
                }
            } else if (jsonobj.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + jsonobj.getString(StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception e) {
        }
    }

    private void handleResult(ObjectMessage message) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject jsonobj = new JSONObject(message.payload);
            if (jsonobj.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject msgobj = jsonobj.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (msgobj.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int code = msgobj.getInt(StringDecoder.decode(new byte[]{}, ""));
                    // Code 200 counts a success and drops the order from the cache; code -1 drops
                    // it without an event; any other code leaves the record cached so
                    // retryCachedPurchases resends it on the next connected session.
                    switch (code) {
                        case 200:
                            AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);

                            String orderid = msgobj.optString(StringDecoder.decode(new byte[]{}, ""), "");
                            if (!TextUtils.isEmpty(orderid)) {
                                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                                cachedPurchases.remove(orderid);
                            }
                            break;
                        case -1:
                            orderid = msgobj.optString(StringDecoder.decode(new byte[]{}, ""), "");
                            if (!TextUtils.isEmpty(orderid)) {
                                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                                cachedPurchases.remove(orderid);
                            }
                            break;
                        default:
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                            break;
                    }
                }
            } else if (jsonobj.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + jsonobj.getString(StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Signed purchase records awaiting a server result, keyed by order id.
     */
    private Map<String, PurchaseRecord> cachedPurchases = new HashMap<>();

    private void retryCachedPurchases() {
        if (cachedPurchases == null || cachedPurchases.isEmpty()) return;
        // Iterating over a copy is needed because cachePurchase puts entries back into
        // cachedPurchases during the loop; each record is removed first and re-added under the
        // same order id if its data still parses.
        HashMap<String, PurchaseRecord> purchases = new HashMap<>(cachedPurchases);
        Iterator<Map.Entry<String, PurchaseRecord>> it = purchases.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PurchaseRecord> entry = it.next();
            cachedPurchases.remove(entry.getKey());
            PurchaseRecord info = entry.getValue();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            cachePurchase(info.data.purchaseData, info.data.signature);
            it.remove();
        }
    }

    /**
     * Merges the file contents into the map instead of replacing it, so records cached since the
     * last save are kept; later entries overwrite earlier ones with the same order id.
     */
    private void loadCache() {
        try {
            String commonName = StringDecoder.decode(new byte[]{}, "");
            String readFile = AppUtils.readFile(AppHolder.getContext(), commonName, true);
            if (!TextUtils.isEmpty(readFile)) {
                Type type = new TypeCapture<HashMap<String, PurchaseRecord>>() {
                }.getType();
                HashMap<String, PurchaseRecord> data = (HashMap<String, PurchaseRecord>) SharedGson.get().fromJson(readFile, type);
                if (data != null && !data.isEmpty()) {
                    cachedPurchases.putAll(data);
                }
            }
        } catch (Exception e1) {
        }
    }

    private void saveCache() {
        try {
            if (cachedPurchases != null) {
                String data = SharedGson.get().toJson(cachedPurchases);
                if (!TextUtils.isEmpty(data)) {
                    String commonName = StringDecoder.decode(new byte[]{}, "");
                    AppUtils.writeFile(AppHolder.getContext(), commonName, data, true);
                    // The map is cleared only after a successful write, so records live either in
                    // memory or in the file; loadCache on resume brings them back.
                    cachedPurchases.clear();
                }
            }
        } catch (Exception e) {

        }
    }

    // Drops expired entries and refreshes the purchases if any were removed.
    private void pruneExpired(String payload) {
        // A payload containing the decoded key stops pruning; a payload that is not valid JSON is
        // ignored and pruning still runs.
        try {
            JSONObject payload_obj = new JSONObject(payload);
            if (payload_obj.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }

        boolean isChanged = false;
        for (Iterator<RewardResponse.RewardEntry> iter = productList.iterator(); iter.hasNext(); ) {
            RewardResponse.RewardEntry one = iter.next();
            // Same seconds-to-milliseconds rule as handleRewardEntry, so an entry expiring at
            // 1,000 s is removed once server time passes 1,000,000 ms.
            if (((one.expireSeconds) * 1000L) < SessionTimer.getInstance().getServerTime()) {
                iter.remove();
                isChanged = true;
            }
        }
        // Purchases are refreshed only when at least one entry was dropped, avoiding a billing
        // query on every such message.
        if (isChanged) {
            BillingManager.refreshPurchases();
        }
    }
}
