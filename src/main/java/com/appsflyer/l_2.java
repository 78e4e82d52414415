package com.appsflyer;

// product for the game: id, price text, title, type
public class l_2 {
	public String id;
	public String OT;
	public String OU;
	public String type;
}
