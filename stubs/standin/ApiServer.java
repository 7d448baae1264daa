/*
 * Stand-in for TeachMate's own backend, which this project cannot have. A small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that answers the app's 35 Retrofit endpoints
 * (notes/core.md §3.2) with the envelope {"success": …, "errNo": …} and the fields the beans read,
 * computed from the request, from stubs/standin/data.json and from the users it keeps in memory.
 * It also serves the placeholder media of stubs/standin/media/ and uploaded avatars.
 *
 * Start on its own: java -cp <app classpath> standin.ApiServer [port]   (default 8080)
 * From tests:       ApiServer.shared().baseUrl()   (one server per JVM, on a free port)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    public static final int DEFAULT_PORT = 8080;
    /** System property naming the stubs/standin folder when it is not under the working directory. */
    public static final String DIR_PROPERTY = "standin.dir";

    private static ApiServer shared;

    // A running server; all null in a view of the server of another class loader (see shared()).
    private final HttpServer http;
    private final File dir;
    final Catalog catalog;
    final Accounts accounts;
    private final Endpoints endpoints;
    /** In a view: the ApiServer object of the system class loader that this one forwards to. */
    private final Object delegate;
    private final String baseUrl;

    private ApiServer(int port, boolean daemon) throws IOException {
        dir = findDir();
        catalog = new Catalog(new File(dir, "data.json"));
        accounts = new Accounts(catalog);
        endpoints = new Endpoints(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(daemon);
            return t;
        }));
        http.createContext("/", this::handle);
        delegate = null;
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private ApiServer(Object delegate) {
        http = null;
        dir = null;
        catalog = null;
        accounts = null;
        endpoints = null;
        this.delegate = delegate;
        baseUrl = (String) forward("baseUrl");
    }

    /** Starts a server on the given port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port, false);
        server.http.start();
        return server;
    }

    /**
     * The one server of this JVM, started on a free port at the first call. Its threads are daemons,
     * so it never keeps a test JVM alive. When this class was loaded by another class loader than
     * the system one (a Robolectric sandbox loads its own copy of each class), the answer forwards
     * to the server of the system class loader's copy, so every sandbox shares that one server.
     */
    public static synchronized ApiServer shared() {
        if (shared != null) {
            return shared;
        }
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (ApiServer.class.getClassLoader() != system) {
            try {
                Class<?> real = Class.forName(ApiServer.class.getName(), true, system);
                if (real != ApiServer.class) {
                    shared = new ApiServer(real.getMethod("shared").invoke(null));
                    return shared;
                }
            } catch (ReflectiveOperationException e) {
                // not on the system class path: this copy runs its own server
            }
        }
        final ApiServer[] made = new ApiServer[1];
        final IOException[] failed = new IOException[1];
        // The HttpServer dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(() -> {
            try {
                made[0] = new ApiServer(0, true);
                made[0].http.start();
            } catch (IOException e) {
                failed[0] = e;
            }
        }, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (made[0] == null) {
            throw new IllegalStateException("stand-in server did not start", failed[0]);
        }
        shared = made[0];
        return shared;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiServer server = start(port);
        System.out.println(server.baseUrl());
    }

    /** Base URL of this server, ending in "/" (the Retrofit base URL for the app). */
    public String baseUrl() {
        return baseUrl;
    }

    /** The last SMS code this server logged for the phone, or null if it never sent one. */
    public String smsCode(String phone) {
        if (delegate != null) {
            return (String) forward("smsCode", phone);
        }
        synchronized (accounts) {
            return accounts.lastSmsCode(phone);
        }
    }

    /** Teacher applications received (#32): user_id, applyEmail. */
    public List<Map<String, String>> teacherApplications() {
        return records("teacherApplications", accounts == null ? null : accounts.teacherApplications);
    }

    /** Group-purchase applications received (#34): user_id, userName, phoneNumber, peopleNumber. */
    public List<Map<String, String>> groupApplications() {
        return records("groupApplications", accounts == null ? null : accounts.groupApplications);
    }

    /** Error reports received (#27): user_id, type, languageId, curriculumId, tacheId, ditailsId, errorInfo. */
    public List<Map<String, String>> errorReports() {
        return records("errorReports", accounts == null ? null : accounts.errorReports);
    }

    /** Sets the sequenceNum that #28 answers, as a newer release on the server would. */
    public void setAppSequenceNum(Integer sequenceNum) {
        if (delegate != null) {
            forward("setAppSequenceNum", sequenceNum);
            return;
        }
        synchronized (accounts) {
            catalog.appVersion().addProperty("sequenceNum", sequenceNum);
        }
    }

    /** For a test's own call only: the phone's user is a member from today for the given days. */
    public void makeMember(String phone, Integer days) {
        if (delegate != null) {
            forward("makeMember", phone, days);
            return;
        }
        synchronized (accounts) {
            accounts.makeMember(accounts.byPhone(phone), days);
        }
    }

    /** For a test's own call only: a new activation code worth the given days (#30 takes it once). */
    public void addActivationCode(String code, Integer days) {
        if (delegate != null) {
            forward("addActivationCode", code, days);
            return;
        }
        synchronized (accounts) {
            accounts.addCode(code, days);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> records(String method, List<Map<String, String>> kept) {
        if (delegate != null) {
            return (List<Map<String, String>>) forward(method);
        }
        synchronized (accounts) {
            return new ArrayList<>(kept);
        }
    }

    private Object forward(String method, Object... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = args[i] == null ? String.class : args[i].getClass();
            }
            return delegate.getClass().getMethod(method, types).invoke(delegate, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** stubs/standin: the system property, else under the working directory or one of its parents. */
    private static File findDir() throws IOException {
        String prop = System.getProperty(DIR_PROPERTY);
        if (prop != null && new File(prop, "data.json").isFile()) {
            return new File(prop);
        }
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File candidate = new File(d, "stubs" + File.separator + "standin");
            if (new File(candidate, "data.json").isFile()) {
                return candidate;
            }
        }
        throw new IOException("stubs/standin/data.json not found from " + System.getProperty("user.dir")
                + "; set -D" + DIR_PROPERTY + "=<path to stubs/standin>");
    }

    // ---- HTTP plumbing ----

    /** Thrown by an endpoint to answer {"success":false,"errNo":"[code]"}. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    /** A file part of a multipart request. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: query, form and multipart text fields merged into params. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> uploads = new HashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter, or null when absent (Retrofit leaves out null values). */
        String get(String name) {
            return params.get(name);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("media/") && "GET".equals(ex.getRequestMethod())) {
                serveMedia(ex, path.substring("media/".length()));
                return;
            }
            if (path.startsWith("avatar/") && "GET".equals(ex.getRequestMethod())) {
                serveAvatar(ex, path.substring("avatar/".length()));
                return;
            }
            Endpoints.Endpoint endpoint = endpoints.find(path);
            if (endpoint == null) {
                sendText(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
                return;
            }
            Request request = new Request(ex.getRequestMethod(), path);
            if (!endpoint.method.equals(request.method)) {
                sendJson(ex, 405, refusal(1010)); // ErrorCode.ERROR_REQUEST_METHOD_ERROR
                return;
            }
            parseQuery(ex.getRequestURI().getRawQuery(), request.params);
            readBody(ex, request);
            JsonObject reply;
            synchronized (accounts) {
                try {
                    reply = endpoint.handler.answer(request);
                } catch (Refusal r) {
                    reply = refusal(r.code);
                }
            }
            sendJson(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, refusal(1008)); // ErrorCode.ERROR_PB_REMOTE_SERVER_ERROR
        } finally {
            ex.close();
        }
    }

    static JsonObject refusal(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errNo", "[" + code + "]");
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        sendText(ex, status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void sendText(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        File file = new File(new File(dir, "media"), name);
        if (name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            sendText(ex, 404, "text/plain; charset=utf-8", "not found: media/" + name);
            return;
        }
        send(ex, 200, mediaType(name), Files.readAllBytes(file.toPath()));
    }

    private void serveAvatar(HttpExchange ex, String userId) throws IOException {
        Upload avatar;
        synchronized (accounts) {
            Accounts.User user = accounts.byId(userId);
            avatar = user == null ? null : user.avatar;
        }
        if (avatar == null) {
            sendText(ex, 404, "text/plain; charset=utf-8", "no avatar: " + userId);
            return;
        }
        String type = avatar.contentType;
        if (type == null || type.endsWith("/*")) {
            type = mediaType(avatar.fileName == null ? "" : avatar.fileName);
        }
        send(ex, 200, type, avatar.bytes);
    }

    private static String mediaType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(key, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readBody(HttpExchange ex, Request request) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (lower.startsWith("multipart/")) {
            parseMultipart(body, boundaryOf(type), request);
        }
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /** Splits a multipart body: text parts go to params, parts with a file name to uploads. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[end - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                addPart(headers, content, request);
            }
            pos = next;
        }
    }

    private static void addPart(String headers, byte[] content, Request request) {
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = dispositionValue(value, "name");
                fileName = dispositionValue(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            request.uploads.put(name, new Upload(fileName, type, content));
        } else {
            request.params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String dispositionValue(String disposition, String key) {
        for (String piece : disposition.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Logs one line to stdout with the server's prefix (used for the SMS codes). */
    static void log(String line) {
        System.out.println("[standin] " + line);
    }

    /** Ordered map helper for the kept records. */
    static Map<String, String> record(String... keyValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
