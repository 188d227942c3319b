// Stand-in for xUtils' RequestParams: body parameters, sent url-encoded, or as multipart/form-data
// when a file is present.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /**
     * A fixed boundary is used; xUtils builds its multipart body with a randomly generated
     * boundary.
     */
    private static final String BOUNDARY = "----RequestParamsBoundary7d93b2a1";

    private List<String[]> strings = new ArrayList<String[]>();
    private List<Object[]> files = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        strings.add(new String[] { name, value });
    }

    public void addBodyParameter(String name, File file) {
        files.add(new Object[] { name, file });
    }

    /** Content type of the body; used by HttpUtils. */
    public String getContentType() {
        return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + BOUNDARY;
    }

    /** Writes the body; used by HttpUtils. */
    public void writeTo(OutputStream out) throws IOException {
        if (files.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String[] pair : strings) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                        .append(pair[1] == null ? "" : URLEncoder.encode(pair[1], "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
        } else {
            for (String[] pair : strings) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                        + pair[0] + "\"\r\n\r\n" + (pair[1] == null ? "" : pair[1]) + "\r\n")
                        .getBytes("UTF-8"));
            }
            for (Object[] pair : files) {
                File file = (File) pair[1];
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                        + pair[0] + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }
    }
}
