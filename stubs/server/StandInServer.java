/*
 * Stand-in for the vendor's servers (the Z API, the PHP portal, the config API and the resource
 * host) and the car device behind them, for runs and tests on this machine. The app's URLs stay as
 * written: the JVM's http.proxyHost/http.proxyPort point at this server, which answers by host and
 * path. State is in memory, seeded from the JSON files beside this one.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer implements HttpHandler {

    /** One answer of the server; returns a JSONObject/JSONArray/String/byte[] body. */
    public interface Action {
        Object answer(Call call) throws Exception;
    }

    /** One request: host, path, query and form (or multipart) parameters, uploaded files. */
    public static class Call {
        public String method, host, path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();

        public String get(String key) {
            return params.get(key);
        }

        public int getInt(String key, int def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    private static StandInServer running;
    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final Map<String, Integer> hits = new HashMap<String, Integer>();
    private HttpServer http;

    /** Starts the server on loopback (port 0 picks a free one) and points the JVM's proxy at it. */
    public static synchronized StandInServer start(int port) throws Exception {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.http.createContext("/", s);
            s.http.setExecutor(Executors.newFixedThreadPool(4));
            s.http.start();
            running = s;
            s.reset();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    /** Drops all state: every area starts again from its seed. */
    public synchronized StandInServer reset() throws Exception {
        actions.clear();
        hits.clear();
        Config.register(this);
        Accounts.register(this);
        Wifi.register(this);
        Channels.register(this);
        Red.register(this);
        Orders.register(this);
        Mine.register(this);
        Device.register(this);
        Trips.register(this);
        Home.register(this);
        return this;
    }

    /** How many requests a route has had since the last reset. */
    public synchronized int hits(String route) {
        Integer n = hits.get(route);
        return n == null ? 0 : n;
    }

    public static StandInServer get() {
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** route: "z:action" (CUR_GOLO_Z_URL + action), "php:n" (GOLO_Z_PHP?action=n), "cfg:action", or "host/path". */
    public void on(String route, Action action) {
        actions.put(route, action);
    }

    public static JSONObject reply(int code, String msg, Object data) throws Exception {
        JSONObject o = new JSONObject().put("code", code).put("msg", msg == null ? "" : msg);
        return data == null ? o : o.put("data", data);
    }

    public static JSONObject ok(Object data) throws Exception {
        return reply(0, "success", data);
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            Call call = new Call();
            URI uri = ex.getRequestURI();
            call.method = ex.getRequestMethod();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            call.host = uri.getHost() != null ? uri.getHost() : hostHeader.replaceAll(":\\d+$", "");
            call.path = uri.getRawPath();
            parseQuery(uri.getRawQuery(), call.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
            }
            String route = route(call);
            Action action = actions.get(route);
            if (action == null) {
                route = call.host + call.path;
                action = actions.get(route);
            }
            synchronized (this) {
                hits.put(route, hits(route) + 1);
            }
            Object out = action == null ? null
                    : Accounts.get().stale(call) ? reply(10003, "token invalid", null) : action.answer(call);
            byte[] bytes = out == null ? null : out instanceof byte[] ? (byte[]) out
                    : out.toString().getBytes(StandardCharsets.UTF_8);
            if (bytes == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream"
                        : "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static String route(Call call) {
        if (call.path.startsWith("/z/")) {
            return "z:" + call.path.substring(3);
        }
        String action = call.params.get("action");
        if (action == null) {
            return "";
        }
        return action.matches("\\d+") ? "php:" + action : "cfg:" + action;
    }

    private static void parseQuery(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), decode(value));
        }
    }

    /** The app sends some query values unencoded; a lone '%' stays as it is. */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) throws Exception {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                call.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads a seed file beside this class (on the classpath as server/NAME). */
    public static String seed(String name) throws Exception {
        InputStream in = StandInServer.class.getResourceAsStream("/server/" + name);
        return new String(readAll(in), StandardCharsets.UTF_8);
    }
}
