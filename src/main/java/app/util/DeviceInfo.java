/*
 * Static helpers that gather device and app facts: identifiers (Android ID, values cached through
 * AppUtils, the Adjust ad ID, the UTDevice id), hardware names, network state, screen size, a root
 * check, and a digest of the app's signing certificate. Setting keys, service names, paths and
 * algorithm names all come from StringDecoder at call time. Several methods take their context
 * from AppHolder, so it must be set before they run. Hashing goes through digest and then toHex.
 * getShortHash caches its one-character result in encrypted storage so later calls skip hashing.
 * Most failures are caught and returned as an empty or decoded default, -1, false or null.
 */
package app.util;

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

import com.adjust.sdk.Adjust;
import app.context.AppHolder;
import com.ut.device.UTDevice;

import crypt.StringDecoder;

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
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {


    /**
     * Reads a secure-settings value under a decoded key through the given context. A null or empty
     * result, or any exception, falls back to a decoded default, so this method never returns the
     * raw null.
     */
    public static String getSecureAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));
            return !TextUtils.isEmpty(androidId) ? androidId : StringDecoder.decode(new byte[]{}, "");
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Returns Build.MANUFACTURER passed through AppUtils.cleanSpaces; getModel does the same for
     * Build.MODEL.
     */
    public static String getManufacturer() {
        return AppUtils.cleanSpaces(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.cleanSpaces(Build.MODEL);
    }

    /**
     * Delegates entirely to AppUtils.getNetworkName, so the result is whatever that method returns
     * for the context.
     */
    public static String getDeviceIdentifier(Context context) {
        return AppUtils.getNetworkName(context);
    }

    /**
     * Returns the active network's type as ConnectivityManager reports it. It returns -1 when the
     * decoded service lookup gives null or there is no active network; for example, airplane mode
     * gives -1.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null)
            return -1;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return -1;
        return info.getType();
    }

    /**
     * Lowercase hex alphabet indexed by nibble value, shared by toHex and isValidHexSuffix.
     */
    protected static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Checks in three stages and returns at the first hit. First, Build.TAGS contains a decoded
     * marker. Next, any of ten decoded file paths exists. Last, a decoded command prints at least
     * one line.
     */
    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains(StringDecoder.decode(new byte[]{}, "")))
            return true;
        String[] paths = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")};
        try {
            for (String path : paths) {
                // An exception from File.exists skips the remaining paths and falls through to the
                // command stage instead of ending the check.
                if (new File(path).exists()) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] junk = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")};
        ArrayList<String> output = runCommand(junk);
        // Null means exec failed to start the command; a single line of output is enough to report
        // true.
        return (output != null) && (output.size() > 0);
    }

    /**
     * Collects the command's stdout line by line until end of stream, then destroys the process.
     * It returns null only when exec throws; if a read fails midway, it returns the lines gathered
     * so far.
     */
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> output = new ArrayList<>();
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }

        OutputStreamWriter osw = new OutputStreamWriter(process.getOutputStream());
        BufferedWriter wr = new BufferedWriter(osw);
        BufferedReader rd = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        try {
            while ((line = rd.readLine()) != null) {
                output.add(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after a read error as well, so the child process is not left behind.
            process.destroy();
        }

        return output;
    }

    /**
     * Needs a present, available active network first. On Lollipop and later it then looks for any
     * non-VPN network in the CONNECTED state. Older versions accept any connected entry from
     * getAllNetworkInfo.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) return false;
        if (!activeNetwork.isAvailable()) return false;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (cm != null)) {

            Network[] networks = cm.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = cm.getNetworkInfo(mNetwork);
                if (networkInfo != null) {

                    // Skipping VPN entries means a connected tunnel alone yields false when no
                    // other network is CONNECTED.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                        continue;
                    }
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        } else {
            if (cm == null) return false;
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info)
                    if (anInfo.isConnected()) {
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * Builds the real display size as width, a decoded separator, then height, with no exception
     * handling. A null window manager therefore throws to the caller.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""))).getDefaultDisplay().getRealMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        String ret = width + StringDecoder.decode(new byte[]{}, "") + height;
        return ret;
    }

    /**
     * Same lookup and fallbacks as getSecureAndroidId, but uses the AppHolder context; a null
     * context lands in the catch and yields the fallback.
     */
    public static String getAndroidId() {
        try {
            String androidId = Settings.Secure.getString(AppHolder.getContext().getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));

            return !TextUtils.isEmpty(androidId) ? androidId : StringDecoder.decode(new byte[]{}, "");
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Reads the value stored under a decoded key through AppUtils.getDecryptedString, passing an
     * empty string as the default.
     */
    public static String getCachedId() {
        return AppUtils.getDecryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Builds a two-entry HashMap of the Adjust ad ID and getAndroidId under decoded keys. A null
     * Adjust value is stored as is, and any exception returns null instead of a map.
     */
    public static Map<String, String> getAdIdentifiers() {
        try {
            String adjustId = Adjust.getAdid();
            String androidId = getAndroidId();
            Map<String, String> identifiers = new HashMap<>();
            identifiers.put(StringDecoder.decode(new byte[]{}, ""), adjustId);
            identifiers.put(StringDecoder.decode(new byte[]{}, ""), androidId);
            return identifiers;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Delegates to UTDevice using the AppHolder context.
     */
    public static String getUtdid() {
        return UTDevice.getUtdid(AppHolder.getContext());
    }

    /**
     * Returns empty when AppInfo.isDebug is true. Otherwise it digests the first signing
     * certificate's encoding with a decoded algorithm and returns the digest Base64-encoded
     * without line breaks. A failed package, factory or certificate lookup leaves a null that a
     * later step uses, and the outer catch turns that into an empty string. A missing digest
     * algorithm or an encoding error instead returns null.
     */
    public static String getSignatureHash() {
        if (AppInfo.isDebug(AppHolder.getContext())) {
            return "";
        } else {
            try {
                Context context = AppHolder.getContext();
                if (context == null) return "";
                PackageManager pm = context.getPackageManager();
                String packageName = context.getPackageName();
                int flags = PackageManager.GET_SIGNATURES;
                PackageInfo packageInfo = null;

                try {
                    packageInfo = pm.getPackageInfo(packageName, flags);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Signature[] signatures = packageInfo.signatures;
                // Only the first signature counts; an empty array throws, and the outer catch
                // returns an empty string.
                byte[] cert = signatures[0].toByteArray();
                InputStream input = new ByteArrayInputStream(cert);
                CertificateFactory cf = null;
                try {
                    cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
                } catch (CertificateException e) {
                    e.printStackTrace();
                }
                X509Certificate c = null;
                try {
                    c = (X509Certificate) cf.generateCertificate(input);
                } catch (CertificateException e) {
                    e.printStackTrace();
                }
                String hexString = null;
                try {
                    MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                    byte[] publicKey = md.digest(c.getEncoded());
                    // The digested bytes are the whole encoded certificate, and the output is
                    // Base64 text rather than hex.
                    hexString = Base64.encodeToString(publicKey, Base64.NO_WRAP);
                } catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace();
                } catch (CertificateEncodingException e) {
                    e.printStackTrace();
                }
                return hexString;
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Digests the string's bytes in the platform default charset and returns lowercase hex, two
     * characters per digest byte; a null input throws.
     */
    public static String hashString(String input) {
        return hashBytes(input.getBytes());
    }

    public static String hashBytes(byte[] input) {
        return toHex(digest(input));
    }

    private static byte[] digestString(String input) {
        return digest(input.getBytes());
    }

    /**
     * If the decoded algorithm is unavailable, the input bytes come back unchanged, so hashBytes
     * returns the input's own hex instead of a digest.
     */
    private static byte[] digest(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            digest.update(input);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return input;
    }

    private static String toHex(byte[] buffer) {
        final char[] digits = HEX_DIGITS;
        final char[] chars = new char[buffer.length * 2];

        int j = 0;
        for (byte b : buffer) {
            // Writes the high nibble first. The mask keeps each index in 0 to 15 even for negative
            // bytes; for example, byte 0xAB (-85) gives 'a' then 'b'.
            chars[j++] = digits[(b >>> 4) & 0x0f];
            chars[j++] = digits[b & 0x0f];
        }

        return new String(chars);
    }

    /**
     * Returns the stored suffix when one exists. Otherwise it takes the last character of the hex
     * hash of getAndroidId, stores it encrypted under a decoded key, and returns it. For example,
     * a hash ending in "3f" gives "f".
     */
    public static String getShortHash() {
        String hash = AppUtils.getDecryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(hash)) {
            String fullHash = hashString(getAndroidId());
            if (TextUtils.isEmpty(fullHash)) return "";
            hash = fullHash.substring(fullHash.length() - 1).toLowerCase();
            AppUtils.putEncryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), hash);
        }
        return hash;
    }

    /**
     * Accepts null or empty, and any string of one or two characters drawn from HEX_DIGITS.
     * Uppercase fails because the alphabet is lowercase: "a3" passes, while "A3" and "abc" fail.
     */
    public static boolean isValidHexSuffix(String hash) {
        if (TextUtils.isEmpty(hash)) return true;
        if (hash.length() > 2) return false;
        String validHex = String.valueOf(HEX_DIGITS);
        for (int i = 0; i < hash.length(); i++) {
            if (!validHex.contains(String.valueOf(hash.charAt(i)))) return false;
        }
        return true;
    }
}
