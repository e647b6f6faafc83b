/*
 * Stand-in for the app's HTTP server, which cannot be had: the API under /api/ (every endpoint of
 * the app's request classes, and the update check /api/app/version/upgrade), the notify server's
 * push registration under /push/, the push SDK's device register /2/push/register, and the audio,
 * APK and image files that its data names (under /media/, /apk/, /img/, with Range support).
 * Its data is the JSON file named by -Dfm.stub.data (default stubs/standin/api-data.json).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {

    /** The secret the app's PushManager.signParams appends before hashing. */
    private static final String PUSH_SECRET = "YOUR_SIGN_SECRET";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final ApiStore store;

    private ApiServer(HttpServer server, ExecutorService executor, ApiStore store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
    }

    /** Binds 127.0.0.1:port (0 = any free port) and serves until stop(). */
    public static ApiServer start(int port) {
        try {
            String path = System.getProperty("fm.stub.data", "stubs/standin/api-data.json");
            Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
            JsonObject data;
            try {
                data = JsonParser.parseReader(reader).getAsJsonObject();
            } finally {
                reader.close();
            }
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "api-standin");
                    t.setDaemon(true);
                    return t;
                }
            });
            ApiServer api = new ApiServer(server, executor, new ApiStore(data));
            api.store.base = api.baseUrl();
            server.createContext("/", api);
            server.setExecutor(executor);
            server.start();
            return api;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in API server cannot start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Whether the upgrade record is a forced update (initially the data's is_force). */
    public void setForceUpdate(boolean force) {
        synchronized (store) {
            store.forceUpdate = force;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in at " + api.baseUrl());
        Thread.sleep(Long.MAX_VALUE);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if (store.files.containsKey(path.substring(1))) {
                serveFile(exchange, path.substring(1));
            } else if (path.equals("/2/push/register") && "POST".equals(exchange.getRequestMethod())) {
                sendJson(exchange, 200, store.gdid(multipart(exchange)));
            } else if (path.startsWith("/push/")) {
                sendJson(exchange, 200, push(exchange, path.substring(6), params));
            } else if (path.startsWith("/api/")) {
                api(exchange, path.substring(5), params);
            } else {
                sendJson(exchange, 404, ApiStore.error(404, "no such path " + path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, ApiStore.error(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String route, Map<String, String> params) throws IOException {
        boolean post = route.equals("v1/album/category_replace") || route.equals("v1/like/add")
                || route.equals("v1/like/delete") || route.equals("v1/user/feedback");
        boolean get = route.equals("v1/authorization/access_token") || route.equals("v2/discovery/content_list")
                || route.equals("v1/album/category_list") || route.equals("v2/album/category_album_list")
                || route.equals("v1/album/program_list") || route.equals("v1/discovery/radio_list")
                || route.equals("v1/radio/category_program_list") || route.equals("v1/album/hot_list")
                || route.equals("v2/like/get") || route.equals("v2/search/podcast")
                || route.equals("app/version/upgrade");
        if (!post && !get) {
            sendJson(exchange, 404, ApiStore.error(404, "no such endpoint " + route));
            return;
        }
        if (!exchange.getRequestMethod().equals(post ? "POST" : "GET")) {
            sendJson(exchange, 405, ApiStore.error(405, route + " takes " + (post ? "POST" : "GET")));
            return;
        }
        if (post) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        }
        JsonObject answer;
        try {
            if (route.equals("v1/authorization/access_token")) {
                answer = store.authorize(params);
            } else {
                // Every other endpoint needs the token issued above, with the fmid issued with it.
                String token = exchange.getRequestHeaders().getFirst("token");
                ApiStore.Device d = store.device(token, exchange.getRequestHeaders().getFirst("fmid"));
                if (d == null) {
                    answer = token == null || token.length() == 0
                            ? ApiStore.error(ApiStore.NO_TOKEN, "missing access token")
                            : ApiStore.error(ApiStore.BAD_TOKEN, "invalid access token");
                } else {
                    answer = endpoint(route, d, params);
                }
            }
        } catch (IllegalArgumentException e) {
            answer = ApiStore.error(ApiStore.BAD_PARAM, e.getMessage());
        }
        sendJson(exchange, 200, answer);
    }

    private JsonObject endpoint(String route, ApiStore.Device d, Map<String, String> params) {
        if (route.equals("v2/discovery/content_list")) {
            return store.discovery(d);
        } else if (route.equals("v1/album/category_list")) {
            return store.categoryList(d);
        } else if (route.equals("v1/album/category_replace")) {
            return store.categoryReplace(d, params);
        } else if (route.equals("v2/album/category_album_list")) {
            return store.categoryAlbums(d, params);
        } else if (route.equals("v1/album/program_list")) {
            return store.programList(d, params);
        } else if (route.equals("v1/discovery/radio_list")) {
            return store.radioList(d, params);
        } else if (route.equals("v1/radio/category_program_list")) {
            return store.categoryRadios(d, params);
        } else if (route.equals("v1/album/hot_list")) {
            return store.hotList(d, params);
        } else if (route.equals("v2/like/get")) {
            return store.likes(d);
        } else if (route.equals("v1/like/add") || route.equals("v1/like/delete")) {
            return store.like(d, params, route.endsWith("add"));
        } else if (route.equals("v2/search/podcast")) {
            return store.search(d, params);
        } else if (route.equals("v1/user/feedback")) {
            return store.feedback(params);
        }
        return store.upgrade(params);
    }

    /** tag/add2 and register/update, signed as PushManager.signParams does. */
    private JsonObject push(HttpExchange exchange, String route, Map<String, String> params) {
        if (!route.equals("tag/add2") && !route.equals("register/update")) {
            return ApiStore.error(404, "no such endpoint " + route);
        }
        List<String> names = new ArrayList<String>(params.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(name).append("=").append(params.get(name)).append("&");
        }
        String signature = exchange.getRequestHeaders().getFirst("signature");
        if (!md5(sb.append(PUSH_SECRET).toString()).equalsIgnoreCase(String.valueOf(signature))) {
            return ApiStore.error(ApiStore.BAD_SIGNATURE, "bad signature");
        }
        try {
            return store.pushRegister(params, route.equals("register/update"));
        } catch (IllegalArgumentException e) {
            return ApiStore.error(ApiStore.BAD_PARAM, e.getMessage());
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** name=value pairs of a query or form body, decoded; the first of repeated names wins. */
    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (raw == null || raw.length() == 0) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (name.length() > 0 && !params.containsKey(name)) {
                params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * The push SDK's form: parts split by the boundary of the Content-Type, each
     * "Content-Disposition: form-data; name=\"k\"\r\n\r\n<url-encoded value>\r\n"; no closing "--" needed.
     */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int name = part.indexOf("name=\"");
            int value = part.indexOf("\r\n\r\n");
            if (name < 0 || value < 0) {
                continue;
            }
            String v = part.substring(value + 4);
            if (v.endsWith("\r\n")) {
                v = v.substring(0, v.length() - 2);
            }
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), decode(v));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // error pages go out chunked, with no declared length, as a web server's usually do
        exchange.sendResponseHeaders(status, status >= 400 ? 0 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /**
     * Audio and APK files are bytes of a fixed size made from their path; "Range: bytes=N-" (or N-M)
     * gives 206 with Content-Range, the remaining length as Content-Length. Images are small PNGs.
     */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String kind = store.files.get(path);
        if (kind.equals("img")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(path.hashCode() & 0xffffff);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, (x + y) % 16 == 0 ? color.darker().getRGB() : color.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            png.writeTo(exchange.getResponseBody());
            return;
        }
        long size = kind.equals("apk") ? store.apkBytes : store.audioBytes;
        long from = 0;
        long to = size - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            String[] parts = range.substring(6).split("-", 2);
            try {
                from = Long.parseLong(parts[0].trim());
                if (parts[1].trim().length() > 0) {
                    to = Math.min(to, Long.parseLong(parts[1].trim()));
                }
            } catch (NumberFormatException e) {
                from = size;
            }
            if (from >= size || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type",
                kind.equals("apk") ? "application/vnd.android.package-archive" : "audio/mpeg");
        exchange.sendResponseHeaders(status, to - from + 1);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            return;
        }
        OutputStream out = exchange.getResponseBody();
        int seed = path.hashCode();
        byte[] buffer = new byte[8192];
        for (long pos = from; pos <= to; ) {
            int n = (int) Math.min(buffer.length, to - pos + 1);
            for (int i = 0; i < n; i++) {
                long p = pos + i;
                buffer[i] = (byte) (seed + p * 31 + (p >>> 8) * 7);
            }
            out.write(buffer, 0, n);
            pos += n;
        }
    }
}
