// Stand-in for the platform's API servers (HttpUtils_2.SERVER_ADDRESS, _CMS, _TRS, the host list at
// SERVER_HOST, the upload host): a plain HTTP server on the loopback address that answers every
// command path in the app's envelope {"code","msg","time","objId","data"} and keeps what it got.
package com.bu54.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paths are compared without query, leading, trailing or doubled slashes: "/api/onload/img" and
 * "api/onload/img" are one command, and the host list (SERVER_HOST, the base URL itself) is "".
 * <p>
 * The app turns data into the class that objId names by its simple name ("AppStartingResponseVO",
 * "String", "PageVO"...); an objId that names no class leaves the raw JSON value, and without objId
 * the data is dropped (an array becomes an empty list), except for the callbacks that read data as
 * a type of their own (getTypeReference) and the host list. A command with no answer gets the
 * success code and no data. Point the app here with the
 * Java system property bu54.server = getBaseUrl(), set before HttpUtils_2 is loaded.
 */
public class ApiServer {

    /** The envelope's code of a successful command (HttpUtils_2 expects the same). */
    public static final int SUCCESS = 200;

    /** One request as it came: normalized path, method and body text. */
    public static final class Request {
        public final String path;
        public final String method;
        public final String body;

        Request(String path, String method, String body) {
            this.path = path;
            this.method = method;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<Request> requests = new ArrayList<>();

    /** port 0 takes a free port. */
    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(executor);
    }

    public ApiServer() throws IOException {
        this(0);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** For example http://127.0.0.1:41234/ (the loopback address, the port taken). */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/";
    }

    /** Success with data (JSON text, or null for none) of type objId (or null). */
    public ApiServer answer(String path, String objId, String data) {
        return answer(path, SUCCESS, "成功", objId, data);
    }

    /** Success with data that needs no objId (the host list; callbacks with a getTypeReference). */
    public ApiServer answer(String path, String data) {
        return answer(path, null, data);
    }

    /** Any code and msg (another code than SUCCESS reaches the app's error path). */
    public ApiServer answer(String path, int code, String msg, String objId, String data) {
        StringBuilder sb = new StringBuilder("{\"code\":").append(code)
                .append(",\"msg\":").append(quote(msg))
                .append(",\"time\":").append(System.currentTimeMillis());
        if (objId != null) {
            sb.append(",\"objId\":").append(quote(objId));
        }
        if (data != null) {
            sb.append(",\"data\":").append(data);
        }
        return answerBody(path, sb.append('}').toString());
    }

    /** Failure of a command: code and msg, no data. */
    public ApiServer fail(String path, int code, String msg) {
        return answer(path, code, msg, null, null);
    }

    /** A body outside the envelope, as the ubus commands and uploads answer ({"status":"ok",...}). */
    public ApiServer answerBody(String path, String body) {
        bodies.put(normalize(path), body);
        return this;
    }

    /** The requests got so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests got so far for one path. */
    public List<Request> getRequests(String path) {
        String p = normalize(path);
        List<Request> list = new ArrayList<>();
        for (Request r : getRequests()) {
            if (r.path.equals(p)) {
                list.add(r);
            }
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = normalize(exchange.getRequestURI().toString());
        String body = read(exchange.getRequestBody());
        synchronized (requests) {
            requests.add(new Request(path, exchange.getRequestMethod(), body));
        }
        String answer = bodies.get(path);
        if (answer == null) {
            answer = "{\"code\":" + SUCCESS + ",\"msg\":\"成功\",\"time\":" + System.currentTimeMillis() + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    static String normalize(String path) {
        if (path == null) {
            return "";
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        path = path.replaceAll("/{2,}", "/");
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
