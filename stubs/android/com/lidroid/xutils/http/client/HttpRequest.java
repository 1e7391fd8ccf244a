// Stand-in for xUtils 2's HttpRequest: only its nested HttpMethod enum is used by the app.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /** The request methods the app sends. */
    public enum HttpMethod {
        GET, POST
    }
}
