package app.billing3;

import android.app.Activity;

/**
 * Static billing facade used by both purchase managers and AppFacade; it hands on to BillingController.
 */
public class BillingManager {
    private static String accountId;

    public static void init(Activity activity, BillingListener listener) {
        BillingContext.activity = activity;
        BillingContext.packageName = activity.getPackageName();
        BillingContext.callbacks = listener;
        BillingController.getInstance().init(activity);
    }

    public static boolean isBillingInitSuccess() {
        return BillingController.getInstance().isBillingInitSuccess();
    }

    public static String getPrice(String sku) {
        return BillingController.getInstance().getPrice(sku);
    }

    public static String getTitle(String sku) {
        return BillingController.getInstance().getTitle(sku);
    }

    public static boolean isSubscription(String sku) {
        return BillingController.getInstance().isSubscription(sku);
    }

    public static void setAccountId(String id) {
        accountId = id;
    }

    public static void queryProducts(String[] inAppSkus, String[] subsSkus) {
        BillingController.getInstance().queryAndRestore(inAppSkus, subsSkus);
    }

    // restores purchases from the Play history
    public static void refreshPurchases() {
        BillingController.getInstance().refreshPurchases();
    }

    public static void launchBillingFlow(String sku) {
        BillingController.getInstance().purchase(sku, accountId, "");
    }

    public static void onResume(Activity activity) {
        BillingController.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        BillingController.getInstance().release(activity);
    }
}
