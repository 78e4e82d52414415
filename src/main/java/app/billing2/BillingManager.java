/*
 * Connects the app's server API with the billing3 BillingManager. When the app comes to the
 * foreground it fetches a product list, passes its product labels to billing3 for querying, and
 * keeps the list so a purchase launch can map a product id to a server item id first. Purchase
 * callbacks from billing3 are verified with the server or reported to it, and each purchase record
 * stays in a pending map keyed by SKU until the server accepts it; that map is written to a file
 * on pause, read back on resume, and resent after each product list arrives. Order-status and
 * subscription-list responses arrive through EventBus; subscriptions are cached by body and
 * tracked until their timestamp falls behind the server time, when an expiry check drops them and
 * asks billing3 to refresh purchases. registerListeners must run before any of these callbacks or
 * events reach the instance.
 */
package app.billing2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads.model.AdResponse;
import app.ads.model.AdsResponse;
import app.ads.model.AdsResponse.AdUnit;
import app.tracking3.AnalyticsManager;
import api.response.AdDetailResponse;
import api.response.AdDetailResponse.DetailEntry;
import api.response.AdDetailResponse.DetailList;
import api.response.ImageResponse;
import api.response.ListItemResponse;
import api.response.RewardResponse;
import api.response.StatsResponse;
import app.billing3.BillingListener;
import network.RequestCallback;
import crypt.StringDecoder;
import com.appsflyer.SharedGson;
import com.appsflyer.ProductInfo;
import com.appsflyer.SubscriptionInfo;
import app.context.AppHolder;
import ads.model.AppInfo;
import ads.model.AppInfo.PackageInfo;
import ads.model.Session;
import ads.model.Timing;
import ads.model.Token;
import event.EventBus;
import event.EventListener;
import event.EventType;
import app.model.RouteMessage;
import app.tracking.EventTracker;
import reflect.types.TypeCapture;
import session.AppStateTracker;
import app.ads4.TrackingDelegate;
import app.tracking2.SessionStore;
import app.util.AppUtils;
import app.util.DebugLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 内购管理类
 */
public class BillingManager implements EventListener, BillingListener {

    /**
     * Holds the log tag; it is assigned in the static block below.
     */
    private static String TAG = "";

