// Stands in for the app's HTTP API server: serves every api_*_url path of res/values/api.xml on
// 127.0.0.1 from the seed data of stubs/server/seed.json, kept in memory (see ApiData).
package com.drarovik.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {
    public static final int DEFAULT_PORT = 18088;
    /** Robolectric loads this class once per sandbox: the JVM-wide state lives in a System property and an interned lock. */
    private static final String STARTED = "com.drarovik.stub.ApiServer.port";
    private static final String LOCK = "com.drarovik.stub.ApiServer.lock";

    private final ApiData data;

    private ApiServer(ApiData data) {
        this.data = data;
    }

    /** Starts the server on the default port unless this JVM started it already; one started by hand there is used as it is. */
    public static void startOnce() {
        synchronized (LOCK) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            try {
                start(DEFAULT_PORT);
            } catch (BindException e) {
                System.err.println("ApiServer: port " + DEFAULT_PORT + " is taken; using the server there");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(STARTED, String.valueOf(DEFAULT_PORT));
        }
    }

    /** Brings the running server's data back to the seed. */
    public static void reset() {
        post("__reset");
    }

    /** The notes the running server keeps, as its JSON answer. */
    public static String notes() {
        return post("__notes");
    }

    private static String post(String path) {
        try {
            URL url = new URL("http://127.0.0.1:" + System.getProperty(STARTED, String.valueOf(DEFAULT_PORT)) + "/" + path);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().close();
            int code = c.getResponseCode();
            String body = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
            if (code != 200) {
                throw new IllegalStateException(path + " answered " + code);
            }
            return body;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server on args[0] (default 18088) and blocks. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("ApiServer listening on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private static void start(int port) throws IOException {
        File seed = new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server/seed.json");
        JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        final ApiServer server = new ApiServer(new ApiData(json.getAsJsonObject(), "http://127.0.0.1:" + port + "/"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file = null;
            if (path.startsWith("/video/")) {
                file = data.video(path.substring("/video/".length()));
                type = "video/mp4";
            } else if (path.startsWith("/pic/")) {
                file = data.picture(path.substring("/pic/".length()));
                type = "image/jpeg";
            }
            if (path.startsWith("/video/") || path.startsWith("/pic/")) {
                out = file != null ? file : new byte[0];
                code = file != null ? 200 : 404;
            } else {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                params.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                JsonElement answer = data.call(path.substring(1), params);
                if (answer == null) {
                    code = 404;
                    answer = ApiData.fail("not found: " + path);
                }
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            out = ApiData.fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** application/x-www-form-urlencoded, keeping every key, "" included. */
    static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String part : s.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int i = part.indexOf('=');
            String key = i < 0 ? part : part.substring(0, i);
            String value = i < 0 ? "" : part.substring(i + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }
}
