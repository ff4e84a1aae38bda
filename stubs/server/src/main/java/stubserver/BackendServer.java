// The backend replacement (stubs/server): stands in for the app's backend, which cannot be had.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend replacement: answers every path of the app's AppServerApi and CommonApiServer at the
 * host root on 127.0.0.1, with the envelope {"code":"200","message":…,"data":…} (HTTP 200 always),
 * "401" when a non-public endpoint gets no known token in the Authorization header. It also serves
 * the files it holds (/files/…), a plain static-map image (/v3/staticmap) and the /dev/… stand-ins
 * for the SMS gateway and the parking devices (README.md).
 */
public final class BackendServer {

    /** One endpoint. It answers the envelope's data, or a Raw body. */
    interface Handler {
        Object handle(Store store, Req req) throws ApiException;
    }

    /** A body answered as is (files, images, plain text). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Object lock = new Object();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private Store store;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = Store.load(baseUrl);
        UserApi.register(this);
        ParkApi.register(this);
        OrderApi.register(this);
        PayApi.register(this);
        SystemApi.register(this);
        DevApi.register(this);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/" */
    public String baseUrl() {
        return baseUrl;
    }

    /** Drops everything users made (accounts, orders, files …) and reloads the seed. */
    public void reset() {
        synchronized (lock) {
            store = Store.load(baseUrl);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = 8080;
        if (System.getProperty("port") != null) {
            port = Integer.parseInt(System.getProperty("port").trim());
        } else if (args.length > 0) {
            port = Integer.parseInt(args[0].trim());
        }
        BackendServer server = start(port);
        System.out.println("backend replacement listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    /** Adds an endpoint; auth = it needs a known token. The path is given without its leading "/". */
    void route(String path, boolean auth, Handler handler) {
        routes.put(path, new Route(auth, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        try {
            answer = dispatch(ex);
        } catch (ApiException e) {
            answer = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = envelope("500", "服务器内部错误", null);
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw(200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(raw.status, head ? -1 : raw.bytes.length == 0 ? -1 : raw.bytes.length);
        if (!head && raw.bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.bytes);
            }
        }
        ex.close();
    }

    private Object dispatch(HttpExchange ex) throws IOException, ApiException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        synchronized (lock) {
            Store s = store;
            if (path.startsWith("files/")) {
                return SystemApi.file(s, path.substring("files/".length()));
            }
            Route route = routes.get(path);
            if (route == null) {
                return envelope("404", "接口不存在: /" + path, null);
            }
            List<Multipart.Part> parts = null;
            JsonObject json = null;
            if (Multipart.isMultipart(contentType)) {
                parts = Multipart.parse(contentType, body);
            } else if (body.length > 0) {
                json = parseJson(body);
            }
            Req req = new Req(query, json, parts);
            s.expireAppointments();
            if (route.auth) {
                req.user = s.userByToken(ex.getRequestHeaders().getFirst("Authorization"));
                if (req.user == null) {
                    return envelope("401", "登录已失效，请重新登录", null);
                }
            }
            Object data = route.handler.handle(s, req);
            return data instanceof Raw ? data : envelope("200", "操作成功", data);
        }
    }

    private static Map<String, Object> envelope(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static JsonObject parseJson(byte[] body) throws ApiException {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonSyntaxException e) {
            throw ApiException.refuse("请求格式不正确");
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            q.put(name, value);
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
