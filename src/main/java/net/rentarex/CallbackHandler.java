package net.rentarex;

import android.text.TextUtils;

import com.adfly.sdk.core.net.base.RequestCallback;
import com.adfly.sdk.core.net.base.ResultParse;
import com.adfly.sdk.core.net.http.Http;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CallbackHandler<T> {

    public final ResultParse<T> parser;
    public final RequestCallback<T> callback;

    public CallbackHandler(ResultParse<T> parser, RequestCallback<T> callback) {
        this.parser = parser;
        this.callback = callback;
    }

    // Maps the HTTP status or the thrown exception to an error code for the callback.
    public void onError(Http.HttpResult<String> httpResult, Throwable throwable) {
        if (callback != null) {
            int httpResultCode = -1;
            String body = null;
            if (httpResult != null) {
                httpResultCode = httpResult.code;
                body = httpResult.data;
            }
            int code = 0;
            if (httpResultCode >= 400 && httpResultCode < 500) {
                code = -1005;
            } else if (httpResultCode >= 500 && httpResultCode < 600) {
                code = -1002;
            } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().toLowerCase().contains("timeout")) {
                callback.onFailed(-1003, "", body);
                return;
            } else {
                callback.onFailed(-1001, throwable != null ? throwable.getMessage() : "", body);
                return;
            }
            callback.onFailed(code, "", body);
        }
    }

    // A response code of 0 means success; a missing code or an unparsable body counts as -1000.
    public void onResponse(String response) {
        try {
            JsonElement jsonElement = new JsonParser().parse(response);
            JsonObject objectJson = jsonElement.getAsJsonObject();

            int code = -1000;

            if (objectJson.has("code")) {
                code = objectJson.get("code").getAsInt();
            } else if (objectJson.has("")) {
                code = objectJson.get("").getAsInt();
            }
            if (code == 0) {
                if (callback != null) {
                    T t = parser.parse(jsonElement);
                    callback.onSuccessed(t);
                }
            } else {
                String userMessage = null;
                try {
                    if (objectJson.has("user_msg")) {
                        userMessage = objectJson.get("user_msg").getAsString();
                    }

                    if (TextUtils.isEmpty(userMessage) && objectJson.has("message")) {
                        userMessage = objectJson.get("message").getAsString();
                    }

                    if (TextUtils.isEmpty(userMessage) && objectJson.has("msg")) {
                        userMessage = objectJson.get("msg").getAsString();
                    }

                    if (TextUtils.isEmpty(userMessage) && objectJson.has("error")) {
                        userMessage = objectJson.get("error").getAsString();
                    }
                } catch (Exception ignored) {
                }
                if (callback != null) {
                    callback.onFailed(code, userMessage, response);
                }
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.onFailed(-1000, "", response);
            }
        }

    }
}
