package api.response;

import java.util.List;

import app.model.ApiResult;
import app.model2.ConfigResponse;
import app.model2.OrderResponse;
import json.JsonField;

public class AdDetailResponse extends ApiResult<AdDetailResponse.DetailList> {


    public class DetailList {
        @JsonField(value = "")
        public List<DetailEntry> list;
        @JsonField(value = "")
        public List<DetailItem> items;
        @JsonField(value = "")
        public List<DetailEntry> extras;
    }

    public class DetailEntry {
        @JsonField(value = "")
        public long id;
        @JsonField(value = "")
        public DetailLabel image;
    }

    public class DetailItem {
        @JsonField(value = "")
        public int id;
        @JsonField(value = "")
        public String title;
        @JsonField(value = "")
        public float score;
        @JsonField(value = "")
        public int type;
        @JsonField(value = "")
        public ConfigResponse.CountItem videoInfo;
        @JsonField(value = "")
        public List<OrderResponse.OrderDetail> images;
        @JsonField(value = "")
        public List<DetailMetric> links;
    }

    public class DetailMetric {
        @JsonField(value = "")
        public String type;
        @JsonField(value = "")
        public float ratio;
    }

    public class DetailLabel {
        @JsonField(value = "")
        public String label;
    }

    public class DetailCounts {
        @JsonField(value = "")
        public long size;
        @JsonField(value = "")
        public int count;
    }

    public class DetailLinks {
        @JsonField(value = "")
        public String url;
        @JsonField(value = "")
        public String iconUrl;
        @JsonField(value = "")
        public String name;
    }


}
