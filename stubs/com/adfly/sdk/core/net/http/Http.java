// Stand-in for the AdFly SDK's HTTP helper (com.adfly.sdk.core.net.http.Http): only its result holder, not on Maven Central.
package com.adfly.sdk.core.net.http;

public class Http {

    public static class HttpResult<T> {
        public int code;
        public T data;
    }
}
