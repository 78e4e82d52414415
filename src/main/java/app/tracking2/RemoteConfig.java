/*
 * Keeps one process-wide configuration body and pushes parts of it to AdManager and AdjustTracker.
 * The body comes from a server response in applyResponse or, while none has arrived, from a cached
 * file read by getConfig. Key lookups go through getConfig to the body's extras map. They return
 * the caller's default when the body, the map or the key is absent, or when the value cannot be
 * parsed. Both applyResponse and loadCachedConfig treat a body without a version as unusable.
 */
package app.tracking2;

import android.text.TextUtils;
import android.util.Log;

import api.response.AdConfigResponse;

import app.ads2.AdManager;
import app.model2.ConfigResponse;
import app.util.AppUtils;

import com.appsflyer.SharedGson;
import app.context.AppHolder;

import crypt.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/*
RemoteConfig

Singleton that holds the remote configuration and answers
boolean, number and string lookups from its feature map.
*/

public class RemoteConfig {
  private static final RemoteConfig instance = new RemoteConfig();
  private static String TAG = StringDecoder.decode(new byte[]{}, "");
  private String lastSource = "";
  /**
   * Null until a response with adInfo arrives or getConfig loads the cache. Once set, only a later
   * response with non-null adInfo replaces it.
   */
  private ConfigResponse.ConfigBody config = null;

  public static RemoteConfig getInstance() {
    return instance;
  }

