/*
 * Plain public-field holder of a purchase's package name and product sku.
 */
package model;

public class PurchaseInfo {
    public String packageName;
    public String sku;
}
