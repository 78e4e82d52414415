package api.response;

import app.model.ApiResult;

public class ItemListResponse extends ApiResult<ItemListResponse.ItemExtra> {

    public class ItemExtra {
    }


}
