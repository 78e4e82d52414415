// Stand-in for the AdFly SDK's cancellable request (com.adfly.sdk.core.net.base.HttpRequest), not on Maven Central.
package com.adfly.sdk.core.net.base;

public interface HttpRequest {
    void cancel();
}
