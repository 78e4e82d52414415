package api.response;

import app.model.ApiResult;

public class ListItemResponse extends ApiResult<ListItemResponse.ListItemExtra> {

    public class ListItemExtra {
    }

}
