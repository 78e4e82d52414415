/*
 * Reads typed values from an org.json JSONObject with a caller-supplied fallback. Each getter
 * returns the value only when the key exists and the matching getX succeeds; a missing key, a
 * value org.json cannot convert to the requested type, or a null jsondata, whose
 * NullPointerException is caught, yields deft instead, so none of them throws.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /*
     * 对int类型进行重载
     */
    public static int getInt(JSONObject jsondata, String key, int deft) {
        try {
            if (jsondata.has(key)) {
                // org.json's getInt converts numbers and numeric strings, so a stored 3.7 or "3"
                // both give 3 rather than the default.
                return jsondata.getInt(key);
            }
        } catch (Exception e) {
        }
        return deft;
    }

    /*
     * 对long类型进行重载
     */
    public static long getLong(JSONObject jsondata, String key, long deft) {
        try {
            if (jsondata.has(key)) {
                return jsondata.getLong(key);
            }
        } catch (Exception e) {
        }
        return deft;
    }

    /*
     * 对double类型进行重载
     */
    public static double getDouble(JSONObject jsondata, String key, double deft) {
        try {
            if (jsondata.has(key)) {
                return jsondata.getDouble(key);
            }
        } catch (Exception e) {
        }
        return deft;
    }

    /*
     * 对boolean类型进行重载
     */
    public static boolean getBoolean(JSONObject jsondata, String key, boolean deft) {
        try {
            if (jsondata.has(key)) {
                return jsondata.getBoolean(key);
            }
        } catch (Exception e) {
        }
        return deft;
    }

    /*
     * 对String类型进行重载
     */
    public static String getString(JSONObject jsondata, String key, String deft) {
        try {
            if (jsondata.has(key)) {
                return jsondata.getString(key);
            }
        } catch (Exception e) {
        }
        return deft;
    }

    /*
     * 对JSONArray类型进行重载
     */
    public static JSONArray getJSONArray(JSONObject jsondata, String key, JSONArray deft) {
        try {
            if (jsondata.has(key)) {
                // A present key holding a non-array value makes getJSONArray throw, which is
                // caught so deft is returned.
                return jsondata.getJSONArray(key);
            }
        } catch (Exception e) {
        }
        return deft;
    }

    /*
     * 对JSONObject类型进行重载
     */
    public static JSONObject getJSONObject(JSONObject jsondata, String key, JSONObject deft) {
        try {
            if (jsondata.has(key)) {
                return jsondata.getJSONObject(key);
            }
        } catch (Exception e) {
        }
        return deft;
    }
}
