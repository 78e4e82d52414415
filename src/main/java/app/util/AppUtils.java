/*
 * Static helpers over SharedPrefs, app-private files, Base64 and zlib data, JSON, the store page,
 * sampling and network type. Strings and files can go through CipherUtil under one fixed key name,
 * so a value written encrypted must be read back with decryption. Nearly every helper catches its
 * own failures and returns a default, null or "" instead of throwing.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.Inflater;

import app.context.SharedPrefs;
import app.crypto.CipherUtil;

public class AppUtils {
	private static final String CIPHER_KEY = "app.util.AppUtils";
	private static final Random RANDOM = new Random();

	public static boolean getBoolean(Context context, String key, boolean def) {
		try {
			return SharedPrefs.getBoolean(context, key, def);
		} catch (ClassCastException e) {
			return def;
		}
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPrefs.putBoolean(context, key, value);
	}

	/**
	 * A missing key, or a null result from CipherUtil, gives def. The raw stored text is never
	 * returned.
	 */
	public static String getDecryptedString(Context context, String key, String def) {
		try {
			String value = SharedPrefs.getString(context, key, null);
			String text = value == null ? null : CipherUtil.decrypt(value, CIPHER_KEY);
			return text == null ? def : text;
		} catch (ClassCastException e) {
			return def;
		}
	}

	/**
	 * A null value, or a null result from encryption, writes nothing, so any earlier stored value
	 * stays.
	 */
	public static void putEncryptedString(Context context, String key, String value) {
		String text = value == null ? null : CipherUtil.encrypt(value, CIPHER_KEY);
		if (text != null) {
			SharedPrefs.putString(context, key, text);
		}
	}

	/**
	 * Reads the whole file under getFilesDir as UTF-8. A missing file or any read or decrypt
	 * exception gives null.
	 */
	public static String readFile(Context context, String name, boolean decrypt) {
		try {
			String text = new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
			return decrypt ? CipherUtil.decrypt(text, CIPHER_KEY) : text;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Replaces the file's contents. Any exception is dropped, so the caller cannot tell whether
	 * the write happened.
	 */
	public static void writeFile(Context context, String name, String content, boolean encrypt) {
		try {
			String text = encrypt ? CipherUtil.encrypt(content, CIPHER_KEY) : content;
			Files.write(new File(context.getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Base64-decodes the text and inflates it as zlib data in 4096-byte steps, then returns the
	 * result as UTF-8.
	 */
	public static String decodeAndInflate(String data) {
		try {
			Inflater inflater = new Inflater();
			inflater.setInput(Base64.decode(data, Base64.DEFAULT));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				// A step that yields 0 bytes while the inflater needs more input or a dictionary
				// means the data is cut short. The loop stops there and returns what was inflated
				// so far, instead of looping forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, n);
			}
			inflater.end();
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Bad Base64 or corrupt compressed data gives "".
			return "";
		}
	}

	public static Map<String, String> parseJsonToMap(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Map<String, String> map = new HashMap<>();
			for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// Values are flattened with String.valueOf, so a nested object becomes its JSON
				// text and a JSON null becomes "null".
				map.put(key, String.valueOf(object.get(key)));
			}
			return map;
		} catch (Exception e) {
			// Text that is not a JSON object gives null, not an empty map.
			return null;
		}
	}

	public static void openStore(Activity activity, String packageName, String channel) {
		if (activity == null) {
			return;
		}
		// For example, package "a.b" with channel "x y" gives "details?id=a.b&referrer=x%20y". An
		// empty or null channel leaves out the referrer.
		String query = "details?id=" + packageName + (TextUtils.isEmpty(channel) ? "" : "&referrer=" + Uri.encode(channel));
		try {
			// The market: link is tried first. If no app can open it, the web address is used. If
			// neither can be opened, nothing happens.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
		} catch (ActivityNotFoundException e) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + query)));
			} catch (ActivityNotFoundException ignored) {
			}
		}
	}

	/**
	 * percent is on a 0–100 scale. 100 or more always samples, and 0 or less never does, because
	 * nextFloat()*100 is at least 0. With 25, a draw below 25 samples, so about a quarter of calls
	 * return true.
	 */
	public static boolean shouldSample(float percent) {
		return percent >= 100 || RANDOM.nextFloat() * 100 < percent;
	}

	public static String cleanSpaces(String text) {
		return text == null ? "" : text.replaceAll("\\s", "");
	}

	/**
	 * Returns the active network's type name, such as "WIFI" or "MOBILE". No active network, or
	 * any exception, gives "".
	 */
	public static String getNetworkName(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info == null ? "" : info.getTypeName();
		} catch (Exception e) {
			return "";
		}
	}
}
