package api.response;

import app.model.ApiResult;

public class StatsResponse extends ApiResult<StatsResponse.StatsItem> {


    public class StatsItem {
    }

}
