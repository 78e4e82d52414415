/*
 * Answers feature switches from boolean meta-data in the app's manifest, reading the
 * PackageManager on every call so nothing is cached. Each public switch passes its key to flag,
 * and all but fixedPackageName use the app context from AppHolder.
 */
package com.appsflyer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.context.AppHolder;

/** Feature switches, read on every call from the app's manifest meta-data. */
public class FeatureSwitches {
	/**
	 * Falls back to AppHolder's context when given null. No context, no meta-data bundle, a
	 * missing key or any lookup exception all give false.
	 */
	private static boolean flag(Context context, String name) {
		if (context == null) {
			context = AppHolder.getContext();
		}
		if (context == null) {
			return false;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData != null && info.metaData.getBoolean(name, false);
		} catch (Exception e) {
			return false;
		}
	}

	/** The new module (else the legacy one). */
	public static boolean newModule() {
		return flag(null, "g_2.newModule");
	}

	/** The extra ad SDKs (AdFly, OkSpin, FlatAds). */
	public static boolean extraAdSdks() {
		return flag(null, "g_2.extraAdSdks");
	}

	/** NetOpt. */
	public static boolean netOpt() {
		return flag(null, "g_2.netOpt");
	}

	/** The fixed package name. */
	public static boolean fixedPackageName(Context context) {
		return flag(context, "g_2.fixedPackageName");
	}
}
