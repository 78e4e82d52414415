/*
 * Public fields with no logic; they are filled and written under their exact names.
 */
package com.appsflyer;

// product for the game: id, price text (OT), title (OU), type; the field names are the JSON names the game reads
public class ProductInfo {
	public String id;
	public String OT;
	public String OU;
	public String type;
}
