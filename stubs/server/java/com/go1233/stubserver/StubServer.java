// Stand-in backend for the app's server (shop-api host): the core. Routes each request to the
// handler registered for its path, wraps the answer in the app's status/data envelope, and serves
// placeholder images (/img/<name>.png) and the web pages in <data>/wap/.
package com.go1233.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {

    /** Answers one path; the returned value (JsonElement or any Gson-serializable object) becomes "data". */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to answer {"status":{"succeed":0,"error_code":code,"error_desc":desc}}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** A handler's answer sent as the whole body: envelopes with fields beside "data" ("paginated"), or the forum's own. */
    public static class Raw {
        final JsonObject body;

        public Raw(JsonObject body) {
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer http;
    private String base;

    private StubServer(Store store) {
        this.store = store;
    }

    /** Registers a handler under the path exactly as a Biz writes it, e.g. "ECMobile/?url=/cart/number". */
    public void on(String path, Handler h) {
        routes.put(path, h);
    }

    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer(new Store(new File(System.getProperty("stub.data", "stubs/server/data"))));
        HomeApi.register(s);
        UserApi.register(s);
        CartApi.register(s);
        CommunityApi.register(s);
        KnowApi.register(s);
        OrderApi.register(s);
        AddressApi.register(s);
        MessageApi.register(s);
        MallApi.register(s);
        SearchApi.register(s);
        RedApi.register(s);
        VideoApi.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.base = "http://127.0.0.1:" + s.getPort() + "/";
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:<port>/, which replaces "{base}" in every answer. */
    public String base() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("READY " + s.getPort());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path.substring(4)));
                return;
            }
            if (path.startsWith("wap/")) {
                File f = new File(store.dir, path);
                if (!f.isFile()) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                String page = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                send(ex, 200, "text/html; charset=utf-8", page.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(this, ex);
            String key = path + (r.query.containsKey("url") ? "?url=" + r.query.get("url") : "");
            Handler h = routes.get(key);
            JsonObject env = new JsonObject();
            JsonObject status = new JsonObject();
            env.add("status", status);
            synchronized (store) {
                try {
                    if (h == null)
                        throw new Fail(404, "未知接口: " + key);
                    Object data = h.handle(r);
                    status.addProperty("succeed", 1);
                    if (data instanceof Raw)
                        env = ((Raw) data).body;
                    else
                        env.add("data", GSON.toJsonTree(data));
                } catch (Fail f) {
                    System.out.println("[stub] " + key + " -> error " + f.code + " " + f.getMessage());
                    status.addProperty("succeed", 0);
                    status.addProperty("error_code", f.code);
                    status.addProperty("error_desc", f.getMessage());
                }
            }
            String body = GSON.toJson(env).replace("{base}", base);
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the client went away (e.g. an image load given up): nothing to answer
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 solid PNG whose colour follows from the name. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
            for (int y = 0; y < 64; y++)
                for (int x = 0; x < 64; x++)
                    img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }
}
