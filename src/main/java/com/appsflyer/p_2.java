package com.appsflyer;

// owned subscription: id and expiry (epoch ms)
public class p_2 {
	public String id;
	public long OV;
}
