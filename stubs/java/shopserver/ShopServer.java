/*
 * Stand-in for the app's shop server, for tests and local runs. The real server cannot be had, so
 * this small replacement answers every call of the app's API (ApiHttpEnum paths under "/api") with
 * the same envelope {"code","message","result"}, computing each answer from its in-memory state
 * and the catalogue resource /shopserver/catalogue.json. It binds 127.0.0.1 only, and serves
 * uploaded files, generated catalogue images and the announced update package under /files/.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ShopServer {

    /** One API call: reads the request and returns the result object (null for an empty one). */
    interface Api {
        JsonElement call(Req r);
    }

    final Catalogue cat = new Catalogue();
    final Store store = new Store();
    final Random random = new Random();
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, Function<Req, String>> pages = new HashMap<>();
    private HttpServer http;

    private ShopServer() {
        cat.seed(store);
        AccountApi.register(this);
        SystemApi.register(this);
        GoodsApi.register(this);
        PromoApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        WalletApi.register(this);
        DiscoverApi.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static ShopServer start(int port) {
        ShopServer s = new ShopServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for that mobile (the SMS gateway is outside), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return store.smsCodes.get(mobile);
    }

    /** The shop's staff ships a paid order (status 1 to 2), as the back office would. */
    public synchronized void shipOrder(int orderId) {
        OrderApi.ship(this, orderId);
    }

    /**
     * The shop's staff answers a return: agreeing moves a new request on (a refund-only request is
     * refunded at once, others wait for the goods) and refunds returned goods; refusing ends it.
     */
    public synchronized void reviewReturn(int returnId, boolean agree, String refuseReason) {
        OrderApi.review(this, returnId, agree, refuseReason);
    }

    /** The shop's staff makes a user an agent (type 1 or 3, or 4 promoter), with the QR code of its invitation. */
    public synchronized void makeAgent(int userId, int type) {
        WalletApi.makeAgent(this, store.users.get(userId), type);
    }

    /**
     * A user's store signs up under an agent (by the agent's QR code, outside the app), as the
     * back office records it: the store becomes one of the agent's store members.
     */
    public synchronized void joinStore(int userId, int agentId, String shopName) {
        Store.User u = store.users.get(userId);
        u.agentId = agentId;
        u.shopName = shopName;
        u.joinedAt = System.currentTimeMillis();
    }

    /**
     * The back office answers a live application: agreeing lets the user go live (status 2),
     * refusing makes it status 3.
     */
    public synchronized void reviewLive(int userId, boolean agree) {
        store.users.get(userId).liveStatus = agree ? 2 : 3;
    }

    /** The back office's switch for short videos and lives (what checkLive answers as isOpen). */
    public synchronized void setLiveOpen(boolean open) {
        cat.section("live").addProperty("isOpen", open ? 1 : 0);
    }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop stand-in server running at " + s.baseUrl());
    }

    void route(String path, Api api) {
        routes.put("/api" + path, api);
    }

    void page(String path, Function<Req, String> page) {
        pages.put("/api" + path, page);
    }

    /** The absolute URL of a catalogue or uploaded file; a URL stays as it is. */
    String img(String name) {
        return name == null || name.contains("://") ? name : baseUrl() + "/files/" + name;
    }

    void message(Store.User u, int type, String title, String content, String memo, String image) {
        Store.Msg m = new Store.Msg();
        m.type = type;
        m.title = title;
        m.content = content;
        m.memo = memo;
        m.imageUrl = image;
        m.time = System.currentTimeMillis();
        u.messages.add(0, m);
    }

    /** Adds (or, when negative, takes) money from a user's balance and logs it. */
    void balance(Store.User u, BigDecimal delta, String source, String memo) {
        u.balance = u.balance.add(delta);
        u.balanceLog.add(0, entry(Json.yuan(delta.abs()), delta.signum() >= 0, source, memo));
    }

    void points(Store.User u, int delta, String source, String memo) {
        u.points += delta;
        u.pointLog.add(0, entry(String.valueOf(Math.abs(delta)), delta >= 0, source, memo));
    }

    private Store.Entry entry(String amount, boolean income, String source, String memo) {
        Store.Entry e = new Store.Entry();
        e.id = store.newId();
        e.amount = amount;
        e.income = income;
        e.source = source;
        e.memo = memo;
        e.time = System.currentTimeMillis();
        return e;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Req r = Req.parse(this, ex);
            if (pages.containsKey(path)) {
                String html;
                synchronized (this) {
                    html = pages.get(path).apply(r);
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                reply = call(routes.get(path), r);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(Api api, Req r) {
        try {
            if (api == null) {
                throw Req.fail("接口不存在");
            }
            JsonElement result = api.call(r);
            return Json.obj("code", 200, "message", r.message, "result", result == null ? new JsonObject() : result);
        } catch (Req.Fail f) {
            return Json.obj("code", f.code, "message", f.getMessage(), "result", new JsonObject());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Json.obj("code", 500, "message", "服务器错误", "result", new JsonObject());
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Store.Upload up;
        synchronized (this) {
            up = store.files.get(name);
        }
        if (up != null) {
            send(ex, 200, up.contentType, up.data);
        } else if (cat.images.contains(name)) {
            send(ex, 200, "image/png", png(name));
        } else if (name.equals(Json.str(cat.section("version"), "apk"))) {
            // The announced update: a placeholder package (an empty zip); installing it is the platform's part.
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            new ZipOutputStream(apk).close();
            send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A small solid-colour PNG whose colour follows from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
