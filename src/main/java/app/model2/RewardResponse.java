/*
 * Models reward replies: a RewardWrapper holds a RewardBody, which lists RewardEntry items and
 * carries enabled, priority, scale and threshold settings. RewardEntry decides its validity by
 * comparing its expiry with the server time from SessionTimer, and it counts as equal to another
 * entry by id alone. RewardBody.merge folds a newer body into an existing one. For most fields it
 * keeps the current value wherever the incoming body still holds the field's unset marker.
 */
package app.model2;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import crypt.StringDecoder;
import json.JsonField;
import protocol.Message;
import app.billing.SessionTimer;

public class RewardResponse extends Message<RewardResponse.RewardWrapper> {

    public class RewardEntry {
        @JsonField("")
        public String name;
        @JsonField("")
        public int count;
        @JsonField("")
        public String id;
        @JsonField("")
        public String type;
        @JsonField("")
        public int expireSeconds;
        @JsonField("")
        public String orderId;

        /**
         * Zero means no expiry, so the entry stays valid. Otherwise expireSeconds is multiplied by
         * 1000L in long arithmetic, so no int overflow occurs (90 becomes 90000), and the entry is
         * valid only while that product exceeds the server time from SessionTimer.
         */
        public boolean isValid() {
            if (expireSeconds == 0) return true;
            return expireSeconds * 1000L > SessionTimer.getInstance().getServerTime();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            RewardEntry e = (RewardEntry) obj;
            return TextUtils.equals(e.id, id);
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }

    public static class RewardBody {
        @JsonField("")
        public String type;
        @JsonField("")
        public List<RewardEntry> entries;
        @JsonField("")
        public boolean enabled;
        /**
         * Integer.MIN_VALUE marks priority as unset, and zero does the same for scale; merge
         * relies on these markers to skip the fields.
         */
        @JsonField("")
        public int priority = Integer.MIN_VALUE;
        @JsonField("")
        public float scale = 0;
        /**
         * -1 marks that no threshold is set; merge copies any incoming threshold of zero or more.
         */
        @JsonField("")
        public float threshold = -1;

        /**
         * incoming must be non-null, because its fields are read directly. Entries are replaced by
         * reference, not combined. When settings is given, enabled follows settings; a
         * JSONException is printed and leaves enabled unchanged. Without settings, incoming can
         * only switch enabled from false to true, never back.
         */
        public void merge(RewardBody incoming, JSONObject settings) {
            if (incoming.entries != null) {
                entries = incoming.entries;
            }
            if (incoming.priority != Integer.MIN_VALUE) {
                priority = incoming.priority;
            }
            if (incoming.scale != 0) {
                scale = incoming.scale;
            }
            if (settings != null) {
                try {
                    // The key comes from StringDecoder. getBoolean throws JSONException when that
                    // key is missing or cannot be read as a boolean, and the catch below absorbs
                    // it.
                    boolean flag = settings.getBoolean(StringDecoder.decode(new byte[]{}, ""));
                    if (flag != enabled) {
                        enabled = flag;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!enabled && incoming.enabled != enabled) {
                enabled = incoming.enabled;
            }
            if (incoming.threshold >= 0) {
                threshold = incoming.threshold;
            }
        }
    }

    public class RewardWrapper {
        @JsonField("")
        public RewardBody body;
    }
}
