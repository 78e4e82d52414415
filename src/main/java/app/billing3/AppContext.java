package app.billing3;

import android.app.Activity;

public class AppContext {
    public static Activity activity;
    public static String packageName = "";
    public static BillingListener callbacks;
}
