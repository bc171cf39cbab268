package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The replacement of the shop's backend (its host can't be reached here), and the stand-in of
 * WeChat's web sign-in API: an HTTP server on 127.0.0.1 with the data in memory, seeded from
 * shop-seed.json. The app's API is under /v1, WeChat's under /sns, pictures under /images and
 * /files, upgrade packages under /download. /work/notes/server-api.md lists every path.
 *
 * Run on its own: java -cp target/test-classes:&lt;gson jar&gt; backend.ShopServer [port]
 * In a test: ShopServer server = ShopServer.start(0); then point meatclient.api.url at
 * server.apiUrl() and meatclient.wechat.url at server.baseUrl().
 */
public class ShopServer {
    static final int PAGE_SIZE = 10;
    static final int TOKEN_SECONDS = 7 * 24 * 3600;
    /* 订单状态（订单页面的显示）：1 待付款、2 待配送、3 交易完成、4 已取消、5 打包中、6 配送中 */
    static final int ORDER_UNPAID = 1, ORDER_TO_DELIVER = 2, ORDER_DONE = 3, ORDER_CANCELLED = 4, ORDER_PACKING = 5, ORDER_DELIVERING = 6;
    /* 订单列表另有两个只用来查询的代号（我的订单的标签页）：8 待收货 = 配送中，7 待评价 = 交易完成 */
    static final int QUERY_TO_RECEIVE = 8, QUERY_TO_REVIEW = 7;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Catalog catalog;
    private HttpServer http;
    private int sequence;

    private final Map<String, User> users = new LinkedHashMap<>();
    /* 手机号 → 最近一次发出的验证码 */
    private final Map<String, String> smsCodes = new HashMap<>();
    /* access_token → 用户 */
    private final Map<String, Session> sessions = new HashMap<>();
    /* 微信 access_token → openid */
    private final Map<String, String> wechatTokens = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    /* 订单 id → 下单用户 id */
    private final Map<String, String> orderOwners = new HashMap<>();
    /* 上传的文件：路径 → 内容 */
    private final Map<String, byte[]> files = new HashMap<>();
    /* 市场 id → 搜索词 → 次数；市场 id → 商品 id → 被查看的次数 */
    private final Map<String, Map<String, Integer>> searchTerms = new HashMap<>();
    private final Map<String, Map<String, Integer>> productHits = new HashMap<>();

    static class User {
        String id, mobile, clientId, nickname = "", imgUrl = "", wechatId, wechatName = "";
        final List<JsonObject> addresses = new ArrayList<>();
        final List<CartLine> cart = new ArrayList<>();
    }

    static class CartLine {
        String sellerId, skuId;
        int quantity;
    }

    static class Session {
        String userId;
        long expiresAt;
    }

    /* 以 HTTP 状态码回答的错误，如 401 未登录、404 没有这个对象 */
    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    ShopServer(Catalog catalog) {
        this.catalog = catalog;
    }

    /**
     * Starts a server on 127.0.0.1:port (0 = any free port), seeded from shop-seed.json on the class
     * path.
     */
    public static ShopServer start(int port) throws IOException {
        InputStream seed = ShopServer.class.getResourceAsStream("/shop-seed.json");
        if (seed == null) throw new IOException("shop-seed.json is not on the class path");
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(seed, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        ShopServer server = new ShopServer(new Catalog(data));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        server.catalog.base = server.baseUrl();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[shop-server] listening on " + server.baseUrl());
        System.out.println("[shop-server] app settings: -Dmeatclient.api.url=" + server.apiUrl()
                + " -Dmeatclient.wechat.url=" + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /* 如 http://127.0.0.1:8080，也是微信接口的地址 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /* 应用接口地址，如 http://127.0.0.1:8080/v1 */
    public String apiUrl() {
        return baseUrl() + "/v1";
    }

    public void stop() {
        http.stop(0);
    }

    /* 最近一次发给这个手机号的验证码（没有时为 null） */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /* 商家推进订单，如配送、完成 */
    public synchronized void setOrderStatus(String orderId, int status) {
        for (JsonObject order : orders) {
            if (order.get("_id").getAsString().equals(orderId)) {
                order.addProperty("status", status);
                return;
            }
        }
        throw new IllegalArgumentException("no order " + orderId);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", Images.png(path.substring(8, path.length() - 4)));
                return;
            }
            if (path.startsWith("/download/")) {
                send(exchange, 200, "application/vnd.android.package-archive", Images.apk(path.substring(10)));
                return;
            }
            JsonElement answer;
            synchronized (this) {
                if (path.startsWith("/files/") && files.containsKey(path)) {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path));
                    return;
                } else if (path.startsWith("/sns/")) {
                    answer = wechat(path, query);
                } else if (path.startsWith("/v1/")) {
                    String route = path.substring(3).replaceAll("/+$", "");
                    answer = api(method, route, query, body, exchange.getRequestHeaders().getFirst("Authorization"));
                } else {
                    throw new HttpError(404, "没有这个地址");
                }
            }
            if (answer.isJsonPrimitive()) {
                // 只有一个字符串的回答（银联交易流水号）以纯文本发出
                send(exchange, 200, "text/plain; charset=utf-8", answer.getAsString().getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, 200, answer);
            }
        } catch (HttpError e) {
            status = e.status;
            sendJson(exchange, e.status, fail(e.getMessage()));
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException | NullPointerException e) {
            status = 400;
            sendJson(exchange, 400, fail("请求有误：" + e));
        } finally {
            System.out.println("[shop-server] " + method + " " + exchange.getRequestURI() + " -> " + status);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                query.put(key, value);
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", "成功");
        answer.add("result", result == null ? JsonNull.INSTANCE : result);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }

