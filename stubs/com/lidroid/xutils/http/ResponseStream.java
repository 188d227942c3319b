// Stand-in for xUtils' ResponseStream: the answer of HttpUtils.sendSync.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseStream {

    private HttpURLConnection connection;
    private int statusCode;
    private String text;

    public ResponseStream(HttpURLConnection connection, int statusCode) {
        this.connection = connection;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Reads the body as UTF-8 on the first call; later calls return the same text.
     */
    public String readString() throws IOException {
        if (text == null) {
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                text = out.toString("UTF-8");
            } finally {
                in.close();
                connection.disconnect();
            }
        }
        return text;
    }
}
