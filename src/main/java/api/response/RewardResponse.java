package api.response;

import app.model.ApiResult;
import json.JsonField;

public class RewardResponse extends ApiResult<RewardResponse.RewardItem> {

    public class RewardItem {

        @JsonField(value = "")
        public long expireTime;
    }

}
