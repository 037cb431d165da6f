// Stand-in for the app's backend server (index.php?act=...&app=api, its media files and the question-bank files).
package alineroad.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: answers a request with the {"status","msg","data"} reply. */
    interface Api {
        JsonObject call(Req r) throws Exception;
    }

    /** One request: the query and form fields (both), uploaded files, the session header. */
    static final class Req {
        final Store store;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String mi = "";

        Req(Store store) {
            this.store = store;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Api> apis = new HashMap<>();
    private final Store store;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            store = new Store("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        } catch (RuntimeException e) {
            server.stop(0);
            throw e;
        }
        AccountApi.register(apis);
        SchoolApi.register(apis);
        PayApi.register(apis);
        ExamApi.register(apis);
        FeedApi.register(apis);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return store.base;
    }

    /** The SMS code last sent to the phone and not yet used (the one the log shows), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    /** The stored rows of one list (such as "suggestions" or "users"), as JSON text. */
    public String rows(String list) {
        synchronized (store) {
            return store.arr(list).toString();
        }
    }

    /** For tests only, acting as WeChat Pay's server: the order of this prepay id is paid. No request can do this. */
    public String wechatPaid(String prepayid) {
        synchronized (store) {
            return PayApi.wechatNotify(store, prepayid);
        }
    }

    /** For tests only: a user's stored row, for a test to set what it needs (such as a balance or VIP). */
    public JsonObject user(String userName) {
        synchronized (store) {
            return store.find("users", "user_name", userName);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in server listening on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(store);
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            if ("POST".equals(ex.getRequestMethod())) readBody(ex, r);
            String mi = ex.getRequestHeaders().getFirst("mi");
            r.mi = mi == null ? "" : mi;
            if (path.endsWith("/index.php")) {
                JsonObject reply;
                Api api = apis.get(r.param("act"));
                synchronized (store) {
                    try {
                        reply = api == null ? Store.fail("未知的请求: " + r.param("act")) : api.call(r);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reply = Store.fail("服务器错误");
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/exam/")) {
                String file;
                synchronized (store) {
                    file = ExamApi.questionFile(store, path.substring(6).replace(".json", ""));
                }
                if (file == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/json; charset=utf-8", file.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/")) {
                byte[] data;
                synchronized (store) {
                    data = store.uploads.get(path.substring(8));
                }
                if (data == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, type(path), data);
            } else {
                InputStream in = path.startsWith("/media/") && !path.contains("..")
                        ? StubServer.class.getResourceAsStream(path) : null;
                if (in == null) send(ex, 404, "text/plain", new byte[0]);
                else try (InputStream is = in) {
                    send(ex, 200, type(path), is.readAllBytes());
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void readBody(HttpExchange ex, Req r) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    /** multipart/form-data: text parts go to the fields, file parts to the files (by field name). */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName == null) r.params.put(name, new String(content, StandardCharsets.UTF_8));
            else {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