  /**
   * A response whose adInfo is null keeps the current body. If that body is still null, getConfig
   * fills it from the cache, so the steps below may run on cached data.
   */
  public void applyResponse(AdConfigResponse adConfigResponse) {
    if (adConfigResponse.data == null) {
      return;
    }
    if (adConfigResponse.data.adInfo != null) {
      this.config = adConfigResponse.data.adInfo;
    }
    getConfig();
    if (this.config != null && this.config.version != null) {
      try {
        // For each table, the entry under one fixed decoded key is collected into a name-to-value
        // map, and a table lacking that entry contributes null. Any exception, such as a null
        // tables map, silently skips the token update.
        Iterator<Map.Entry<String, Map<String, String>>> it = this.config.tables.entrySet().iterator();
        HashMap hashMap = new HashMap();
        while (it.hasNext()) {
          Map.Entry<String, Map<String, String>> next = it.next();
          hashMap.put(next.getKey(), next.getValue().get(StringDecoder.decode(new byte[]{}, "")));
        }
        // An empty tables map makes no call to AdjustTracker at all.
        if (!hashMap.isEmpty()) {
          com.appsflyer.AdjustTracker.setEventTokens(hashMap);
        }
      } catch (Exception ignored) {
      }
    }
    if (this.config != null && this.config.version != null) {
      // A non-empty primaryGroups wins, and secondaryGroups is used only as a fallback, so at most
      // one group map reaches AdManager per call.
      if (this.config.primaryGroups != null && !this.config.primaryGroups.isEmpty()) {
        AdManager.getInstance().onRemoteConfigMap(this.config.primaryGroups);
      } else if (this.config.secondaryGroups != null && !this.config.secondaryGroups.isEmpty()) {
        AdManager.getInstance().onRemoteConfigMap(this.config.secondaryGroups);
      }
      if (this.config.itemLists != null && !this.config.itemLists.isEmpty()) {
        // itemLists is handed over as a JSON string produced by the shared Gson instance.
        AdManager.getInstance().onInterstitialConfig(SharedGson.get().toJson(this.config.itemLists));
        return;
      } else {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return;
      }
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
  }

  /**
   * Descends through two fixed keys and writes the inner object to a file only when it holds a
   * non-empty value under a third key. Parse errors at either level are printed and nothing is
   * written. The in-memory config is not changed.
   */
  public void storeConfigJson(String json) {
    try {
      JSONObject jsonObject = new JSONObject(json).getJSONObject(StringDecoder.decode(new byte[]{}, ""));
      try {
        if (jsonObject.has(StringDecoder.decode(new byte[]{}, ""))) {
          JSONObject innerObject = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
          if (innerObject.has(StringDecoder.decode(new byte[]{}, "")) && !TextUtils.isEmpty(innerObject.getString(StringDecoder.decode(new byte[]{}, "")))) {
            String innerJson = innerObject.toString();
            if (!TextUtils.isEmpty(innerJson)) {
              AppUtils.writeFile(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), innerJson, true);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e2) {
      e2.printStackTrace();
    }
  }

  /**
   * Lazy load. While config is null, each call reads the cache again, and a missing or versionless
   * cache keeps returning null.
   */
  public ConfigResponse.ConfigBody getConfig() {
    if (this.config == null) {
      this.config = loadCachedConfig();
    }
    return this.config;
  }

  /**
   * Returns 0 when there is no body or no ratio, and also when reading the value throws.
   */
  public float getRateValue() {
    try {
      return (getConfig() == null || getConfig().ratio == null) ? 0.0f : getConfig().ratio.value;
    } catch (Exception e) {
      e.printStackTrace();
      return 0.0f;
    }
  }

  /**
   * Returns null for an empty file, a null parse result or a body without a version, so callers
   * cannot tell these cases apart.
   */
  private ConfigResponse.ConfigBody loadCachedConfig() {
    ConfigResponse.ConfigBody configBody = null;
    String readFile = AppUtils.readFile(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
    if (!TextUtils.isEmpty(readFile) && (configBody = SharedGson.get().fromJson(readFile, ConfigResponse.ConfigBody.class)) != null && configBody.version != null) {
      return configBody;
    }
    return null;
  }

  public boolean getEnableFunc(String key) {
    return getBooleanValue(key, false);
  }

  /**
   * A Number value yields true only when it equals 1.0, otherwise the default; with a default of
   * true, any number returns true. Strings "true" or "false" (any case) parse directly. Any other
   * string goes to a numeric parse: "1" or "1.0" gives true, while "0" or "yes" gives the default.
   */
  public boolean getBooleanValue(String key, boolean defaultValue) {
    Map map;
    ConfigResponse.ConfigBody config = getConfig();
    if (config == null || config.extras == null) {
      map = null;
    } else {
      map = config.extras;
    }
    if (map != null && map.containsKey(key)) {
      String value = map.get(key).toString();
      if (map.get(key) instanceof Number) {
        return Double.parseDouble(value) == 1.0d || defaultValue;
      }
      try {
        if (!Boolean.parseBoolean(value) && !Boolean.FALSE.toString().equalsIgnoreCase(value)) {
          throw new IllegalArgumentException(value); // not true/false: read it as 0/1 below
        }
        return Boolean.parseBoolean(value);
      } catch (Exception e) {
        e.printStackTrace();
        try {
          if (Double.parseDouble(value) == 1.0d) {
            return true;
          }
          return defaultValue;
        } catch (Exception e2) {
          e2.printStackTrace();
          return defaultValue;
        }
      }
    }
    // A missing key is logged with the key appended, and the default is returned.
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
    return defaultValue;
  }

  /**
   * Parses the stored value's string form. For example, a Double 2.0 gives 2.0f and the string
   * "abc" gives the default.
   */
  public float getNumberValue(String key, float defaultValue) {
    Map map;
    ConfigResponse.ConfigBody config = getConfig();
    if (config == null || config.extras == null) {
      map = null;
    } else {
      map = config.extras;
    }
    if (map != null && map.containsKey(key)) {
      String value = map.get(key).toString();
      try {
        return Float.parseFloat(value);
      } catch (Exception e) {
        e.printStackTrace();
        return defaultValue;
      }
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
    return defaultValue;
  }

  /**
   * Whatever type is stored is returned through toString; nothing checks that it was a string.
   */
  public String getStringValue(String key, String defaultValue) {
    Map map;
    ConfigResponse.ConfigBody config = getConfig();
    if (config == null || config.extras == null) {
      map = null;
    } else {
      map = config.extras;
    }
    if (map != null && map.containsKey(key)) {
      try {
        return map.get(key).toString();
      } catch (Exception e) {
        e.printStackTrace();
        return defaultValue;
      }
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
    return defaultValue;
  }
}
