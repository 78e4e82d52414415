package app.billing3;

import android.app.Activity;

/**
 * Static billing facade used by both purchase managers and AppFacade; it hands on to BillingManager2.
 */
public class BillingManager {
    private static String accountId;

    public static void init3(Activity activity, BillingListener listener) {
        AppContext.activity = activity;
        AppContext.packageName = activity.getPackageName();
        AppContext.callbacks = listener;
        BillingManager2.getInstance().init(activity);
    }

    public static boolean isBillingInitSuccess() {
        return BillingManager2.getInstance().isBillingInitSuccess();
    }

    public static String getPrice(String sku) {
        return BillingManager2.getInstance().getPrice(sku);
    }

    public static String getTitle(String sku) {
        return BillingManager2.getInstance().getTitle(sku);
    }

    // true for a subscription SKU
    public static boolean isPurchased(String sku) {
        return BillingManager2.getInstance().isOwned(sku);
    }

    public static void setAccountId(String id) {
        accountId = id;
    }

    public static void queryProducts(String[] inAppSkus, String[] subsSkus) {
        BillingManager2.getInstance().queryAndRestore(inAppSkus, subsSkus);
    }

    // restores purchases from the Play history
    public static void release() {
        BillingManager2.getInstance().refreshPurchases();
    }

    public static void launchBillingFlow(String sku) {
        BillingManager2.getInstance().check(sku, accountId, "");
    }

    public static void onResume(Activity activity) {
        BillingManager2.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        BillingManager2.getInstance().release(activity);
    }
}
