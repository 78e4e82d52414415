/*
 * Holds process-wide settings in static fields that init fills. It reads the debuggable flag from
 * ApplicationInfo and passes it to DebugLog. Before init runs, the getters return null and false.
 */
package app.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * 应用全局配置
 */
public class AppConfig {
	private static boolean enabled;
	private static boolean isDebug;
	private static Application application;

	public static void init(Application app, boolean enable) {
		application = app;
		enabled = enable;

		isDebug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		DebugLog.setDebug(isDebug);
	}

	/**
	 * 获取当前程序全局域对象（Application）
	 */
	public static Application getApplication() {
		return application;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
