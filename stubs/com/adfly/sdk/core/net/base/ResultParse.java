// Stand-in for the AdFly SDK's response parser (com.adfly.sdk.core.net.base.ResultParse), not on Maven Central.
package com.adfly.sdk.core.net.base;

import com.google.gson.JsonElement;

public interface ResultParse<T> {
    T parse(JsonElement json);
}