    static {
        // Runs once when the class loads, so TAG has its final value before any method logs with
        // it.
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /** 单例 */
    private static BillingManager instance;

    /** 开启开关 */
    private final boolean enabled = false;

    /** 产品信息 */
    private DetailList productInfo;

    /** 待处理购买记录 */
    private final Map<String, PackageInfo> pendingRecords;

    /** 已跟踪产品列表集合 */
    private final List<AdsResponse.AdUnit> trackedProducts;

    /** 产品缓存 */
    private final Map<String, AdsResponse.AdUnit> productCache;

    /**
     * 构造
     */
    public BillingManager() {
        // Pending purchase records keyed by the SKU read from the purchase JSON; each value
        // carries the purchase data and its signature so the record can be sent again.
        pendingRecords = new HashMap<String, PackageInfo>();
        // Subscription units whose timestamp had not yet passed the server time when added;
        // trackProduct adds to it while holding the list's own lock.
        trackedProducts = new LinkedList<AdsResponse.AdUnit>();
        // Subscription units keyed by unit body, filled from the subscription list response and
        // read by verifyPurchase; a later unit with the same body replaces the earlier one.
        productCache = new HashMap<String, AdsResponse.AdUnit>();
    }

    /**
     * 获取单例
     */
    public static BillingManager getInstance() {
        // Created lazily on first call; every later call returns the same object, so all callers
        // share one pending map and one set of caches.
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * 注册此类的监听
     */
    public void registerListeners(Activity activity) {
        // Passing this as the listener routes billing3's onConnected, onPurchased and
        // onPurchaseResult callbacks here, and the four bus registrations route events to onEvent.
        app.billing3.BillingManager.init(activity, this);
        EventBus.getInstance().register(this, EventType.REFRESH);
        EventBus.getInstance().register(this, EventType.RESPONSE);
        EventBus.getInstance().register(this, EventType.APP_STATE_CHANGED);
        EventBus.getInstance().register(this, EventType.EXPIRY_CHECK);
    }

    /**
     * 初始化
     */
    public void init() {
    }

    /**
     * 支付状态
     */
    public boolean isBillingInitSuccess() {
        return app.billing3.BillingManager.isBillingInitSuccess();
    }

    /**
     * 恢复
     */
    public void onResume(Activity activity) {
        // Merges records saved at the last pause back into the map; for a SKU present in both, the
        // value from the file wins.
        restorePendingRecords();
    }

    /**
     * 暂停
     */
    public void onPause(Activity activity) {
        // Writes the map to a file and then clears it, so between pause and resume the records
        // exist only in that file.
        savePendingRecords();
    }

    /**
     * 开始购买流程
     */
    public void launchBillingFlow(final String productId) {
        // The subscription flag picks both the server route and which product list findItemId
        // searches.
        boolean subscription = app.billing3.BillingManager.isSubscription(productId);

        // 定义接口
        String url = subscription ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");

        // 查找标识
        long itemId = findItemId(productId, subscription);
        // A negative id means the product list has not arrived yet or no entry carries this label;
        // the store purchase is then never started.
        if (itemId < 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // 提交请求
        Timing timing = new Timing();
        // The server item id is sent in the timestamp field of Timing.
        timing.timestamp = itemId;
        EventTracker.getInstance().sendRequest(url, timing, new RequestCallback() {
            @Override
            public void onResponse(RouteMessage response) {
                // The store flow starts only when the reply has data, a code of 0 and a non-null
                // data object; any other reply ends the attempt, with a log line only for a
                // non-zero code.
                if (!TextUtils.isEmpty(response.data)) {
                    RewardResponse res = SharedGson.get().fromJson(response.data, RewardResponse.class);
                    if (res.code != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), res.message);
                        return;
                    }

                    if (res.data == null) {
                        return;
                    }

                    // 开始支付
                    app.billing3.BillingManager.launchBillingFlow(productId);
                }
            }
        });
    }

    /**
     * 消耗掉购买
     */
    public void consumeBillingIapPurchase(String id) {
        // Passing true means an id already in the consumed set is skipped instead of being sent
        // again.
        this.consumePurchase(id, true);
    }

    @Override
    public void onEvent(EventType key, Object param) {
        // REFRESH is registered for but does nothing here.
        switch (key) {
            case APP_STATE_CHANGED:
                handleAppEvent((AppStateTracker.AppState) param);
                break;
            case REFRESH:
                break;
            case EXPIRY_CHECK:
                removeExpiredProducts();
                break;
            case RESPONSE:
                RouteMessage response = (RouteMessage) param;
                // A failure while parsing, or a null route that makes equals throw, is caught here
                // so one bad response does not escape onEvent.
                try {
                    // 按请求路径分发响应
                    String path = response.route;
                    if (path.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleOrderStatus(response.data);
                    } else if (path.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleSubscriptionList(response.data);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onConnected() {
        // Nothing can be reported until a product list has been received.
        final DetailList info = this.productInfo;
        if (info == null) {
            return;
        }

        // 添加有效的购买项目列表
        if (info.list != null) {
            List<ProductInfo> subscribed = new LinkedList<ProductInfo>();
            // Ordinary products from list go to sendEvents, and subscription products from extras
            // go to sendPurchases below; each entry carries the type string from StringDecoder.
            for (final DetailEntry item : info.list) {
                String price = null;
                if (item.image != null) {
                    price = app.billing3.BillingManager.getPrice(item.image.label);
                }
                // An entry is skipped when it has no image or billing3 returns no price for its
                // label; this check also keeps item.image non-null for the lines that follow.
                if (TextUtils.isEmpty(price)) {
                    continue;
                }

                ProductInfo product = new ProductInfo();
                product.id = item.image.label;
                product.OT = price;
                product.OU = app.billing3.BillingManager.getTitle(item.image.label);
                product.type = StringDecoder.decode(new byte[]{}, "");
                subscribed.add(product);
            }

            TrackingDelegate.getInstance().sendEvents(subscribed);
        }

        // 添加有效的订阅项目列表
        if (info.extras != null) {
            List<ProductInfo> subscribed = new LinkedList<ProductInfo>();
            // Same filtering as the loop above, applied to the subscription entries.
            for (final DetailEntry item : info.extras) {
                String price = null;
                if (item.image != null) {
                    price = app.billing3.BillingManager.getPrice(item.image.label);
                }
                if (TextUtils.isEmpty(price)) {
                    continue;
                }

                ProductInfo product = new ProductInfo();
                product.id = item.image.label;
                product.OT = price;
                product.OU = app.billing3.BillingManager.getTitle(item.image.label);
                product.type = StringDecoder.decode(new byte[]{}, "");
                subscribed.add(product);
            }

            TrackingDelegate.getInstance().sendPurchases(subscribed);
        }
    }

    @Override
    public void onPurchased(String payload) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // Any exception thrown during verification is printed and swallowed, so the billing
            // callback always returns normally.
            verifyPurchase(payload);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Purchase state changes are ignored.
     */
    @Override
    public void onPurchaseState(int state) {
    }

    @Override
    public void onPurchaseResult(String info, String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Data and signature are handed on as they are; sendPurchaseRecord also parks them in the
        // pending map.
        sendPurchaseRecord(info, signature);
    }

    /**
     * 查找项目 id
     */
    private long findItemId(String id, boolean sub) {
        final DetailList info = this.productInfo;
        if (info == null) {
            return -1;
        }

        // The first entry whose image label equals id wins; for example, with id "a" and entries
        // {label "b", id 5} and {label "a", id 7}, the result is 7.
        List<DetailEntry> list = sub ? info.extras : info.list;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                DetailEntry entry = list.get(i);
                if (entry.image != null) {
                    if (TextUtils.equals(entry.image.label, id)) {
                        return entry.id;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 使购买生效
     */
    private void consumePurchase(final String id, final boolean verify) {
        HashSet<String> set = this.loadConsumedSet();
        // With verify false, an id already in the set is sent to the server again.
        if (verify && set.contains(id)) {
            return;
        }

        // Ids that do not parse as a long keep the value -1, and negative numbers also fail the
        // check below; "12" gives 12 and proceeds, "abc" is logged and dropped.
        long orderId = -1;
        try {
            orderId = Long.parseLong(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orderId < 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        } else {
            // The id is recorded and saved before the request goes out, so a later call with
            // verify true skips it whatever the server answers.
            set.add(id);
            saveConsumedSet(set);
        }

        Session request = new Session();
        request.id = orderId;
        EventTracker.getInstance().sendRequest(StringDecoder.decode(new byte[]{}, ""), request, new RequestCallback() {
            @Override
            public void onResponse(RouteMessage response) {
                if (!TextUtils.isEmpty(response.data)) {
                    StatsResponse res = SharedGson.get().fromJson(response.data, StatsResponse.class);
                    if (res.code != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), res.message);
                    }
                }
            }
        });
    }

    /**
     * 加载缓存集合
     */
    private HashSet<String> loadConsumedSet() {
        try {
            String str = AppUtils.readFile(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            // A read or parse failure, or a null result, yields a new empty set, so callers always
            // get a set they can add to.
            HashSet<String> set = (HashSet<String>) SharedGson.get().fromJson(str, new TypeCapture<Set<String>>() {}.getType());
            if (set == null) {
                return new HashSet<String>();
            }
            return set;
        } catch (Exception e) {
            return new HashSet<String>();
        }
    }

    /**
     * 保存缓存集合
     */
    private void saveConsumedSet(HashSet<String> set) {
        try {
            // A write failure is dropped without any log.
            AppUtils.writeFile(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), SharedGson.get().toJson(set), true);
        } catch (Exception e) {
        }
    }

    /**
     * 处理下应用事件
     */
    private void handleAppEvent(AppStateTracker.AppState state) {
        // Each switch to foreground requests a fresh product list, which in turn replaces
        // productInfo.
        if (state == AppStateTracker.AppState.FOREGROUND) {
            requestProductList();
        }
    }

    /**
     * 请求产品列表
     */
    private void requestProductList() {
        ads.model.EventType request = new ads.model.EventType();
        List<String> categories = new LinkedList<String>();
        // The request asks for two categories, whose replies fill the list and extras parts of the
        // product info.
        categories.add(StringDecoder.decode(new byte[]{}, ""));
        categories.add(StringDecoder.decode(new byte[]{}, ""));
        request.types = categories;
        EventTracker.getInstance().sendRequest(StringDecoder.decode(new byte[]{}, ""), request, new RequestCallback() {
            @Override
            public void onResponse(RouteMessage response) {
                if (!TextUtils.isEmpty(response.data)) {
                    onProductListResponse(response.data);
                }
            }
        });
    }

    /**
     * 处理产品列表的响应
     */
    private void onProductListResponse(String response) {
        AdDetailResponse res = SharedGson.get().fromJson(response, AdDetailResponse.class);
        if (res.code != 0) {
            Log.e(TAG, res.message);
            return;
        }

        if (res.data == null) {
            return;
        }

        // productInfo is replaced before the label arrays are built, so findItemId and onConnected
        // see the new list from here on.
        productInfo = res.data;
        List<DetailEntry> purchases = ((DetailList) res.data).list;
        List<DetailEntry> extras = ((DetailList) res.data).extras;
        String[] allItems = null;
        if (purchases != null && purchases.size() > 0) {
            // Each array matches its list in length, and entries without an image leave null
            // slots; three entries where the middle one lacks an image give [a, null, c].
            allItems = new String[purchases.size()];
            for (int i = 0; i < purchases.size(); ++i) {
                DetailEntry entry = purchases.get(i);
                if (entry.image != null) {
                    allItems[i] = purchases.get(i).image.label;
                }
            }
        }

        String[] allSubs = null;
        if (extras != null && extras.size() > 0) {
            allSubs = new String[extras.size()];
            for (int i = 0; i < extras.size(); ++i) {
                DetailEntry entry = extras.get(i);
                if (entry.image != null) {
                    allSubs[i] = extras.get(i).image.label;
                }
            }
        }

        // 初始化现有产品列表
        if (allItems != null || allSubs != null) {
            app.billing3.BillingManager.setAccountId(String.valueOf(SessionStore.getInstance().getUidLong()));
            app.billing3.BillingManager.queryProducts(allItems, allSubs);
        }

        // The purchase refresh and the resend of pending records run even when the list held no
        // products.
        app.billing3.BillingManager.refreshPurchases();
        flushPendingRecords();
    }

    /**
     * 检验购买
     */
    private void verifyPurchase(String payload) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + payload);
        try {
            JSONObject json = new JSONObject(payload);
            // getString throws when the key is missing; the exception is caught below and the
            // payload then goes to the server.
            String key = json.getString(StringDecoder.decode(new byte[]{}, ""));

            // 在缓存中查找
            if (productCache != null && !productCache.isEmpty()) {
                AdsResponse.AdUnit unit = productCache.get(key);
                // A cached unit whose timestamp is not behind server time is tracked locally and
                // no server request is made; with timestamp 1000 and server time 900 it returns
                // here, while with server time 1100 it falls through.
                if (unit != null && unit.timestamp >= ServerTimeSync.getInstance().getServerTime()) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    trackProduct(unit);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One count event is sent before every server verification, and another only when the
        // server replies with code 0.
        AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        Token request = new Token();
        request.value = payload;

        // When sendRequest returns true, a further count event is sent.
        if (EventTracker.getInstance().sendRequest(StringDecoder.decode(new byte[]{}, ""), request, new RequestCallback() {
            @Override
            public void onResponse(RouteMessage response) {
                if (!TextUtils.isEmpty(response.data)) {
                    ImageResponse res = SharedGson.get().fromJson(response.data, ImageResponse.class);
                    if (res.code != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), res.message);
                    } else {
                        AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            }
        })) {
            AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * 发送购买记录
     */
    private void sendPurchaseRecord(String info, String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        try {
            // PackageInfo fields carry purchase data: versionName holds the purchase JSON and
            // versionCode the signature, and flushPendingRecords reads them back from the same
            // fields.
            PackageInfo packages = new PackageInfo();
            packages.versionName = info;
            packages.versionCode = signature;
            packages.packageName = AppHolder.getContext().getPackageName();

            String sku = null;
            String cycle = null;
            try {
                JSONObject json = new JSONObject(info);
                sku = json.optString(StringDecoder.decode(new byte[]{}, ""), "");
                cycle = json.optString(StringDecoder.decode(new byte[]{}, ""), "");
                // Only a non-empty SKU is stored as pending; if the JSON fails to parse, sku and
                // cycle stay null and the record is still sent, but with no pending entry.
                if (!TextUtils.isEmpty(sku)) {
                    pendingRecords.put(sku, packages);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 提交购买记录
            AppInfo record = new AppInfo();
            record.packageInfo = packages;
            record.appKey = cycle;
            // Final copy so the callback can remove the same key once the server accepts the
            // record.
            final String productId = sku;
            if (EventTracker.getInstance().sendRequest(StringDecoder.decode(new byte[]{}, ""), record, new RequestCallback() {
                @Override
                public void onResponse(RouteMessage response) {
                    if (!TextUtils.isEmpty(response.data)) {
                        ListItemResponse res = SharedGson.get().fromJson(response.data, ListItemResponse.class);
                        if (res.code == 0) {
                            AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                            if (!TextUtils.isEmpty(productId)) {
                                // The pending entry is removed only on code 0, so a failed or
                                // empty reply leaves it to be resent by flushPendingRecords.
                                pendingRecords.remove(productId);
                            }
                        } else {
                            Log.e(StringDecoder.decode(new byte[]{}, ""), res.message);
                        }
                    }
                }
            })) {
                AnalyticsManager.sendCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理订单状态
     */
    private void handleOrderStatus(final String response) {
        AdResponse res = SharedGson.get().fromJson(response, AdResponse.class);
        // Status 1 reports the order to TrackingDelegate, status 3 clears the matching pending
        // record, and any other status is only logged.
        if (res.status == 1) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            // first, check if order cached.
            List<com.appsflyer.OrderInfo> devices = new LinkedList<com.appsflyer.OrderInfo>();
            HashSet<String> set = this.loadConsumedSet();
            // An order whose id is already in the consumed set is not reported again.
            if (set.contains("" + res.id)) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            com.appsflyer.OrderInfo device = new com.appsflyer.OrderInfo();
            device.id = res.creative.body;
            device.orderId = "" + res.id;
            devices.add(device);

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            TrackingDelegate.getInstance().sendOrders(devices);
        } else if (res.status == 3) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            try {
                // For status 3 the purchase JSON sits in creative.format.versionName; its key
                // removes the pending record, so flushPendingRecords will not resend it.
                JSONObject json = new JSONObject(res.creative.format.versionName);
                String key = json.optString(StringDecoder.decode(new byte[]{}, ""));
                // remove pending records.
                if (pendingRecords != null) {
                    pendingRecords.remove(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + res.status);
        }
    }

    /**
     * 处理订阅列表
     */
    private void handleSubscriptionList(final String response) {
        AdsResponse res = SharedGson.get().fromJson(response, AdsResponse.class);
        if (res != null && res.ads != null) {
            List<SubscriptionInfo> subscribed = new LinkedList<SubscriptionInfo>();
            // Each unit is reported, cached by body, and passed to trackProduct, which keeps only
            // those not yet expired; two units with the same body leave the later one in the cache
            // and both in trackedProducts.
            for (AdUnit unit : res.ads) {
                SubscriptionInfo product = new SubscriptionInfo();
                product.id = unit.body;
                product.OV = unit.timestamp;
                subscribed.add(product);

                // cache it
                productCache.put(unit.body, unit);

                // track it.
                trackProduct(unit);
            }

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            TrackingDelegate.getInstance().sendSubscriptions(subscribed);
        }
    }

    /**
     * 跟踪产品
     */
    private void trackProduct(final AdUnit unit) {
        if (unit != null) {
            synchronized (trackedProducts) {
                // A timestamp equal to the server time still counts as valid.
                if (unit.timestamp >= ServerTimeSync.getInstance().getServerTime()) {
                    trackedProducts.add(unit);
                    app.common.DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + unit.body);
                } else {
                    app.common.DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + unit.body);
                }
            }
        }
    }

    /**
     * 检查并移除过期的产品
     */
    private void removeExpiredProducts() {
        try {
            // Nothing is done when no products are tracked.
            if (trackedProducts.size() <= 0) {
                return;
            }

            boolean modified = false;
            for (Iterator<AdUnit> it = trackedProducts.iterator(); it.hasNext(); ) {
                AdUnit unit = it.next();
                // Only timestamps strictly before the server time are removed, matching the test
                // in trackProduct.
                if (unit.timestamp < ServerTimeSync.getInstance().getServerTime()) {
                    modified = true;
                    it.remove();
                }
            }

            // billing3 refreshes purchases only when at least one product expired.
            if (modified) {
                app.billing3.BillingManager.refreshPurchases();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新待处理的购买记录
     */
    private void flushPendingRecords() {
        if (pendingRecords == null || pendingRecords.isEmpty()) {
            return;
        }

        // Iterates a copy because sendPurchaseRecord may put entries back into pendingRecords
        // while the loop runs.
        HashMap<String, PackageInfo> records = new HashMap<String, PackageInfo>(pendingRecords);
        for (Iterator<Map.Entry<String, PackageInfo>> it = records.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, PackageInfo> item = it.next();
            // The entry is removed before it is resent; sendPurchaseRecord adds it again under its
            // SKU, so a record the server rejects stays pending.
            pendingRecords.remove(item.getKey());

            PackageInfo packages = item.getValue();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            sendPurchaseRecord(packages.versionName, packages.versionCode);
            it.remove();
        }
    }

    /**
     * 加载待处理的购买记录
     */
    @SuppressWarnings("unchecked")
    private void restorePendingRecords() {
        try {
            String text = AppUtils.readFile(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            // An empty or unreadable file leaves the map as it is, and any exception is swallowed.
            if (!TextUtils.isEmpty(text)) {
                HashMap<String, PackageInfo> records = SharedGson.get().fromJson(text, new TypeCapture<HashMap<String, PackageInfo>>() {
                }.getType());
                if (records != null && !records.isEmpty()) {
                    pendingRecords.putAll(records);
                }
            }
        } catch (final Exception e) {
        }
    }

    /**
     * 保存待处理的购买记录
     */
    private void savePendingRecords() {
        try {
            if (pendingRecords != null) {
                final String text = SharedGson.get().toJson(pendingRecords);
                // The map is cleared only after the text is written; if the write throws, the
                // records stay in memory.
                if (!TextUtils.isEmpty(text)) {
                    AppUtils.writeFile(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), text, true);
                    pendingRecords.clear();
                }
            }
        } catch (final Exception e) {
        }
    }
}
