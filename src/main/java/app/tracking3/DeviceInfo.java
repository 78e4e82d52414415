/*
 * Collects device and app facts as static helpers: Android ID lookups, manufacturer and model
 * trimmed by DeviceUtils, network state from ConnectivityManager, a root check, the real screen
 * size, and a Base64 digest of the app's first signing certificate. No state is kept between
 * calls, and each method reads system services or Build fields afresh. Methods taking a Context
 * use the caller's, while getGlobalAndroidId and getSignatureHash read AppContext.getContext(),
 * which must be set first. isDeviceRooted relies on the private runCommand helper to run an
 * external command and collect its output lines.
 */
package app.tracking3;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.util.AppInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

class DeviceInfo {

    /**
     * Reads a Settings.Secure entry through the given context's ContentResolver. A null or empty
     * result and any exception both return the fallback string from StringDecoder instead of the
     * raw value.
     */
    public static String getSecureAndroidId(Context context) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), crypt.StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return crypt.StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
            return crypt.StringDecoder.decode(new byte[]{}, "");
        }

        return androidId;
    }

    public static String getManufacturer() {
        return DeviceUtils.trimSpaces(Build.MANUFACTURER);
    }

    public static String getModel() {
        return DeviceUtils.trimSpaces(Build.MODEL);
    }

    /**
     * The value comes from DeviceUtils.getNetworkName, not from either Android ID lookup in this
     * class.
     */
    public static String getDeviceId(Context context) {
        return DeviceUtils.getNetworkName(context);
    }


    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(crypt.StringDecoder.decode(new byte[]{}, ""));
        // -1 means either no ConnectivityManager or no active network. Otherwise the result is a
        // ConnectivityManager TYPE_* constant such as TYPE_WIFI.
        if (connectivityManager == null) return -1;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null)
            return -1;
        else
            return networkInfo.getType();
    }


    /**
     * Returns true at the first positive of three checks, in this order: a substring in
     * Build.TAGS, the existence of any path in a fixed list, and non-empty output from an external
     * command. If a file check throws, the exception is logged and the command step still runs.
     */
    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(crypt.StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = {crypt.StringDecoder.decode(new byte[]{}, ""), crypt.StringDecoder.decode(new byte[]{}, ""), crypt.StringDecoder.decode(new byte[]{}, ""), crypt.StringDecoder.decode(new byte[]{}, ""), crypt.StringDecoder.decode(new byte[]{}, ""), crypt.StringDecoder.decode(new byte[]{}, ""), crypt.StringDecoder.decode(new byte[]{}, ""), crypt.StringDecoder.decode(new byte[]{}, ""), crypt.StringDecoder.decode(new byte[]{}, ""), crypt.StringDecoder.decode(new byte[]{}, ""),};
        try {
            for (String location : paths) {
                if (new File(location).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // runCommand returns null when exec fails, so a command that cannot start counts as not
        // rooted. Any output at all counts as rooted, even a single line.
        ArrayList<String> ls = runCommand(new String[]{crypt.StringDecoder.decode(new byte[]{}, ""), crypt.StringDecoder.decode(new byte[]{}, "")});
        return ls != null && ls.size() > 0;
    }

    /**
     * Starts the process and reads its standard output line by line until end of stream. Returns
     * the lines, null only when exec throws, and an empty list when the process prints nothing.
     * Standard error is not read.
     */
    private static ArrayList<String> runCommand(String[] command) {

        ArrayList<String> mResult = new ArrayList<>();
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));

        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String mLine;
            while (null != (mLine = reader.readLine())) {
                mResult.add(mLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            process.destroy(); // kills it and closes its three streams
        }

        return mResult;
    }


    /**
     * Needs an active network that reports itself available, and then at least one network in the
     * CONNECTED state. On API 21 and above that can be any non-VPN network from getAllNetworks;
     * below that, any entry of getAllNetworkInfo.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(crypt.StringDecoder.decode(new byte[]{}, ""));
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) return false;
        if (!activeNetwork.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // A connected VPN on its own never makes this return true; only a connected
                // network of another type does.
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN) {
                    if( networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        }else{

            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos == null) return false;
            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * getRealMetrics reports the full display, including areas such as the navigation bar. The
     * result is width, then a separator string, then height, for example 1080, separator, 2340.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(crypt.StringDecoder.decode(new byte[]{}, ""));
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        return w + crypt.StringDecoder.decode(new byte[]{}, "") + h;
    }

    /**
     * Same lookup and fallbacks as getSecureAndroidId, but through AppContext.getContext(). If
     * that context is null, the resulting exception is caught and the fallback string is returned.
     */
    public static String getGlobalAndroidId() {
        String androidId;
        try {
            androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), crypt.StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return crypt.StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
            return crypt.StringDecoder.decode(new byte[]{}, "");
        }
        return androidId;
    }



    /**
     * Returns an empty string in debug builds, when AppContext has no context, or when anything in
     * the chain throws. Otherwise it returns Base64 (NO_WRAP) of a MessageDigest over the encoded
     * X509 certificate. The inner catches only log, so a failed step leaves a null that fails in
     * the next step and reaches the outer catch. Only a missing digest algorithm or an encoding
     * failure returns null.
     */
    public static String getSignatureHash() {
        if (AppInfo.isDebug(AppContext.getContext())) {
            return "";
        }
        try {
            Context context = AppContext.getContext();

            if (context == null) {
                return "";
            }

            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            String ret = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException exception) {
                exception.printStackTrace();
            }
            //签名信息
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is hashed; for an app with several signers, the result
            // depends on which one comes first.
            Signature certificate = signatures[0];
            //将Signature转换为X509Certificate
            byte[] signatureArray = certificate.toByteArray();
            InputStream input = new ByteArrayInputStream(signatureArray);
            CertificateFactory certificateFactory = null;
            try {
                certificateFactory = CertificateFactory.getInstance(crypt.StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException exception) {
                exception.printStackTrace();
            }
            X509Certificate x509Cert = null;
            try {
                x509Cert = (X509Certificate) certificateFactory.generateCertificate(input);
            } catch (CertificateException exception) {
                exception.printStackTrace();
            }
            try {
                MessageDigest digest = MessageDigest.getInstance(crypt.StringDecoder.decode(new byte[]{}, ""));
                // The digest covers the whole encoded certificate, not only its public key.
                byte[] publicKey = digest.digest(x509Cert.getEncoded());
                ret = Base64.encodeToString(publicKey, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException exception) {
                exception.printStackTrace();
            } catch (CertificateEncodingException exception) {
                exception.printStackTrace();
            }
            return ret;
        } catch (Exception e) {
            return "";
        }
    }
}
