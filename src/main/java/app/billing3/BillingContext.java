/*
 * Static state that the billing classes read directly. activity and callbacks stay null until
 * assigned, and packageName starts empty.
 */
package app.billing3;

import android.app.Activity;

/** What the billing layers share: the Activity, its package name and the purchase manager to tell. */
public class BillingContext {
    public static Activity activity;
    public static String packageName = "";
    public static BillingListener callbacks;
}
