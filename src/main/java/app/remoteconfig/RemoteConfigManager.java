/*
 * Keeps the latest remote configuration and update info in one shared instance, and falls back to
 * copies read from app files when nothing is held in memory. applyRemoteConfig takes a server
 * response and keeps any new config body and update info. It then decodes the update payload and
 * hands event-token tables, group maps and serialized item lists to AdjustTracker and AdManager.
 * processJsonPayload writes selected parts of a raw JSON payload to files. The typed getters read
 * the config body's extras map and return the caller's default when the config, its body, its
 * extras or the key is missing.
 */
package app.remoteconfig;

import app.ads2.AdManager;
import app.model2.ConfigResponse;
import app.model2.UpdateResponse;
import app.util.AppInfo;
import app.util.AppUtils;
import crypt.StringDecoder;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AdjustTracker;
import com.appsflyer.SharedGson;
import app.context.AppHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfigManager {
    private static String TAG = "";

    /**
     * Config held in memory; it stays null until a response carries a body or getConfig loads one
     * from file.
     */
    private ConfigResponse.ConfigWrapper config = null;
    /**
     * Accepted only when both message and zip are non-empty, here and in loadZipInfo alike.
     */
    private UpdateResponse.UpdateInfo zipInfo = null;

    /**
     * Holds the last non-empty result of decoding and inflating zipInfo.zip; an empty result keeps
     * the previous value.
     */
    private String decryptedZip = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * New state is stored first and dispatch happens afterwards through getConfig, so a response
     * without a body still pushes the cached config to the trackers and the ad manager.
     */
    public void applyRemoteConfig(UpdateResponse responseData) {
        if (responseData.data == null) {
            return;
        }

        // A response without a config body leaves the existing config untouched rather than
        // clearing it.
        if (responseData.data.configBody != null) {
            ConfigResponse.ConfigWrapper configWrapper = new ConfigResponse.ConfigWrapper();
            configWrapper.body = responseData.data.configBody;
            configWrapper.errorMessage = responseData.data.mn;

            this.config = configWrapper;
        }

        // Partial info, such as a message with an empty zip, is ignored and the earlier zipInfo
        // stays.
        if (responseData.data.info != null &&
                !TextUtils.isEmpty(responseData.data.info.message) &&
                !TextUtils.isEmpty(responseData.data.info.zip)) {
            this.zipInfo = responseData.data.info;
        }

        // Reads the field rather than getZipInfo, so info that exists only on file is not decoded
        // here.
        if (this.zipInfo != null) {
            if (!TextUtils.isEmpty(this.zipInfo.zip)) {
                String decrypted = AppUtils.decodeAndInflate(this.zipInfo.zip);
                if (!TextUtils.isEmpty(decrypted)) {
                    this.decryptedZip = decrypted;

                    // The decoded payload is logged only in debug builds.
                    if (AppInfo.isDebug(AppHolder.getContext())) {
                        Log.v(TAG, this.decryptedZip);
                    }
                }
            }
        }

        // Falls back to the cached config when none was received.
        ConfigResponse.ConfigWrapper tempWrapper = this.getConfig();

        // Each table is reduced to one entry: its key mapped to the value under one fixed inner
        // key, or to null when the table lacks that key. For example, tables {a:{k:x}, b:{}}, with
        // k as that inner key, give {a:x, b:null}.
        if (tempWrapper != null &&
                tempWrapper.body != null &&
                tempWrapper.body.tables != null &&
                !tempWrapper.body.tables.isEmpty()
        ) {
            // Any exception here, such as one from a null table, drops the whole token mapping but
            // does not stop the group and item-list steps below.
            try {
                Map<String, Map<String, String>> mappings = tempWrapper.body.tables;
                Iterator<Map.Entry<String, Map<String, String>>> iterator = mappings.entrySet().iterator();
                Map<String, String> valuesM = new HashMap<>();

                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> pairs = iterator.next();
                    String value = pairs.getValue().get(StringDecoder.decode(new byte[]{}, ""));
                    valuesM.put(pairs.getKey(), value);
                }

                if (!valuesM.isEmpty()) {
                    AdjustTracker.setEventTokens(valuesM);
                }
            } catch (Exception e) {
            }
        }

        // Groups go to AdManager as the map itself, whereas item lists below are first serialized
        // to a JSON string.
        if (tempWrapper != null &&
                tempWrapper.body != null &&
                tempWrapper.body.primaryGroups != null &&
                !tempWrapper.body.primaryGroups.isEmpty()) {

            // Send to AdManager
            AdManager.getInstance().onRemoteConfigMap(tempWrapper.body.primaryGroups);
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        if (tempWrapper != null &&
                tempWrapper.body != null &&
                tempWrapper.body.itemLists != null &&
                !tempWrapper.body.itemLists.isEmpty()) {
            // Send to AdManager
            AdManager.getInstance().onInterstitialConfig(SharedGson.get().toJson(tempWrapper.body.itemLists));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Two independent blocks each copy part of the payload's top-level data object to a file. Each
     * block has its own catch, so a failure in the first still lets the second run. An unparseable
     * payload, or a missing or non-object data member, skips both.
     */
    public void processJsonPayload(String jsonPayload) {
        try {
            JSONObject jsonObject = new JSONObject(jsonPayload);
            JSONObject data = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));

            try {
                // Both members must exist. The object and the string are wrapped into a new object
                // that holds only those two, and nothing is written when the string is empty.
                if (data.has(StringDecoder.decode(new byte[]{}, "")) && data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject innerObject = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    String value = data.getString(StringDecoder.decode(new byte[]{}, ""));
                    if (!TextUtils.isEmpty(value)) {
                        JSONObject json = new JSONObject();
                        json.put(StringDecoder.decode(new byte[]{}, ""), innerObject);
                        json.put(StringDecoder.decode(new byte[]{}, ""), value);
                        String content = json.toString();
                        if (!TextUtils.isEmpty(content)) {
                            AppUtils.writeFile(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), content, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Here the section object is written whole, including any other members it has,
                // once it holds both required members and the one read as a string is non-empty.
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject section = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    if (section.has(StringDecoder.decode(new byte[]{}, "")) && section.has(StringDecoder.decode(new byte[]{}, ""))) {
                        String value = section.getString(StringDecoder.decode(new byte[]{}, ""));
                        if (!TextUtils.isEmpty(value)) {
                            String content = section.toString();
                            if (!TextUtils.isEmpty(content)) {
                                AppUtils.writeFile(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), content, true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads lazily. When the file is missing or unusable, loadConfig returns null, so every later
     * call reads the file again until a config arrives.
     */
    public ConfigResponse.ConfigWrapper getConfig() {
        if (this.config == null) {
            this.config = this.loadConfig();
        }
        return this.config;
    }

    public UpdateResponse.UpdateInfo getZipInfo() {
        if (this.zipInfo == null) {
            this.zipInfo = this.loadZipInfo();
        }
        return this.zipInfo;
    }

    /**
     * Returns 0.0f when there is no config, body or ratio.
     */
    public float getRatio() {
        if (this.getConfig() != null && this.getConfig().body != null && this.getConfig().body.ratio != null) {
            return this.getConfig().body.ratio.value;
        }

        return 0.0f;
    }

    /**
     * A parsed wrapper without a body counts as no config.
     */
    private ConfigResponse.ConfigWrapper loadConfig() {
        String data = AppUtils.readFile(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(data)) {
            ConfigResponse.ConfigWrapper existingConf = SharedGson.get().fromJson(data, ConfigResponse.ConfigWrapper.class);
            if (existingConf != null && existingConf.body != null) {
                return existingConf;
            }
        }
        return null;
    }

    /**
     * Uses the same acceptance rule as applyRemoteConfig: message and zip must both be non-empty.
     */
    private UpdateResponse.UpdateInfo loadZipInfo() {
        String data = AppUtils.readFile(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(data)) {
            UpdateResponse.UpdateInfo zipInfo = SharedGson.get().fromJson(data, UpdateResponse.UpdateInfo.class);
            if (zipInfo != null &&
                    !TextUtils.isEmpty(zipInfo.message) && !TextUtils.isEmpty(zipInfo.zip)) {
                return zipInfo;
            }
        }
        return null;
    }

    /**
     * Feature flags default to off.
     */
    public boolean getEnableFunc(String funcName) {
        return this.getBooleanValue(funcName, false);
    }

    /**
     * A Number counts as true only when it equals 1. A string is accepted as true or false in any
     * case, and otherwise as true when it parses to 1. Every other value gives defaultValue, so 0
     * with a default of true yields true. For example, Integer 1 or Double 1.0 gives true, "TRUE"
     * gives true, "False" gives false, "1.0" gives true, and "yes" fails parsing and gives
     * defaultValue.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        ConfigResponse.ConfigWrapper configWrapper = this.getConfig();
        Map<String, Object> mConfig = (configWrapper == null || configWrapper.body == null || configWrapper.body.extras == null) ? null : configWrapper.body.extras;

        if (mConfig != null && mConfig.containsKey(key)) {
            String value = mConfig.get(key).toString();

            //bool true/false
            if (mConfig.get(key) instanceof Number) {
                return Double.parseDouble(value) == 1 || defaultValue;
            }
            try {
                // Boolean.parseBoolean never throws. This branch only catches the two literal
                // spellings, so every other string falls through to the numeric test.
                if (Boolean.parseBoolean(value) || Boolean.FALSE.toString().equalsIgnoreCase(value)) {
                    return Boolean.parseBoolean(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //int 0/1
            try {
                if (Double.parseDouble(value) == 1) {
                    return true;
                } else {
                    return defaultValue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return defaultValue;
        } else {
            // A missing key is logged with the key appended.
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
            return defaultValue;
        }
    }

    /**
     * Parses the value's string form, so Integer 3 gives 3.0f and "0.5" gives 0.5f. Text such as
     * "abc" throws and returns defaultValue.
     */
    public float getNumberValue(String key, float defaultValue) {
        ConfigResponse.ConfigWrapper configWrapper = this.getConfig();
        Map<String, Object> mConfig = (configWrapper == null || configWrapper.body == null || configWrapper.body.extras == null) ? null : configWrapper.body.extras;

        if (mConfig != null && mConfig.containsKey(key)) {
            String value = mConfig.get(key).toString();
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return defaultValue;
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
            return defaultValue;
        }
    }

    /**
     * Returns the value's toString, so a Double 1.0 comes back as "1.0" rather than "1".
     */
    public String getStringValue(String key, String defaultValue) {
        ConfigResponse.ConfigWrapper configWrapper = this.getConfig();
        Map<String, Object> mConfig = (configWrapper == null || configWrapper.body == null || configWrapper.body.extras == null) ? null : configWrapper.body.extras;

        if (mConfig != null && mConfig.containsKey(key)) {
            try {
                return mConfig.get(key).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return defaultValue;
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
            return defaultValue;
        }
    }
}
