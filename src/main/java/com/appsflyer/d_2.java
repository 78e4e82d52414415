package com.appsflyer;

// in-app order the game delivers, then confirms
public class d_2 {
	public String id;
	public String orderId;
}
