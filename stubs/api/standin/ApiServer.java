/*
 * Stand-in for the servers the app and the bundled SDKs call, which can't be had: the REST server
 * behind ApiClient (http://www.service.example/app/) and, routed by the Host header, the other hosts.
 * The JDK's HttpServer on a loopback port, reached through the JVM's standard proxy settings
 * (http.proxyHost / http.proxyPort), so requests arrive with their own host and path. Its store is
 * in memory, loaded from seed.json beside this file; each endpoint group registers its routes here.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    /** The REST server's host and base path, as ApiClient names them. */
    public static final String APP = "www.service.example/app/";

    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private JsonObject store;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        reset();
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    /** Points the JVM's HTTP proxy settings at this server, so every http:// request reaches it. */
    public ApiServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the store from the seed file and registers the endpoint groups' routes afresh. */
    public synchronized void reset() throws IOException {
        try (Reader reader = new InputStreamReader(
                ApiServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            store = new JsonParser().parse(reader).getAsJsonObject();
        }
        routes.clear();
        AccountApi.register(this);
        RecorderApi.register(this);
        ChipApi.register(this);
        LiveApi.register(this);
        TeachingPlanApi.register(this);
        ScoreApi.register(this);
    }

    public synchronized JsonObject store() {
        return store;
    }

    /** A list of the store, by name. */
    public JsonArray table(String name) {
        return store().getAsJsonArray(name);
    }

    /** The merchant of the store whose field (merchantId or managerId) is that id, or null. */
    public JsonObject merchant(String field, Integer id) {
        for (JsonElement row : table("merchants")) {
            JsonObject merchant = row.getAsJsonObject().getAsJsonObject("merchant");
            if (id != null && merchant.get(field).getAsInt() == id) {
                return merchant;
            }
        }
        return null;
    }

    /** Routes a host and path, for example {@code APP + "login/home"}. */
    public void route(String hostAndPath, Handler handler) {
        routes.put(hostAndPath, handler);
    }

    /**
     * Keeps a picture the stand-in received in the store's "images" (base64) under the path it
     * hands back, and serves it under that path on each host and path prefix given, for example
     * {@code "image.example/ttxy"}.
     */
    public void keepPicture(String path, byte[] data, String... prefixes) {
        store().getAsJsonObject("images").addProperty(path, Base64.getEncoder().encodeToString(data));
        for (String prefix : prefixes) {
            servePicture(prefix, path);
        }
    }

    /** Serves the store's "images" entry for the path on the host and prefix; 404 once it holds none. */
    public void servePicture(String prefix, String path) {
        route(prefix + path, request -> {
            JsonElement picture = store().getAsJsonObject("images").get(path);
            return picture == null ? new Reply(404, "text/plain", ("no picture " + path).getBytes(StandardCharsets.UTF_8))
                    : new Reply(200, path.endsWith(".gif") ? "image/gif" : path.endsWith(".png") ? "image/png" : "image/jpeg",
                    Base64.getDecoder().decode(picture.getAsString()));
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.host + request.path);
            if (handler == null) {
                reply = new Reply(404, "text/plain", ("no route " + request.host + request.path).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (this) {
                    reply = handler.handle(request);
                }
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** A bare JSON value. */
    public static Reply json(Object value) {
        String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The envelope {respCode "0", respDesc, result}. */
    public static Reply ok(JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("respCode", "0");
        envelope.addProperty("respDesc", "成功");
        envelope.add("result", result);
        return json(envelope);
    }

    /** The envelope of a refused request. */
    public static Reply fail(String code, String desc) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("respCode", code);
        envelope.addProperty("respDesc", desc);
        return json(envelope);
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One part of a multipart body. */
    public static final class Part {
        public final String fileName;
        public final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String contentType;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String name = uri.getHost() != null ? uri.getHost() : hostHeader;
            host = name == null ? "" : name.replaceFirst(":\\d+$", "");
            path = uri.getPath();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = readAll(exchange.getRequestBody());
            parseForm(uri.getRawQuery());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return query.get(name);
        }

        /** The parameter as an Integer, or null when it is absent or empty. */
        public Integer intParam(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : Integer.valueOf(value.trim());
        }

        public JsonElement jsonBody() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        }

        /** The parts of a multipart/form-data body, by name. */
        public Map<String, Part> parts() {
            Map<String, Part> parts = new LinkedHashMap<>();
            int b = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (b < 0) {
                return parts;
            }
            byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim())
                    .getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headersStart = start + boundary.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, boundary, headersStart);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String partName = attribute(headers, "name");
                if (partName != null) {
                    parts.put(partName, new Part(attribute(headers, "filename"), data));
                }
                start = next;
            }
            return parts;
        }

        private static String attribute(String headers, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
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
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
