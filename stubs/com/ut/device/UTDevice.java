/*
 * Stand-in for UTDevice (Alibaba/Umeng device id, not served by Maven Central): a per-install id made
 * once at random and kept in the stand-in's own prefs file.
 */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {
	public static synchronized String getUtdid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("utdevice_stand_in", Context.MODE_PRIVATE);
		String id = prefs.getString("utdid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("utdid", id).commit();
		}
		return id;
	}
}
