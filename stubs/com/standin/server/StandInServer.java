// Stand-in for the app's own server: the tg_api/ backend that com.melraRen.RetrofitService calls.
// An HTTP server on 127.0.0.1 that keeps its state in memory and answers in the BaseResp envelope.
package com.standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Start: {@code StandInServer server = new StandInServer(); RetrofitHelper.baseUrl = server.baseUrl();}
 * (before the first request builds RetrofitHelper's singleton).
 * Each endpoint is one {@link Endpoint} registered with {@link #on} under its path below tg_api/;
 * the endpoints of one job live in one class (LoginEndpoints...). An endpoint returns the reply's
 * bizResp, or a {@link Special}, or throws a {@link Failure}. All calls run one at a time on this
 * object's lock, so endpoints use the state below without further locking.
 */
public class StandInServer {

    public interface Endpoint {
        Object handle(Call call);
    }

    /** An error reply: a gateway error sets the envelope's code, a business error its bizCode. */
    public static class Failure extends RuntimeException {
        final boolean gateway;
        final String code;

        private Failure(boolean gateway, String code, String msg) {
            super(msg);
            this.gateway = gateway;
            this.code = code;
        }

        public static Failure gateway(String code, String msg) {
            return new Failure(true, code, msg);
        }

        public static Failure biz(String code, String msg) {
            return new Failure(false, code, msg);
        }
    }

    /** A reply the client hands to onSpecialError: bizCode 202, msg in bizMsg, data in bizResp. */
    public static class Special {
        final String msg;
        final Object data;

        public Special(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public static class User {
        public final int id;
        public String phone;
        public String nickname;
        public int shell;
        /** The day (yyyy-MM-dd) of the last daily sign-in. */
        public String signedInOn;
        public String deviceToken;
        public boolean newCustomerRewarded;

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    /**
     * A user's session title (chat, sim_int...) or media translation (type "video" or "audio",
     * mediaType 2 or 3), as the history and home lists show them.
     */
    public static class Session {
        public final User user;
        public final String sessionId;
        public final String type;
        public String title;
        public Instant createdAt = Instant.now();
        public Instant updatedAt = createdAt;
        public boolean ended;
        public int mediaType;
        public int provider;
        public boolean waitSee;

        Session(User user, String sessionId, String type, String title) {
            this.user = user;
            this.sessionId = sessionId;
            this.type = type;
            this.title = title;
        }
    }

    /** A product that pay_app sells: its price, its shells and the bonus shells on top. */
    public static class Product {
        public final String name;
        public final String chineseName;
        public final double amount;
        public final int shell;
        public final int originShell;
        public final int gift;

        public Product(String name, String chineseName, double amount, int shell, int originShell, int gift) {
            this.name = name;
            this.chineseName = chineseName;
            this.amount = amount;
            this.shell = shell;
            this.originShell = originShell;
            this.gift = gift;
        }
    }

    /** A WeChat Pay order that pay_app opened; paidAt is set once the payment is recorded. */
    public static class Order {
        public final int id;
        public final User user;
        public final Product product;
        public final String prepayId;
        public final Instant createdAt = Instant.now();
        public Instant paidAt;

        Order(int id, User user, Product product, String prepayId) {
            this.id = id;
            this.user = user;
            this.product = product;
            this.prepayId = prepayId;
        }
    }

    /** Shells that a job (chat, video, sim_int...) spent, as consumption_list lists them. */
    public static class Consumption {
        public final int id;
        public final User user;
        public final String chatType;
        public final String chatId;
        public final int shell;
        public final String random = UUID.randomUUID().toString();
        public final Instant createdAt = Instant.now();

        Consumption(int id, User user, String chatType, String chatId, int shell) {
            this.id = id;
            this.user = user;
            this.chatType = chatType;
            this.chatId = chatId;
            this.shell = shell;
        }
    }

    /** A redemption code: its shells, its last valid day, and who redeemed it. */
    public static class RedemptionCode {
        public final int shell;
        public final LocalDate lastDay;
        public User usedBy;

        RedemptionCode(int shell, LocalDate lastDay) {
            this.shell = shell;
            this.lastDay = lastDay;
        }
    }

    /** One request: its query, JSON body and the user its Authorization header names. */
    public class Call {
        final Map<String, String> query = new HashMap<>();
        final Map<String, List<String>> queries = new HashMap<>();
        final JsonObject body;
        final String token;

        Call(HttpExchange exchange) throws IOException {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    queries.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), name -> new ArrayList<>())
                            .add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            JsonElement json = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            body = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        }

        public String query(String name) {
            return query.get(name);
        }

        /** Every value of a query parameter that repeats (type_list=a&type_list=b). */
        public List<String> queries(String name) {
            return queries.getOrDefault(name, new ArrayList<>());
        }

        public String body(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        /** The caller's user, or null when no known token came. */
        public User userOrNull() {
            return token == null ? null : tokens.get(token);
        }

        public User user() {
            User user = userOrNull();
            if (user == null) throw Failure.gateway("401", "not logged in");
            return user;
        }
    }

    // ---- state, in memory ----
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    /** The verification code last sent to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    /** The latest release per channel, as check_version answers it (code, info, url, mandatory). */
    public final Map<String, Map<String, Object>> releases = new HashMap<>();
    public final Map<String, String> pages = new HashMap<>();
    /** The object store that signed upload addresses point at: object path to its bytes. */
    public final Map<String, byte[]> objects = new HashMap<>();
    public final List<Session> sessions = new ArrayList<>();
    public final List<Product> products = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Consumption> consumptions = new ArrayList<>();
    public final Map<String, RedemptionCode> redemptionCodes = new HashMap<>();

    private int lastUserId;
    private int lastSessionId;
    private int lastOrderId;
    private int lastConsumptionId;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer http;

    public StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/tg_api/", this::api);
        http.createContext("/pages/", this::page);
        http.createContext("/oss/", this::oss);
        http.createContext("/public/ytdlp/yt-dlp", this::ytdlp);
        LoginEndpoints.register(this);
        MainEndpoints.register(this);
        HomeEndpoints.register(this);
        WalletEndpoints.register(this);
        MediaEndpoints.register(this);
        ChatEndpoints.register(this, MessageEndpoints.register(this));
        SimultEndpoints.register(this);
        http.start();
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint registered under path, for one that adds to it. */
    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /** The object store's address; an object's address is this, "/" and its path. */
    public String ossUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/oss";
    }

    /** The address InitYoutubeDLTask downloads yt-dlp from: the system's yt-dlp. */
    public String ytdlpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/public/ytdlp/yt-dlp";
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/tg_api/";
    }

    public String pageUrl(String name) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/pages/" + name;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void putPage(String name, String html) {
        pages.put(name, html);
    }

    public synchronized void putRelease(String channel, int code, String info, String url, boolean mandatory) {
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("code", code);
        release.put("info", info);
        release.put("url", url);
        release.put("mandatory", mandatory);
        releases.put(channel, release);
    }

    /** A new session of the user, kept in sessions; its id is a number, as media ids are. */
    public synchronized Session addSession(User user, String type, String title) {
        Session session = new Session(user, String.valueOf(++lastSessionId), type, title);
        sessions.add(session);
        return session;
    }

    /** A code that redemption_code_recharge takes once, until its last day, for the shells. */
    public synchronized void putRedemptionCode(String code, int shell, LocalDate lastDay) {
        redemptionCodes.put(code, new RedemptionCode(shell, lastDay));
    }

    /** Shells a job spent: lowers the balance and shows in consumption_list. */
    public synchronized Consumption consume(User user, String chatType, String chatId, int shell) {
        Consumption consumption = new Consumption(++lastConsumptionId, user, chatType, chatId, shell);
        consumptions.add(consumption);
        user.shell -= shell;
        return consumption;
    }

    /**
     * Records the payment of an order, as WeChat Pay's notice of payment would: once, it adds the
     * product's shells and bonus to the balance. Nothing in the app or the start calls it.
     */
    public synchronized void payOrder(String prepayId) {
        for (Order order : orders) {
            if (order.prepayId.equals(prepayId) && order.paidAt == null) {
                order.paidAt = Instant.now();
                order.user.shell += order.product.shell + order.product.gift;
            }
        }
    }

    Order newOrder(User user, Product product) {
        Order order = new Order(++lastOrderId, user, product, UUID.randomUUID().toString().replace("-", ""));
        orders.add(order);
        return order;
    }

    /** A new account (phone may be null), kept in users. */
    User newUser(String phone) {
        User user = new User(++lastUserId, phone);
        users.put(user.id, user);
        return user;
    }

    /** A fresh access token that names the user from now on. */
    String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    private void api(HttpExchange exchange) throws IOException {
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath().substring("/tg_api/".length()));
        if (endpoint == null) {
            send(exchange, 404, "text/plain", "no such endpoint");
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", "200");
        envelope.put("msg", "ok");
        envelope.put("bizCode", "200");
        envelope.put("bizMsg", "ok");
        try {
            Object result;
            synchronized (this) {
                result = endpoint.handle(new Call(exchange));
            }
            if (result instanceof Special) {
                envelope.put("bizCode", "202");
                envelope.put("bizMsg", ((Special) result).msg);
                envelope.put("bizResp", ((Special) result).data);
            } else {
                envelope.put("bizResp", result);
            }
        } catch (Failure failure) {
            envelope.put(failure.gateway ? "code" : "bizCode", failure.code);
            envelope.put(failure.gateway ? "msg" : "bizMsg", failure.getMessage());
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
            return;
        }
        send(exchange, 200, "application/json;charset=utf-8", gson.toJson(envelope));
    }

    /** PUT stores the body under the path below /oss/, GET returns it. */
    private void oss(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/oss/".length());
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] data = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                objects.put(path, data);
            }
            send(exchange, 200, "text/plain", "");
            return;
        }
        byte[] data;
        synchronized (this) {
            data = objects.get(path);
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "no such object");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private void ytdlp(HttpExchange exchange) throws IOException {
        byte[] data = Files.readAllBytes(Paths.get("/usr/bin/yt-dlp"));
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private void page(HttpExchange exchange) throws IOException {
        String html;
        synchronized (this) {
            html = pages.get(exchange.getRequestURI().getPath().substring("/pages/".length()));
        }
        if (html == null) {
            send(exchange, 404, "text/plain", "no such page");
        } else {
            send(exchange, 200, "text/html;charset=utf-8", html);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
