// Stand-in for xUtils' HttpUtils: HTTP over HttpURLConnection (so the JVM proxy settings apply) on
// worker threads, with the callbacks posted to the main looper. Non-2xx answers are failures.
package com.lidroid.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.conn.ConnectTimeoutException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final int timeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Unfinished requests by the context they were started with (null when none was given).
    private final Map<Context, List<Request<?>>> requests = new HashMap<Context, List<Request<?>>>();

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /**
     * xUtils' send returns an HttpHandler that can cancel the request; here nothing is returned.
     */
    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        start(null, method, url, null, null, callBack);
    }

    public void send(Context context, HttpMethod method, String url, RequestParams params,
            RequestCallBack<String> callBack) {
        start(context, method, url, params, null, callBack);
    }

    /**
     * Saves the body of a GET to target and hands the File to onSuccess.
     */
    public void download(Context context, String url, String target, RequestCallBack<File> callBack) {
        start(context, HttpMethod.GET, url, null, new File(target), callBack);
    }

    /**
     * Blocking request; must not run on the main thread.
     */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params)
            throws HttpException {
        try {
            HttpURLConnection connection = open(method, url, params);
            return new ResponseStream(connection, connection.getResponseCode());
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * Cancels the requests started with this context: their callbacks are not called.
     */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (requests) {
            List<Request<?>> list = requests.remove(context);
            if (list != null) {
                for (Request<?> request : list) {
                    request.cancel(mayInterruptIfRunning);
                }
            }
        }
    }

    public void cancelAllRequests() {
        synchronized (requests) {
            for (List<Request<?>> list : requests.values()) {
                for (Request<?> request : list) {
                    request.cancel(true);
                }
            }
            requests.clear();
        }
    }

    private <T> void start(Context context, HttpMethod method, String url, RequestParams params,
            File target, RequestCallBack<T> callBack) {
        // No onStart or onLoading calls are made here, while xUtils reports the start and the
        // progress through the callback.
        Request<T> request = new Request<T>(context, method, url, params, target, callBack);
        synchronized (requests) {
            List<Request<?>> list = requests.get(context);
            if (list == null) {
                list = new ArrayList<Request<?>>();
                requests.put(context, list);
            }
            list.add(request);
            request.future = EXECUTOR.submit(request);
        }
    }

    /**
     * Connects, writes the POST body and returns the connection once the answer is 2xx.
     */
    private HttpURLConnection open(HttpMethod method, String url, RequestParams params)
            throws IOException, HttpException {
        // Each request is tried once; xUtils retries requests whose connection fails, three times
        // by default.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(method.name());
        boolean hasBody = method == HttpMethod.POST;
        if (hasBody) {
            connection.setDoOutput(true);
            if (params != null) {
                connection.setRequestProperty("Content-Type", params.getContentType());
            }
        }
        try {
            connection.connect();
        } catch (SocketTimeoutException e) {
            throw new ConnectTimeoutException(e.getMessage());
        }
        if (hasBody) {
            OutputStream out = connection.getOutputStream();
            if (params != null) {
                params.writeTo(out);
            }
            out.close();
        }
        int code = connection.getResponseCode();
        // xUtils keeps the status as the HttpException's code with the reason as its message; here
        // both go into the message.
        if (code < 200 || code >= 300) {
            String message = connection.getResponseMessage();
            connection.disconnect();
            throw new HttpException(code + " " + message);
        }
        return connection;
    }

    private class Request<T> implements Runnable {
        private final Context context;
        private final HttpMethod method;
        private final String url;
        private final RequestParams params;
        private final File target;
        private final RequestCallBack<T> callBack;
        private volatile boolean cancelled;
        private Future<?> future;

        Request(Context context, HttpMethod method, String url, RequestParams params, File target,
                RequestCallBack<T> callBack) {
            this.context = context;
            this.method = method;
            this.url = url;
            this.params = params;
            this.target = target;
            this.callBack = callBack;
        }

        void cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            future.cancel(mayInterruptIfRunning);
        }

        @Override
        public void run() {
            Object result = null;
            HttpException error = null;
            try {
                HttpURLConnection connection = open(method, url, params);
                if (target == null) {
                    result = new ResponseStream(connection, connection.getResponseCode()).readString();
                } else {
                    result = save(connection, target);
                }
            } catch (HttpException e) {
                error = e;
            } catch (IOException e) {
                error = new HttpException(e);
            }
            final Object value = result;
            final HttpException failure = error;
            handler.post(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    // A cancelled request gets no call at all here, while xUtils calls the
                    // callback's onCancelled.
                    if (cancelled) {
                        return;
                    }
                    synchronized (requests) {
                        List<Request<?>> list = requests.get(context);
                        if (list != null) {
                            list.remove(Request.this);
                            if (list.isEmpty()) {
                                requests.remove(context);
                            }
                        }
                    }
                    if (failure == null) {
                        callBack.onSuccess(new ResponseInfo<T>((T) value));
                    } else {
                        callBack.onFailure(failure, failure.getMessage());
                    }
                }
            });
        }
    }

    private static File save(HttpURLConnection connection, File target) throws IOException {
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        return target;
    }
}
