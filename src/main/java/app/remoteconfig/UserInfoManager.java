/*
 * Holds the latest user config and device URL info in one shared instance. It also persists the
 * first device key it sees to encrypted storage, so getDeviceKey can answer before any user config
 * is set in this process.
 */
package app.remoteconfig;

import app.model2.UpdateResponse;
import app.util.AppUtils;
import crypt.StringDecoder;

import android.text.TextUtils;

import com.appsflyer.SharedGson;
import app.context.AppHolder;

public class UserInfoManager {
    private static UserInfoManager instance = new UserInfoManager();
    private UpdateResponse.UpdateConfig userInfo;
    private UpdateResponse.UpdateUrls deviceInfo = null;

    public static UserInfoManager getInstance() {
        return instance;
    }

    public void setUserInfo(UpdateResponse.UpdateConfig userInfo) {
        this.userInfo = userInfo;

        // The key is written only when storage holds none, so later user configs never replace the
        // first stored key.
        String data = AppUtils.getDecryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(data)) {
            AppUtils.putEncryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), userInfo.oS);
        }
    }

    public UpdateResponse.UpdateConfig getUserInfo() {
        return userInfo;
    }

    public String getUid() {
        String uid = "";

        // Without a user config this returns an empty string, not null.
        if (userInfo != null) {
            uid = getUserInfo().mJ;
        }

        return uid;
    }

    public String getDeviceKey() {
        String key = "";

        // The in-memory config wins, and the stored key is the fallback.
        if (userInfo != null) {
            key = userInfo.oS;
        } else {
            key = AppUtils.getDecryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        }

        return key;
    }

    public void setDeviceInfo(UpdateResponse.UpdateUrls deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public UpdateResponse.UpdateUrls getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Serializes the profile object; without a config or profile, a fixed decoded string is
     * returned instead.
     */
    public String getProfileJson() {
        if (userInfo != null && userInfo.pf != null) {
            return SharedGson.get().toJson(userInfo.pf);
        } else {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }
}
