package api.response;

import java.util.List;

import app.model.ApiResult;
import crypt.StringDecoder;
import json.JsonField;

public class ExtraResponse extends ApiResult<List<ExtraResponse.ExtraEntry>> {

    public static final String KEY_PRIMARY;
    public static final String KEY_SECONDARY;

    static {
        KEY_PRIMARY = StringDecoder.decode(new byte[]{}, "");
        KEY_SECONDARY = StringDecoder.decode(new byte[]{}, "");
    }

    public class ExtraEntry {
        @JsonField(value = "")
        public int id;
        @JsonField(value = "")
        public String caption;
        @JsonField(value = "")
        public float ratio;
        @JsonField(value = "")
        public int status;
        @JsonField(value = "")
        public AdDetailResponse.DetailItem detail;
        @JsonField(value = "")
        public ExtraLink extra;
    }

    public class ExtraLink {
        @JsonField(value = "")
        public String link;
    }

}
