/*
 * Plain data holder with public fields: the order's id and its separate orderId.
 */
package com.appsflyer;

// in-app order the game delivers, then confirms
public class OrderInfo {
	public String id;
	public String orderId;
}
