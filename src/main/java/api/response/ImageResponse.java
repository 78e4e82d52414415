package api.response;

import app.model.ApiResult;

public class ImageResponse extends ApiResult<ImageResponse.ImageItem> {

    public class ImageItem {
    }

}
