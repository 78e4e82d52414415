/*
 * Models an update reply. UpdateConfig gathers version and descriptive text, timing, retry and
 * size limits, a forced flag, nested version-range info, a set of URLs with download switches,
 * loose maps and untyped objects. It also holds bodies reused from ConfigResponse and
 * RewardResponse. None of these types has methods, so they only carry values.
 */
package app.model2;

import java.util.Map;

import json.JsonField;
import protocol.Message;

public class UpdateResponse extends Message<UpdateResponse.UpdateConfig> {

    public static class UpdateConfig {
        @JsonField("")
        public String mn;
        @JsonField("")
        public String oS;
        @JsonField("")
        public String mJ;
        /**
         * Typed as Object, so its runtime shape is whatever the deserializer builds; callers must
         * check its type before casting.
         */
        @JsonField("")
        public Object pf;
        @JsonField("")
        public String tag;
        @JsonField("")
        public String version;
        @JsonField("")
        public String changelog;
        @JsonField("")
        public String title;
        @JsonField("")
        public String endpoint;
        @JsonField("")
        public String region;
        @JsonField("")
        public String locale;
        @JsonField("")
        public String platform;
        @JsonField("")
        public String signature;
        @JsonField("")
        public String checksum;
        /**
         * Plain ints start at 0, so a zero interval, retry limit, timeout or size may also mean
         * the value was never set.
         */
        @JsonField("")
        public int interval;
        @JsonField("")
        public int maxRetries;
        @JsonField("")
        public int timeoutSec;
        @JsonField("")
        public int sizeKb;
        @JsonField("")
        public boolean forced;

        @JsonField("")
        public UpdateInfo info;
        @JsonField("")
        public Map<String, Object> params;

        /**
         * These three extra fields are untyped Object as well and need the same runtime type
         * checks as pf.
         */
        @JsonField("")
        public Object extraData;
        @JsonField("")
        public Object extraInfo;
        @JsonField("")
        public Object extraState;

        @JsonField("")
        public int ackCount;
        @JsonField("")
        public int batchSize;
        @JsonField("")
        public float ratio;
        /**
         * ConfigResponse.ConfigBody is a non-static inner class, so each instance belongs to an
         * enclosing ConfigResponse instance.
         */
        @JsonField("")
        public ConfigResponse.ConfigBody configBody;
        @JsonField("")
        public int retryCount;

        @JsonField("")
        public UpdateUrls urls;
        /**
         * Starts null explicitly, as does fallbackName, so a missing reward section stays null
         * instead of becoming an empty body.
         */
        @JsonField("")
        public RewardResponse.RewardBody rewardBody = null;
        @JsonField("")
        public String fallbackName = null;
    }

    public static class UpdateInfo {
        /**
         * Integer version bounds; nothing here checks that minVersion is at most maxVersion.
         */
        @JsonField("")
        public int maxVersion;
        @JsonField("")
        public int minVersion;
        @JsonField("")
        public String zip;
        @JsonField("")
        public String message;
    }

    public static class UpdateUrls {
        /**
         * md5 is kept as plain text; no code here computes it or compares it against a download.
         */
        @JsonField("")
        public String md5;
        @JsonField("")
        public String ver;
        @JsonField("")
        public String url;
        @JsonField("")
        public String mirrorUrl;
        @JsonField("")
        public String cachePath;
        @JsonField("")
        public boolean required;
        @JsonField("")
        public boolean enabled;
        @JsonField("")
        public boolean wifiOnly;
    }
}
