/*
 * Replacement for the app's server. The app talks to CommonConfig.mUrl (http://jobs.example/app),
 * which cannot be had here; this small program answers the endpoints that the app calls,
 * computed from the data it stores (Store) and from one seed file of
 * reference data (stubs/server/seed.json). It also serves the help and agreement pages the
 * WebViews load (stubs/server/pages). Verification codes that an SMS gateway would send are kept
 * here, printed on the console and readable through lastCode(mobile); no SMS is sent. The JDK's
 * HttpServer answers behind a small loopback relay (see relay()) that makes the app's unencoded
 * request lines acceptable to it.
 *
 * Start: java -cp <classes>:<android-all jar> server.Server PORT [SEED]
 * In a test: Server s = new Server(); s.start(0); ... s.port() ... s.stop();
 *
 * Endpoints are registered by path after the context /app (e.g. "/mobile/userlogin.do") with
 * on(path, req -> answer). A handler reads parameters with req.p(key) ("" when absent or the
 * literal "null"), answers ok(message).put(...) or fail(message) (or throws Fail), and runs while
 * holding the Store's lock, so one request sees and changes the data alone.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {

    /** The context path of CommonConfig.mUrl; requests are answered with and without it. */
    public static final String CONTEXT = "/app";

    /** One endpoint: computes the answer of one request. */
    public interface Endpoint {
        JSONObject handle(Request req) throws Exception;
    }

    /** Thrown by a handler (or a helper it calls) to answer result -1 with this message. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Fail(String message) {
            super(message);
        }
    }

    /** One part of a multipart/form-data body. */
    public static class Part {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A parsed request: query string and url-encoded body merged, plus multipart parts. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final List<Part> parts = new ArrayList<Part>();

        Request(String path, String query, String contentType, byte[] body) {
            this.path = path;
            form(query, params);
            String type = contentType == null ? "" : contentType.toLowerCase();
            if (type.startsWith("multipart/form-data")) {
                multipart(body, boundary(contentType), this);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.ISO_8859_1), params);
            }
        }

        /** The decoded value, or "" when the key is absent or its value is the literal "null". */
        public String p(String key) {
            String v = params.get(key);
            return v == null || v.equals("null") ? "" : v;
        }

        /** True when p(key) is not empty. */
        public boolean has(String key) {
            return p(key).length() > 0;
        }

        /** p(key) as an integer, or def when it is empty or not a number. */
        public int i(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** p(key) as a double, or def when it is empty or not a number. */
        public double d(String key, double def) {
            try {
                return Double.parseDouble(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    /** Each request's path and decoded query, as an access log keeps them. */
    public final List<String> addresses = new CopyOnWriteArrayList<String>();
    private final Store store;
    private final File pages;
    private HttpServer http;
    private ServerSocket front;
    private ExecutorService pool;

    /** Loads the seed from stubs/server/seed.json (relative to the working directory). */
    public Server() throws IOException, JSONException {
        this("stubs/server/seed.json");
    }

    public Server(String seedPath) throws IOException, JSONException {
        File seed = new File(seedPath).getAbsoluteFile();
        store = new Store(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        pages = new File(seed.getParentFile(), "pages");
        AccountApi.register(this);
        ResumeApi.register(this);
        JobApi.register(this);
        UnitApi.register(this);
        InfoApi.register(this);
        CodeApi.register(this);
    }

    public Store store() {
        return store;
    }

    /** Registers the handler of a path after the context, e.g. "/mobile/userlogin.do"; returns the one it replaces. */
    public Endpoint on(String path, Endpoint endpoint) {
        return endpoints.put(path, endpoint);
    }

    /** Starts listening on the loopback address; port 0 takes a free port (see port()). */
    public synchronized void start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        front = new ServerSocket(port, 50, loopback);
        ServerSocket socket = front;
        int inner = http.getAddress().getPort();
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> relay(client, inner));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        System.out.println("[server] listening on http://127.0.0.1:" + port() + CONTEXT);
    }

    public synchronized int port() {
        return front.getLocalPort();
    }

    public synchronized void stop() {
        if (http != null) {
            try {
                front.close();
            } catch (IOException e) {
                // already closed
            }
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** The last verification code made for this mobile number (registration or password reset), or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            JSONObject last = null;
            for (JSONObject row : store.where("vcode", "mobile", mobile)) {
                last = row;
            }
            return last == null ? null : last.optString("code");
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java server.Server PORT [SEED]");
            System.exit(2);
        }
        Server server = args.length > 1 ? new Server(args[1]) : new Server();
        server.start(Integer.parseInt(args[0]));
    }

    /** {"result":"1","message":message}; add the answer's keys with put(...). */
    public static JSONObject ok(String message) {
        return obj("result", "1", "message", message);
    }

    /** {"result":"-1","message":message}. */
    public static JSONObject fail(String message) {
        return obj("result", "-1", "message", message);
    }

    /** A JSONObject from key/value pairs, e.g. obj("name", n, "value", v). */
    public static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith(CONTEXT + "/")) {
                path = path.substring(CONTEXT.length());
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            addresses.add(path + "?" + ex.getRequestURI().getQuery());
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                if (!page(ex, path)) {
                    answer(ex, fail("接口不存在：" + path));
                }
                return;
            }
            JSONObject out;
            try {
                Request req = new Request(path, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
                synchronized (store) {
                    out = endpoint.handle(req);
                }
            } catch (Fail f) {
                out = fail(f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                out = fail("服务器错误");
            }
            answer(ex, out);
        } finally {
            ex.close();
        }
    }

    /**
     * HttpServer answers 400 to a request line whose target holds what java.net.URI refuses: raw
     * UTF-8 text, spaces, '|', a stray '%', all of which the app sends unencoded.
     * Each connection comes in here: the target is percent-encoded, the request goes on to
     * the HttpServer with Connection: close, and its answer is copied back.
     */
    private static void relay(Socket client, int inner) {
        try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), inner)) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] lines = head(in).split("\r\n");
            String line = lines[0];
            int first = line.indexOf(' '), last = line.lastIndexOf(' ');
            StringBuilder out = new StringBuilder(first > 0 && last > first
                    ? line.substring(0, first + 1) + target(line.substring(first + 1, last)) + line.substring(last) : line);
            out.append("\r\n");
            int length = 0;
            for (int i = 1; i < lines.length; i++) {
                String lower = lines[i].toLowerCase();
                if (lower.startsWith("content-length:")) {
                    length = Integer.parseInt(lower.substring(15).trim());
                } else if (lower.startsWith("expect:")) {
                    c.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    continue;
                }
                if (!lower.startsWith("connection:")) {
                    out.append(lines[i]).append("\r\n");
                }
            }
            out.append("Connection: close\r\n\r\n");
            OutputStream o = back.getOutputStream();
            o.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            o.write(in.readNBytes(length));
            o.flush();
            InputStream answer = new BufferedInputStream(back.getInputStream());
            String answerHead = head(answer);
            c.getOutputStream().write((answerHead.substring(0, answerHead.length() - 2) + "Connection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            answer.transferTo(c.getOutputStream());
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request
        }
    }

    /** The head of an HTTP message, up to and with the empty line, read as ISO-8859-1. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, last4 = 0;
        while (last4 != 0x0d0a0d0a && (b = in.read()) >= 0) {
            head.write(b);
            last4 = last4 << 8 | b;
        }
        return head.toString(StandardCharsets.ISO_8859_1.name());
    }

    /** Percent-encodes every char of a request target that java.net.URI does not take as it is. */
    private static String target(String t) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            boolean escape = c == '%' && i + 2 < t.length()
                    && Character.digit(t.charAt(i + 1), 16) >= 0 && Character.digit(t.charAt(i + 2), 16) >= 0;
            if (c > ' ' && c < 0x7f && "\"<>\\^`{|}[]#".indexOf(c) < 0 && (c != '%' || escape)) {
                sb.append(c);
            } else {
                sb.append(String.format("%%%02X", c & 0xff));
            }
        }
        return sb.toString();
    }

    /** Serves a file under pages/ as a plain UTF-8 page; false when there is none. */
    private boolean page(HttpExchange ex, String path) throws IOException {
        File file = new File(pages, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(pages.getCanonicalPath() + File.separator)) {
            return false;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    /** HTTP 200, every scalar as a string, result/message present, non-ASCII as \\uXXXX escapes. */
    private static void answer(HttpExchange ex, JSONObject json) throws IOException {
        byte[] bytes;
        try {
            if (!json.has("result")) {
                json.put("result", "1");
            }
            if (!json.has("message")) {
                json.put("message", "");
            }
            bytes = ascii(strings(json).toString()).getBytes(StandardCharsets.US_ASCII);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object strings(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                o.put(key, strings(o.get(key)));
            }
            return o;
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) {
                a.put(i, strings(a.get(i)));
            }
            return a;
        }
        return value == null || value == JSONObject.NULL ? "" : value instanceof String ? value : String.valueOf(value);
    }

    private static String ascii(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /** Adds the pairs of a query string or url-encoded body to params. */
    private static void form(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /**
     * Lenient UTF-8 decoding: %XX escapes and raw bytes (chars below 256, as HttpServer reads the
     * request line) are joined and read as UTF-8; '+' is a space; a '%' without two hex digits stays.
     */
    static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                bytes.write(' ');
            } else if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                bytes.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 2;
            } else if (c < 256) {
                bytes.write(c);
            } else {
                int cp = s.codePointAt(i);
                byte[] u = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                bytes.write(u, 0, u.length);
                i += Character.charCount(cp) - 1;
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        return m.find() ? m.group(1).trim() : "";
    }

    /** Splits a multipart body into parts; parts without a filename are added to params. */
    private static void multipart(byte[] body, String boundary, Request req) {
        if (boundary.isEmpty()) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd + 4 <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename == null) {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    req.parts.add(new Part(name, filename, content));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
