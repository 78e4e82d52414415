// Stand-in for the AdFly SDK's network callback (com.adfly.sdk.core.net.base.RequestCallback), not on Maven Central.
package com.adfly.sdk.core.net.base;

public interface RequestCallback<T> {
    void onSuccessed(T result);

    void onFailed(int code, String message, String body);
}
