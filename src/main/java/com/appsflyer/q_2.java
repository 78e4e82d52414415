package com.appsflyer;

import android.content.Context;

import app.context.AppHolder;

public class q_2 extends AppHolder {
	/** True while the app is in the foreground. */
	public static boolean OW;

	public static Context eE() {
		return getContext();
	}

	public static boolean eF() {
		return getContext() != null;
	}
}
