// Stand-in for the app's backend (the host RetrofitClient and NetworkApi call). Not the real service:
// an in-memory store seeded from stubs/server/seed.json, served on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Settings: system property chat.port (default 8765) for main(); chat.seed for the seed file
 * (default stubs/server/seed.json, else seed.json on the class path).
 * Every API call is a POST to /&lt;method name&gt; answering {"Status","Message","Values"}; an unknown
 * HEIHEI-TOKEN gets HTTP 888. GET /files/.. serves uploads, GET /img/.. draws a placeholder picture,
 * /v3/text/check and /v3/image/check answer the content checks, other GET paths are plain pages.
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static HttpServer server;
    static Store store;

    public static synchronized void start(int port) throws IOException {
        stop();
        store = new Store(loadSeed(), "http://127.0.0.1:" + port + "/");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The live store, for tests (e.g. to mark an order paid or read a sent SMS code). */
    public static Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("chat.port", args.length > 0 ? args[0] : "8765"));
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    private static JsonObject loadSeed() throws IOException {
        File f = new File(System.getProperty("chat.seed", "stubs/server/seed.json"));
        String text;
        if (f.isFile()) {
            text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } else {
            InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
            if (in == null) {
                throw new IOException("seed file not found: " + f.getAbsolutePath());
            }
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A failed call: answered as an envelope with this Status and Message. */
    static class Fail extends RuntimeException {
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }

        Fail(String message) {
            this("400", message);
        }
    }

    /** One uploaded file of a multipart request. */
    static class Upload {
        String field, filename, type;
        byte[] data;
    }

    /** One API request as the handlers see it. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        String uid;
        JsonObject me;
        String ifModifiedSince;
        String lastModified;
        String pathArg;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        String need(String key) {
            String v = get(key).trim();
            if (v.isEmpty()) {
                throw new Fail("缺少参数 " + key);
            }
            return v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Lists that send If-Modified-Since: 304 when nothing changed since, else the new stamp. */
        void cached(String listKey) {
            String stamp = store.stamp(listKey);
            if (stamp.equals(ifModifiedSince)) {
                throw new Fail("304", "没有更新");
            }
            lastModified = stamp;
        }
    }

    interface Handler {
        Object call(Req r);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] seg = path.substring(1).split("/");
            String name = seg[0];
            if (name.equals("v3") && seg.length > 1) {
                Req r = parse(ex);
                sendJson(ex, 200, store.contentCheck(seg[1], r), null);
            } else if (name.equals("files") && seg.length > 1) {
                byte[] data = store.files.get(seg[1]);
                send(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data, null);
            } else if (name.equals("img")) {
                send(ex, 200, "image/png", picture(path), null);
            } else if (!ex.getRequestMethod().equals("POST") || !Endpoints.TABLE.containsKey(name)) {
                String page = "<html><head><meta charset='utf-8'><title>" + name + "</title></head><body><h1>"
                        + name + "</h1><p>" + path + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
            } else {
                api(ex, name, seg.length > 1 ? seg[1] : null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope("500", String.valueOf(e.getMessage()), null), null);
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String name, String pathArg) throws IOException {
        Req r = parse(ex);
        r.pathArg = pathArg;
        r.ifModifiedSince = ex.getRequestHeaders().getFirst("If-Modified-Since");
        JsonObject answer;
        synchronized (store) {
            if (!Endpoints.PUBLIC.contains(name)) {
                String token = ex.getRequestHeaders().getFirst("HEIHEI-TOKEN");
                r.uid = token == null ? null : store.sessions.get(token);
                if (r.uid == null) {
                    sendJson(ex, 888, envelope("888", "登录已过期，请重新登录", null), null);
                    return;
                }
                r.me = store.users.get(r.uid);
            }
            try {
                Object values = Endpoints.TABLE.get(name).call(r);
                answer = envelope("200", "成功", GSON.toJsonTree(values));
            } catch (Fail f) {
                answer = envelope(f.status, f.getMessage(), null);
            }
        }
        sendJson(ex, 200, answer, r.lastModified);
    }

    static JsonObject envelope(String status, String message, JsonElement values) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        o.add("Values", values);
        return o;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, r.p);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return r;
        }
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String text, Map<String, String> out) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String field = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename == null) {
                r.p.put(field, new String(data, StandardCharsets.UTF_8));
            } else {
                Upload u = new Upload();
                u.field = field;
                u.filename = filename;
                u.data = data;
                int ct = head.toLowerCase(Locale.ROOT).indexOf("content-type:");
                u.type = ct < 0 ? "" : head.substring(ct + 13).split("\r\n")[0].trim();
                r.files.add(u);
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(path.hashCode() & 0xffffff);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject o, String lastModified) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), lastModified);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data, String lastModified) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (lastModified != null) {
            ex.getResponseHeaders().set("Last-Modified", lastModified);
        }
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }
}
