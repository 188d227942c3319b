// Stand-in for the xUtils HttpUtils_2 client the app holds; it behaves as HttpUtils.
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {

    public HttpUtils_2() {
        super();
    }

    public HttpUtils_2(int timeout) {
        super(timeout);
    }
}
