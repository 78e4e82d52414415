/*
 * Hands a downloaded APK file to the system package installer through a view intent, remembering
 * the download URL per package name in a shared static map.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApkInstaller {
    public static Map<String, String> pendingInstalls = new HashMap<String, String>();

    /**
     * On Android N and later a FileProvider content URI with a read grant is used, because file
     * URIs cannot be shared with other apps there; older versions pass the file URI directly. The
     * authority is this app's package name plus ".download.fileprovider", which must match a
     * declared FileProvider.
     */
    public static void installApk(Context context, String packageName, String url, File file) {
        Log.e("test", ("install:" + packageName + "," + file.getAbsolutePath()));
        // Recorded before launching, so the entry exists even if startActivity throws; nothing
        // here removes it.
        pendingInstalls.put(packageName, url);
        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK allows starting the installer from a non-activity Context such as the
            // application context.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".download.fileprovider",
                    file
                );
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }

            install.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String cachedPath;


}
