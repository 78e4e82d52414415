/*
 * Holds the game-server base URLs parsed from manifest meta-data in one static array.
 */
package com.appsflyer;

import android.content.Context;
import android.content.pm.PackageManager;

import app.context.AppHolder;

/**
 * Game-server websocket base URLs: the comma-separated {@code <application>} meta-data "game.server.urls",
 * read once at class load; empty without a context or a value.
 */
public class GameServerUrls {
	/**
	 * Filled during class initialisation, so AppHolder must hold a context before the first
	 * access; otherwise the exception is caught and the array stays empty.
	 */
	public static String[] urls = read();

	private static String[] read() {
		Context context = AppHolder.getContext();
		try {
			String value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("game.server.urls");
			// A value of " a, b " gives ["a", "b"], while an empty value gives one empty entry.
			String[] urls = value.split(",");
			for (int i = 0; i < urls.length; i++) {
				urls[i] = urls[i].trim();
			}
			return urls;
		} catch (Exception e) {
			return new String[0];
		}
	}
}
