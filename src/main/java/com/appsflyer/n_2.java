package com.appsflyer;

import app.common.DebugLog;

public class n_2 extends DebugLog {
	public static boolean eD() {
		return isDebug();
	}
}
