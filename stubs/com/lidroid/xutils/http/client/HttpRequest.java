// Stand-in for xUtils' HttpRequest: only the HttpMethod enum the app uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * xUtils also defines PUT, DELETE, HEAD and others.
         */
        GET, POST
    }
}
