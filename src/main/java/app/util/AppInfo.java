/*
 * Reads facts about the running app and device: the comment stored in the installed APK, the
 * Android release, the default locale language, version name and code, package name and the
 * debuggable flag. The version getters share getPackageInfo, which queries PackageManager for the
 * context's own package with no extra flags, and failures there or in reading the APK are printed
 * and replaced by fallback values rather than thrown.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import crypt.StringDecoder;

public class AppInfo {

    /**
     * 获取apk中的注释内容
     */
    public static String getApkComment(Context context) {
        // getPackageCodePath gives the path of the installed APK, a zip archive that can carry a
        // comment.
        File file = new File(context.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Try-with-resources closes the ZipFile after reading; below KITKAT, or after an
                // IOException, control falls through to the StringDecoder.decode value.
                try (ZipFile zipfile = new ZipFile(file)) {
                    return zipfile.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * 获取系统的版本 如5.1.1
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取当前的语言
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取应用版本名
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        // From P the long code is used; both paths pass a decimal string to Integer.parseInt,
        // which throws NumberFormatException for a code outside the int range.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode())) : Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        // When this switch is on, a StringDecoder.decode value replaces the real package name;
        // getPackageInfo ignores the switch and always looks up context.getPackageName().
        if (com.appsflyer.FeatureSwitches.fixedPackageName(context)) {
            return StringDecoder.decode(new byte[]{}, "");
        } else {
            return context.getPackageName();
        }
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        final PackageManager packageManager = context.getPackageManager();
        try {
            // On NameNotFoundException the trace is printed and null is returned.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 是否允许debugger
     */
    public static boolean isDebug(Context context) {
        // FLAG_DEBUGGABLE is one bit of flags, so the masked result is non-zero only for a
        // debuggable build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
