package api.response;

import org.json.JSONObject;

import app.model.ApiResult;
import app.model2.ConfigResponse;
import app.util.JsonUtils;
import crypt.StringDecoder;
import json.JsonField;

public class AdConfigResponse extends ApiResult<AdConfigResponse.ConfigData> {

    public static class ConfigData {
        @JsonField(value = "")
        public String version;
        @JsonField(value = "")
        public ConfigBody body;
        @JsonField(value = "")
        public LinkInfo linkInfo;
        @JsonField(value = "")
        public ConfigRequest configRequest;
        @JsonField(value = "")
        public long timestamp;
        @JsonField(value = "")
        public ConfigResponse.ConfigBody adInfo = null;
    }

    public class ConfigBody {
        @JsonField(value = "")
        public String userId;
        @JsonField(value = "")
        public boolean enabled = false;
        @JsonField(value = "")
        public String summary;
        @JsonField(value = "")
        public String label;

        public void parseFrom(ConfigBody item, JSONObject settings) {

            if (settings != null) {
                try {

                    this.enabled = JsonUtils.getBoolean(settings, StringDecoder.decode(new byte[]{}, ""), this.enabled);
                    this.summary = JsonUtils.getString(settings, StringDecoder.decode(new byte[]{}, ""), this.summary);
                    this.label = JsonUtils.getString(settings, StringDecoder.decode(new byte[]{}, ""), this.label);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    public class LinkInfo {
        @JsonField(value = "")
        public String link;
    }

    public static class ConfigRequest {
        @JsonField(value = "")
        public String url;
        @JsonField(value = "")
        public String encoding;
        @JsonField(value = "")
        public int mode = 1;
        @JsonField(value = "")
        public int windowDays = 2;
    }


}