    /* 路径与模式（* 为一段）相符时返回各 * 的值，否则 null */
    private static String[] match(String path, String pattern) {
        String[] parts = path.split("/"), want = pattern.split("/");
        if (parts.length != want.length) return null;
        List<String> captured = new ArrayList<>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("*")) captured.add(parts[i]);
            else if (!want[i].equals(parts[i])) return null;
        }
        return captured.toArray(new String[0]);
    }

    private static <T> List<T> page(List<T> all, String page) {
        int from = (Math.max(parseInt(page, 1), 1) - 1) * PAGE_SIZE;
        return all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size()));
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String text(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? null : object.get(key).getAsString();
    }

    private static JsonObject child(JsonObject object, String key) {
        return object == null || !object.has(key) || !object.get(key).isJsonObject() ? null : object.getAsJsonObject(key);
    }

    private String newId(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++sequence);
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    // ---------------------------------------------------------------- the app's API (/v1)

    private JsonElement api(String method, String path, Map<String, String> q, byte[] rawBody, String authorization) {
        String text = new String(rawBody, StandardCharsets.UTF_8).trim();
        // 上传的图片（POST /files）不是 JSON
        JsonElement body = text.isEmpty() || method.equals("GET") || path.equals("/files") ? JsonNull.INSTANCE : JsonParser.parseString(text);
        JsonObject json = body.isJsonObject() ? body.getAsJsonObject() : null;
        String[] m;
        // 登录、注册、验证码
        if (method.equals("POST") && path.equals("/users/auth/verify")) return verify(json);
        if (method.equals("POST") && path.equals("/users/auth/register")) return register(json);
        // 市场、商家、目录、库存、推荐、追溯（不需要登录）
        if (method.equals("GET") && path.equals("/users/markets")) return markets(q);
        if (method.equals("GET") && (m = match(path, "/users/markets/shops/*")) != null) return shop(m[0]);
        if (method.equals("GET") && path.equals("/catalog/categories")) return categories();
        if (method.equals("GET") && (m = match(path, "/catalog/categories/*/children")) != null) return subCategories(m[0]);
        if (method.equals("GET") && (m = match(path, "/catalog/products/*/detail")) != null) return productDetail(m[0]);
        if (method.equals("GET") && (m = match(path, "/stocks/search/market/*")) != null) return search(market(m[0]), q);
        if (method.equals("GET") && path.equals("/stocks/shop")) return shopStock(q);
        if (method.equals("GET") && path.equals("/stocks/traceability")) return traceability(q.get("productId"), q.get("profileId"));
        if (method.equals("GET") && (m = match(path, "/recommends/markets/*/tags")) != null) return tags(market(m[0]));
        if (method.equals("GET") && (m = match(path, "/recommends/markets/*/most-search")) != null) return mostSearched(market(m[0]), q);
        if (method.equals("GET") && (m = match(path, "/recommends/markets/*/home")) != null) return home(market(m[0]), q);
        if (method.equals("GET") && (m = match(path, "/recommends/markets/*/products/*")) != null) return offers(market(m[0]), m[1]);
        if (method.equals("GET") && (m = match(path, "/recommends/markets/*/relative-products/*")) != null) return related(market(m[0]), m[1]);
        if (method.equals("POST") && path.equals("/files")) return upload(q, rawBody);
        // 以下需要登录
        User user = user(authorization);
        if (path.equals("/users/profiles/me")) {
            if (method.equals("GET")) return ok(userInfo(user));
            if (method.equals("PUT")) return updateProfile(user, json);
        }
        if (method.equals("PUT") && path.equals("/users/profiles/me/avatar")) {
            user.imgUrl = body.isJsonPrimitive() ? body.getAsString() : text(json, "imgUrl");
            return ok(userInfo(user));
        }
        if (path.equals("/users/profiles/me/addresses")) {
            if (method.equals("GET")) return ok(array(user.addresses));
            if (method.equals("POST")) return saveAddress(user, null, json);
        }
        if (method.equals("GET") && path.equals("/users/profiles/me/addresses/default")) {
            return ok(array(user.addresses.isEmpty() ? new ArrayList<JsonObject>() : user.addresses.subList(0, 1)));
        }
        if ((m = match(path, "/users/profiles/me/addresses/*")) != null) {
            if (method.equals("PUT")) return saveAddress(user, address(user, m[0]), json);
            if (method.equals("DELETE")) {
                user.addresses.remove(address(user, m[0]));
                return ok(null);
            }
        }
        if (path.equals("/shopping/carts")) {
            if (method.equals("GET")) return ok(cart(user));
            if (method.equals("POST")) return addToCart(user, json);
            if (method.equals("PUT")) return updateCart(user, json);
            if (method.equals("DELETE")) return removeFromCart(user, json);
        }
        if (method.equals("POST") && path.equals("/shopping/orders/checkout")) return checkout(user, json);
        if (method.equals("POST") && path.equals("/shopping/orders/buy-now")) return buyNow(user, json);
        if (method.equals("GET") && path.equals("/shopping/orders")) return orderList(user, q);
        if (method.equals("POST") && (m = match(path, "/shopping/orders/cancel/*")) != null) return cancelOrder(user, m[0]);
        if (method.equals("GET") && (m = match(path, "/shopping/orders/*")) != null) return ok(order(user, m[0]));
        if (method.equals("POST") && path.equals("/shopping/payments/unionpay")) {
            // 银联交易流水号：时间加序号，共 21 位
            return gson.toJsonTree(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", ++sequence));
        }
        throw new HttpError(404, "没有这个接口：" + method + " " + path);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject item : list) array.add(item);
        return array;
    }

    // ---------------------------------------------------------------- accounts

    /* Authorization: "<token_type> <access_token>"，缺少、错误或过期时 401 */
    private User user(String authorization) {
        String token = authorization == null ? "" : authorization.trim();
        if (!token.startsWith("Bearer ")) throw new HttpError(401, "请先登录");
        Session session = sessions.get(token.substring(7).trim());
        if (session == null || session.expiresAt < System.currentTimeMillis()) throw new HttpError(401, "登录已失效，请重新登录");
        return users.get(session.userId);
    }

    private JsonObject verify(JsonObject body) {
        String mobile = text(body, "mobile");
        JsonObject answer;
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            answer = fail("手机号格式不正确");
            answer.addProperty("status", 0);
            return answer;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[shop-server] SMS code for " + mobile + ": " + code);
        answer = ok(null);
        answer.addProperty("status", 1);
        answer.addProperty("message", "验证码已发送");
        return answer;
    }

    /* 三种请求体：{mobile, verifyCode} 手机号登录；{wechat_id} 微信登录；{mobile, verifyCode, wechat_id, imgUrl, nickname} 绑定 */
    private JsonObject register(JsonObject body) {
        String mobile = text(body, "mobile"), wechatId = text(body, "wechat_id");
        if (mobile == null) {
            if (wechatId == null || wechatId.isEmpty()) return fail("缺少手机号或微信号");
            for (User user : users.values()) if (wechatId.equals(user.wechatId)) return ok(token(user));
            JsonObject answer = ok(null);
            answer.addProperty("message", "new_wechat_id");
            return answer;
        }
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(text(body, "verifyCode"))) return fail("验证码错误");
        User user = null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) user = u;
        if (wechatId != null) {
            for (User u : users.values()) {
                if (wechatId.equals(u.wechatId) && u != user) return fail("该微信已绑定其他手机号");
            }
        }
        smsCodes.remove(mobile);
        if (user == null) {
            user = new User();
            user.id = newId("u");
            user.mobile = mobile;
            users.put(user.id, user);
        }
        if (text(body, "client_id") != null) user.clientId = text(body, "client_id");
        if (wechatId != null) {
            user.wechatId = wechatId;
            user.wechatName = text(body, "nickname") == null ? "" : text(body, "nickname");
            if (user.nickname.isEmpty()) user.nickname = user.wechatName;
            if (user.imgUrl.isEmpty() && text(body, "imgUrl") != null) user.imgUrl = text(body, "imgUrl");
        }
        return ok(token(user));
    }

    private JsonObject token(User user) {
        Session session = new Session();
        session.userId = user.id;
        session.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000L;
        String accessToken = randomHex(16);
        sessions.put(accessToken, session);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", accessToken);
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", TOKEN_SECONDS);
        return token;
    }

    /* UserInfo.result */
    private JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("id", user.id);
        info.addProperty("nickname", user.nickname);
        info.addProperty("mobile", user.mobile);
        info.addProperty("wechat", user.wechatName);
        info.addProperty("img_url", user.imgUrl);
        JsonArray profiles = new JsonArray();
        profiles.add(buyer(user));
        info.add("profiles", profiles);
        return info;
    }

    /* UserInfo.result.profiles[i] / BaseEntity.buyer */
    private JsonObject buyer(User user) {
        JsonObject buyer = new JsonObject();
        buyer.addProperty("_id", user.id);
        buyer.addProperty("uid", user.id);
        buyer.addProperty("client_id", user.clientId);
        JsonArray contacts = new JsonArray();
        contacts.add(user.mobile);
        buyer.add("contacts", contacts);
        buyer.addProperty("img_url", user.imgUrl);
        buyer.addProperty("is_authenticated", true);
        buyer.addProperty("name", user.nickname.isEmpty() ? user.mobile : user.nickname);
        buyer.addProperty("type", 0);
        return buyer;
    }

    private JsonObject updateProfile(User user, JsonObject body) {
        String nickname = text(body, "nickname");
        if (nickname == null || nickname.trim().isEmpty()) return fail("昵称不能为空");
        user.nickname = nickname.trim();
        return ok(userInfo(user));
    }

    private JsonObject address(User user, String id) {
        for (JsonObject address : user.addresses) if (address.get("id").getAsString().equals(id)) return address;
        throw new HttpError(404, "没有这个地址");
    }

    /* 新增（existing 为 null）或修改收货地址 */
    private JsonObject saveAddress(User user, JsonObject existing, JsonObject body) {
        JsonObject place = child(body, "address");
        if (text(body, "name") == null || text(body, "mobile") == null || place == null) return fail("收货人、电话和地址不能为空");
        JsonObject address = existing != null ? existing : new JsonObject();
        address.addProperty("id", existing != null ? text(existing, "id") : newId("a"));
        for (String key : new String[]{"name", "mobile", "tel", "label"}) address.addProperty(key, text(body, key));
        address.add("address", place.deepCopy());
        if (existing == null) user.addresses.add(address);
        return ok(address);
    }

    private JsonObject upload(Map<String, String> q, byte[] data) {
        if (data.length == 0) return fail("没有文件内容");
        String folder = q.getOrDefault("folder", "uploads").replaceAll("[^A-Za-z0-9/_-]", "").replaceAll("^/+|/+$", "");
        String name = q.getOrDefault("name", "");
        String extension = name.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String path = "/files/" + folder + "/" + randomHex(8) + extension;
        files.put(path, data);
        return ok(gson.toJsonTree(catalog.base + path));
    }

    // ---------------------------------------------------------------- WeChat's web API (/sns)

    private JsonObject wechat(String path, Map<String, String> q) {
        JsonObject answer = new JsonObject();
        if (path.equals("/sns/oauth2/access_token")) {
            // Any non-empty code is accepted, and appid, secret and grant_type are ignored. The
            // same code can be sent again and gives the same openid, whereas WeChat accepts a code
            // only once and for a few minutes.
            String code = q.get("code");
            if (code == null || code.isEmpty()) {
                answer.addProperty("errcode", 40029);
                answer.addProperty("errmsg", "invalid code");
                return answer;
            }
            String openid = "o" + sha1(code).substring(0, 27);
            String accessToken = randomHex(16);
            wechatTokens.put(accessToken, openid);
            answer.addProperty("access_token", accessToken);
            // The token is reported to last 7200 seconds, but wechatTokens never drops it, unlike
            // WeChat, where it stops working after that time.
            answer.addProperty("expires_in", 7200);
            // The refresh token is not recorded and no path here accepts it, so it cannot be used
            // to renew the access token as it can with WeChat.
            answer.addProperty("refresh_token", randomHex(16));
            answer.addProperty("openid", openid);
            answer.addProperty("scope", q.getOrDefault("scope", "snsapi_userinfo"));
            return answer;
        }
        if (path.equals("/sns/userinfo")) {
            String openid = q.get("openid");
            // Only the pairing of access_token and openid is checked; other query parameters are
            // ignored.
            if (openid == null || !openid.equals(wechatTokens.get(q.get("access_token")))) {
                answer.addProperty("errcode", 40001);
                answer.addProperty("errmsg", "invalid credential, access_token is invalid");
                return answer;
            }
            answer.addProperty("openid", openid);
            // The profile is made up from the openid: the nickname ends with its last four
            // characters, the region is fixed and the avatar is a generated picture, not a real
            // user's data as WeChat returns.
            answer.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
            answer.addProperty("sex", 0);
            answer.addProperty("province", "浙江");
            answer.addProperty("city", "杭州");
            answer.addProperty("country", "中国");
            answer.addProperty("headimgurl", catalog.image("wx-" + openid));
            answer.add("privilege", new JsonArray());
            return answer;
        }
        throw new HttpError(404, "没有这个接口");
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- markets, catalog, stock

    private String market(String id) {
        if (catalog.market(id) == null) throw new HttpError(404, "没有这个市场：" + id);
        return id;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /* 离 lon/lat 由近到远的市场 */
    private JsonObject markets(Map<String, String> q) {
        final double lon = Double.parseDouble(q.get("lon")), lat = Double.parseDouble(q.get("lat"));
        List<JsonObject> sorted = new ArrayList<>(catalog.markets);
        sorted.sort((a, b) -> Double.compare(distance(lat, lon, a.get("lat").getAsDouble(), a.get("lon").getAsDouble()),
                distance(lat, lon, b.get("lat").getAsDouble(), b.get("lon").getAsDouble())));
        JsonArray result = new JsonArray();
        for (JsonObject market : page(sorted, q.get("page"))) {
            JsonObject address = new JsonObject();
            for (String key : new String[]{"province", "city", "region", "street"}) address.addProperty(key, text(market, key));
            address.addProperty("postCode", "");
            address.addProperty("lat", market.get("lat").getAsDouble());
            address.addProperty("lon", market.get("lon").getAsDouble());
            JsonObject item = new JsonObject();
            item.addProperty("id", text(market, "id"));
            item.addProperty("name", text(market, "name"));
            item.addProperty("desc", text(market, "desc"));
            item.addProperty("imgUrl", catalog.image(text(market, "id")));
            item.add("address", address);
            result.add(item);
        }
        return ok(result);
    }

    private JsonObject shop(String sellerId) {
        if (!catalog.sellers.containsKey(sellerId)) throw new HttpError(404, "没有这个商家：" + sellerId);
        JsonObject profile = catalog.profile(sellerId);
        profile.addProperty("market_name", text(catalog.market(text(profile, "marketId")), "name"));
        return ok(profile);
    }

    private JsonObject categoryItem(JsonObject category) {
        JsonObject item = new JsonObject();
        item.addProperty("id", category.get("id").getAsInt());
        item.addProperty("name", text(category, "name"));
        item.addProperty("imgUrl", catalog.image("c" + category.get("id").getAsInt()));
        return item;
    }

    private JsonObject categories() {
        JsonArray result = new JsonArray();
        for (JsonObject category : catalog.categories) result.add(categoryItem(category));
        return ok(result);
    }

    private JsonObject subCategories(String id) {
        JsonObject category = catalog.category(parseInt(id, -1));
        if (category == null || !category.has("children")) throw new HttpError(404, "没有这个类别：" + id);
        JsonArray result = new JsonArray();
        for (JsonElement child : category.getAsJsonArray("children")) result.add(categoryItem(child.getAsJsonObject()));
        return ok(result);
    }

    private JsonObject productDetail(String productId) {
        JsonObject product = catalog.products.get(productId);
        if (product == null) throw new HttpError(404, "没有这个商品：" + productId);
        JsonObject category = new JsonObject();
        int categoryId = product.get("category").getAsInt();
        category.addProperty("id", categoryId);
        category.addProperty("name", text(catalog.category(categoryId), "name"));
        JsonArray skus = new JsonArray();
        for (JsonElement sku : product.getAsJsonArray("skus")) {
            skus.add(catalog.sku(text(sku.getAsJsonObject(), "id"), sku.getAsJsonObject().get("price").getAsDouble()));
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", productId);
        result.addProperty("name", text(product, "name"));
        result.addProperty("imgUrl", catalog.image(productId));
        result.add("images", catalog.images(productId));
        result.add("category", category);
        result.add("sku", skus);
        return ok(result);
    }

    private static void count(Map<String, Map<String, Integer>> counts, String market, String key) {
        counts.computeIfAbsent(market, k -> new HashMap<>()).merge(key, 1, Integer::sum);
    }

    /* 按关键字（商品名、规格名或类别名中含有）和/或类别搜索市场里有货的 SKU，每个 SKU 一行，带最便宜的一家 */
    private JsonObject search(String marketId, Map<String, String> q) {
        String terms = q.getOrDefault("terms", "").trim();
        int catId = parseInt(q.getOrDefault("catId", ""), -1);
        if (!terms.isEmpty() && parseInt(q.get("page"), 1) == 1) count(searchTerms, marketId, terms);
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, String> entry : catalog.skuProduct.entrySet()) {
            String skuId = entry.getKey(), productId = entry.getValue();
            List<String> sellers = catalog.sellersOf(marketId, skuId);
            if (sellers.isEmpty() || (catId >= 0 && !catalog.inCategory(productId, catId))) continue;
            JsonObject product = catalog.products.get(productId);
            String names = text(product, "name") + text(catalog.skus.get(skuId), "name")
                    + text(catalog.category(product.get("category").getAsInt()), "name");
            if (!terms.isEmpty() && !names.contains(terms)) continue;
            JsonObject offer = catalog.offer(sellers.get(0), skuId);
            JsonObject row = new JsonObject();
            row.add("sku", offer.get("sku"));
            row.add("productBean", offer.get("product"));
            row.add("profileBean", offer.get("profile"));
            row.add("imageUrl", offer.get("imgUrl"));
            row.add("imags", offer.get("images"));
            rows.add(row);
        }
        return ok(array(page(rows, q.get("page"))));
    }

    /* 一个商家的货，每页 10 条 */
    private JsonObject shopStock(Map<String, String> q) {
        String sellerId = q.get("b_profileid");
        if (!catalog.sellers.containsKey(sellerId)) throw new HttpError(404, "没有这个商家：" + sellerId);
        List<JsonObject> items = new ArrayList<>();
        for (String skuId : catalog.stocks.get(sellerId).keySet()) {
            JsonObject offer = catalog.offer(sellerId, skuId);
            JsonObject item = new JsonObject();
            item.add("sku", offer.get("sku"));
            item.add("productBean", offer.get("product"));
            item.add("imgUrl", offer.get("imgUrl"));
            item.add("imageUrl", offer.get("imgUrl"));
            item.add("images", offer.get("images"));
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("items", array(page(items, q.get("page"))));
        return ok(result);
    }

    /* 商家所卖商品的追溯信息：产品、检测报告、产地图片、每次进货 */
    private JsonObject traceability(String productId, String sellerId) {
        JsonObject product = catalog.products.get(productId);
        boolean sold = false;
        if (product != null) {
            for (JsonElement sku : product.getAsJsonArray("skus")) sold |= catalog.price(sellerId, text(sku.getAsJsonObject(), "id")) != null;
        }
        if (!sold) throw new HttpError(404, "该商家没有这个商品的追溯信息");
        JsonObject trace = product.getAsJsonObject("trace");
        JsonArray tracing = new JsonArray();
        String latest = "";
        for (JsonElement purchase : trace.getAsJsonArray("purchases")) {
            String time = purchase.getAsString();
            latest = time.compareTo(latest) > 0 ? time : latest;
            JsonObject record = new JsonObject();
            record.addProperty("name", text(trace, "farm"));
            record.addProperty("product_name", text(product, "name"));
            record.addProperty("create", time);
            record.addProperty("bno", (sellerId + productId).toUpperCase() + time.replaceAll("\\D", "").substring(0, 10));
            record.addProperty("origin_place", text(trace, "origin"));
            record.addProperty("inspection", text(trace, "inspection"));
            tracing.add(record);
        }
        JsonObject productInfo = new JsonObject();
        productInfo.addProperty("name", text(product, "name"));
        productInfo.addProperty("arrive_date", latest.substring(0, 10));
        productInfo.addProperty("check_result", text(trace, "check"));
        JsonArray certs = new JsonArray(), origin = new JsonArray();
        certs.add(catalog.image("cert-" + productId));
        origin.add(catalog.image("origin-" + productId));
        origin.add(catalog.image("origin-" + productId + "-2"));
        JsonObject result = new JsonObject();
        result.add("product", productInfo);
        result.add("certs", certs);
        result.add("origin", origin);
        result.add("tracing", tracing);
        return ok(result);
    }

    // ---------------------------------------------------------------- recommendations

    /* 热门搜索词：市场里搜得最多的词，其后是有货的二级类别名，最多 8 个 */
    private JsonObject tags(String marketId) {
        Set<String> tags = new LinkedHashSet<>();
        List<Map.Entry<String, Integer>> terms = new ArrayList<>(searchTerms.getOrDefault(marketId, new HashMap<>()).entrySet());
        terms.sort((a, b) -> b.getValue() - a.getValue());
        for (Map.Entry<String, Integer> term : terms) tags.add(term.getKey());
        for (String productId : catalog.productsIn(marketId)) {
            tags.add(text(catalog.category(catalog.products.get(productId).get("category").getAsInt()), "name"));
        }
        JsonArray result = new JsonArray();
        Iterator<String> it = tags.iterator();
        for (int i = 0; i < 8 && it.hasNext(); i++) result.add(it.next());
        return ok(result);
    }

    /* 每个商品最便宜的一份货 */
    private List<JsonObject> cheapestOffers(String marketId, List<String> productIds) {
        List<JsonObject> offers = new ArrayList<>();
        for (String productId : productIds) {
            String[] offer = catalog.cheapestOffer(marketId, productId);
            if (offer != null) offers.add(catalog.offer(offer[0], offer[1]));
        }
        return offers;
    }

    /* 被查看最多的商品在前（查看 = 查询某 SKU 在本市场的商家） */
    private JsonObject mostSearched(String marketId, Map<String, String> q) {
        List<String> ids = catalog.productsIn(marketId);
        final Map<String, Integer> hits = productHits.getOrDefault(marketId, new HashMap<>());
        ids.sort((a, b) -> hits.getOrDefault(b, 0) - hits.getOrDefault(a, 0));
        return ok(array(page(cheapestOffers(marketId, ids), q.get("page"))));
    }

    /* 首页推荐：市场里有货的商品，按目录顺序 */
    private JsonObject home(String marketId, Map<String, String> q) {
        return ok(array(page(cheapestOffers(marketId, catalog.productsIn(marketId)), q.get("page"))));
    }

    /* 市场里卖这个 SKU 的各家，价低者在前 */
    private JsonObject offers(String marketId, String skuId) {
        if (!catalog.skus.containsKey(skuId)) throw new HttpError(404, "没有这个规格：" + skuId);
        count(productHits, marketId, catalog.skuProduct.get(skuId));
        List<JsonObject> offers = new ArrayList<>();
        for (String sellerId : catalog.sellersOf(marketId, skuId)) offers.add(catalog.offer(sellerId, skuId));
        return ok(array(offers));
    }

    /* 同二级类别、再同一级类别的其他有货商品，最多 10 个 */
    private JsonObject related(String marketId, String productId) {
        JsonObject product = catalog.products.get(productId);
        if (product == null) throw new HttpError(404, "没有这个商品：" + productId);
        int own = product.get("category").getAsInt();
        List<String> same = new ArrayList<>(), near = new ArrayList<>();
        for (String id : catalog.productsIn(marketId)) {
            if (id.equals(productId)) continue;
            int category = catalog.products.get(id).get("category").getAsInt();
            if (category == own) same.add(id);
            else if (category / 100 == own / 100) near.add(id);
        }
        same.addAll(near);
        return ok(array(cheapestOffers(marketId, same.subList(0, Math.min(10, same.size())))));
    }

    // ---------------------------------------------------------------- cart

    private CartLine line(User user, String sellerId, String skuId) {
        for (CartLine line : user.cart) if (line.sellerId.equals(sellerId) && line.skuId.equals(skuId)) return line;
        return null;
    }

    /* 一行购物车 / 订单商品：{product, sku, price, quantity, imgUrl, images} */
    private JsonObject item(String sellerId, String skuId, int quantity) {
        JsonObject offer = catalog.offer(sellerId, skuId);
        JsonObject item = new JsonObject();
        item.add("product", offer.get("product"));
        item.add("sku", offer.get("sku"));
        item.addProperty("price", catalog.price(sellerId, skuId));
        item.addProperty("quantity", quantity);
        item.add("imgUrl", offer.get("imgUrl"));
        item.add("images", offer.get("images"));
        return item;
    }

    /* 按商家分组，组和行都按加入的先后 */
    private JsonArray cart(User user) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (CartLine line : user.cart) {
            JsonObject group = groups.get(line.sellerId);
            if (group == null) {
                group = new JsonObject();
                group.add("seller", catalog.profile(line.sellerId));
                group.add("items", new JsonArray());
                groups.put(line.sellerId, group);
            }
            group.getAsJsonArray("items").add(item(line.sellerId, line.skuId, line.quantity));
        }
        return array(new ArrayList<>(groups.values()));
    }

    private JsonObject addToCart(User user, JsonObject body) {
        String sellerId = text(child(body, "seller"), "id"), skuId = text(child(body, "sku"), "id");
        if (catalog.price(sellerId, skuId) == null) return fail("该商家没有这个商品");
        CartLine line = line(user, sellerId, skuId);
        if (line == null) {
            line = new CartLine();
            line.sellerId = sellerId;
            line.skuId = skuId;
            user.cart.add(line);
        }
        line.quantity++;
        return ok(item(sellerId, skuId, line.quantity));
    }

    /* {id: 商家 id, itemId: SKU id, quantity}；数量小于 1 时删除该行 */
    private JsonObject updateCart(User user, JsonObject body) {
        CartLine line = line(user, text(body, "id"), text(body, "itemId"));
        if (line == null) return fail("购物车中没有这个商品");
        line.quantity = body.get("quantity").getAsInt();
        if (line.quantity < 1) user.cart.remove(line);
        return ok(cart(user));
    }

    /* {id, itemId} 或 {items: [{id, itemId}, ...]} */
    private JsonObject removeFromCart(User user, JsonObject body) {
        List<JsonObject> wanted = new ArrayList<>();
        if (body.has("items")) {
            for (JsonElement e : body.getAsJsonArray("items")) wanted.add(e.getAsJsonObject());
        } else {
            wanted.add(body);
        }
        int removed = 0;
        for (JsonObject w : wanted) {
            CartLine line = line(user, text(w, "id"), text(w, "itemId"));
            if (line != null && user.cart.remove(line)) removed++;
        }
        if (removed == 0) return fail("购物车中没有这些商品");
        return ok(cart(user));
    }

    // ---------------------------------------------------------------- orders

    private JsonObject newOrder(User user, String sellerId, List<JsonObject> items) {
        double total = 0;
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            total += item.get("price").getAsDouble() * item.get("quantity").getAsInt();
            array.add(item);
        }
        String id = newId("o");
        JsonObject order = new JsonObject();
        order.addProperty("_id", id);
        order.addProperty("status", ORDER_TO_DELIVER);
        order.addProperty("create", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        order.addProperty("total", Math.round(total * 100) / 100.0);
        order.add("buyer", buyer(user));
        order.add("seller", catalog.profile(sellerId));
        order.add("items", array);
        orders.add(order);
        orderOwners.put(id, user.id);
        return order;
    }

    /* 购物车结算：{cartItems: [{items: [SKU id...], seller: {id}}]}，每个商家一个订单，结算的行从购物车删除 */
    private JsonObject checkout(User user, JsonObject body) {
        JsonArray made = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("cartItems")) {
            JsonObject group = e.getAsJsonObject();
            String sellerId = text(child(group, "seller"), "id");
            List<String> skuIds = new ArrayList<>();
            for (JsonElement sku : group.getAsJsonArray("items")) skuIds.add(sku.getAsString());
            List<JsonObject> items = new ArrayList<>();
            for (Iterator<CartLine> it = user.cart.iterator(); it.hasNext(); ) {
                CartLine line = it.next();
                if (line.sellerId.equals(sellerId) && skuIds.contains(line.skuId)) {
                    items.add(item(sellerId, line.skuId, line.quantity));
                    it.remove();
                }
            }
            if (!items.isEmpty()) made.add(newOrder(user, sellerId, items));
        }
        if (made.size() == 0) return fail("购物车中没有选中的商品");
        return ok(made);
    }

    /* 立即购买：{seller: {id}, items: [{sku: {id}}...]}，每样一件 */
    private JsonObject buyNow(User user, JsonObject body) {
        String sellerId = text(child(body, "seller"), "id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("items")) {
            String skuId = text(child(e.getAsJsonObject(), "sku"), "id");
            if (catalog.price(sellerId, skuId) == null) return fail("该商家没有这个商品");
            items.add(item(sellerId, skuId, 1));
        }
        if (items.isEmpty()) return fail("没有要购买的商品");
        JsonArray made = new JsonArray();
        made.add(newOrder(user, sellerId, items));
        return ok(made);
    }

    /* status 0 = 全部，8 待收货，7 待评价，其余即该状态；新订单在前 */
    private JsonObject orderList(User user, Map<String, String> q) {
        int status = parseInt(q.getOrDefault("status", "0"), 0);
        if (status == QUERY_TO_RECEIVE) status = ORDER_DELIVERING;
        if (status == QUERY_TO_REVIEW) status = ORDER_DONE;
        List<JsonObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            if (orderOwners.get(text(order, "_id")).equals(user.id) && (status == 0 || order.get("status").getAsInt() == status)) mine.add(order);
        }
        return ok(array(page(mine, q.get("page"))));
    }

    private JsonObject order(User user, String id) {
        for (JsonObject order : orders) {
            if (text(order, "_id").equals(id) && orderOwners.get(id).equals(user.id)) return order;
        }
        throw new HttpError(404, "没有这个订单：" + id);
    }

    /* 未送出的订单（待付款、待配送、打包中）可以取消 */
    private JsonObject cancelOrder(User user, String id) {
        JsonObject order = order(user, id);
        int status = order.get("status").getAsInt();
        if (status != ORDER_UNPAID && status != ORDER_TO_DELIVER && status != ORDER_PACKING) return fail("该订单不能取消");
        order.addProperty("status", ORDER_CANCELLED);
        return ok(order);
    }
}
