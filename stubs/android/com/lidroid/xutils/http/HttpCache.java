// Stand-in for xUtils 2's HttpCache: the app only switches caching per method; this
// stand-in caches nothing, so it just holds the switches.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.EnumMap;
import java.util.Map;

public class HttpCache {

    private final Map<HttpRequest.HttpMethod, Boolean> enabled =
            new EnumMap<HttpRequest.HttpMethod, Boolean>(HttpRequest.HttpMethod.class);

    public void setEnabled(HttpRequest.HttpMethod method, boolean enabled) {
        this.enabled.put(method, enabled);
    }
}
