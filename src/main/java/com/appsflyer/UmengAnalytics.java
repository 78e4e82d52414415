/*
 * Forwards activity resume and pause to Umeng's MobclickAgent for session tracking, and reports
 * error text with the application context from AppHolder.
 */
package com.appsflyer;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import app.context.AppHolder;

/** Umeng sessions and error reports. */
public class UmengAnalytics {
	public static void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	public static void reportError(String error) {
		MobclickAgent.reportError(AppHolder.getContext(), error);
	}
}
