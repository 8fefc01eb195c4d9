/*
 * Stand-in for the shop's backend server, which can't be had: a small working replacement for the
 * app's backend. It listens on 127.0.0.1 (port given, 0 = any free port) and serves the endpoints of
 * com.belrivel.kemai.base.ApiManifest under /v2.0/ (form POSTs, "token" header, some multipart) with
 * real work: users (also WeChat/Weibo ones), SMS codes, tokens, addresses, carts, orders, balances,
 * coupons, favourites, browsing history, reviews, after-sales requests, lottery and puzzle prizes,
 * mystery store discounts, event sign-ups and store favourites are kept in memory, seeded from the
 * plain data file stubs/server/data.json (or the path in system property kemai.server.data). What a
 * call returns follows from that data and from the earlier calls; the shop's customer service is
 * played by the server itself (an after-sales request is decided refund_review_seconds after it was
 * last changed, see reviewRefunds). Answers are JSON in the shape of the result bean named as the call's return
 * type: code 0 = success, any other code = failure with msg for the user; unknown paths answer
 * {"code":1,"msg":"unknown"}. An SMS code is made here (random 4 digits), printed to stdout as
 * "SMS to <phone>: <code>" and readable by tests through lastSmsCode(phone). Any GET under /img/
 * answers a plain solid-colour PNG (a one-second tone for a .wav path, or the bytes uploaded there),
 * so the "{base}" image and sound URLs of data.json point at this server itself.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ShopServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String API = "/v2.0/";

    private final HttpServer http;
    private final String host;
    private final JsonObject db;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<>();      // token -> member_id
    private final Map<String, String> smsCodes = new HashMap<>();    // phone -> last code sent
    private final Map<String, String> wechatCodes = new HashMap<>(); // WeChat auth code -> openid
    private final Map<String, String> wechatTokens = new HashMap<>(); // WeChat access token -> openid
    private final Map<String, byte[]> uploads = new HashMap<>();     // /img/upload/... -> bytes
    private final Map<String, byte[]> pngs = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();

    private interface Route {
        JsonObject run(Req q);
    }

    /** A refused call: answered as {"code":1,"msg":msg}. */
    private static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg, null, false, false);
        }
    }

    /** One call: its form fields (and query), uploaded files and token. */
    private static final class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String token;

        String f(String key) {
            String v = fields.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return fields.containsKey(key);
        }
    }

    private ShopServer(int port, String dataText) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        db = JsonParser.parseString(dataText.replace("{base}", host)).getAsJsonObject();
        routes();
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            String path = System.getProperty("kemai.server.data", "stubs/server/data.json");
            return new ShopServer(port, new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return host + API;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to phone, or null; the stand-in's way of reading the user's phone. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The WeChat app's part of a sign-in: the user of that WeChat account (wechat_accounts) agrees,
     * and WeChat hands the app a one-time auth code, which WeChat's host (sns/...) takes below.
     */
    public synchronized String wechatAuthCode(String openid) {
        if (row("wechat_accounts", "openid", openid) == null) throw new IllegalArgumentException(openid);
        String code = "wx" + (100000 + random.nextInt(900000));
        wechatCodes.put(code, openid);
        return code;
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("Shop server stand-in at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = uploads.get(path);
                }
                boolean sound = path.endsWith(".wav");
                send(ex, bytes != null ? bytes : sound ? wav(path) : png(path), path.endsWith(".mp4") ? "video/mp4" : sound ? "audio/wav" : "image/png");
                return;
            }
            Req q = new Req();
            q.token = ex.getRequestHeaders().getFirst("token");
            parseForm(ex.getRequestURI().getRawQuery(), q.fields);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), q.fields);
            }
            String name = path.startsWith(API) ? path.substring(API.length()) : path;
            JsonObject out;
            synchronized (this) {
                Route route = routes.get(name);
                try {
                    out = route == null ? fail("unknown") : route.run(q);
                } catch (Fail f) {
                    out = fail(f.getMessage());
                }
            }
            System.out.println("[server] " + name + " -> " + out.get("code") + " " + (out.has("msg") ? out.get("msg").getAsString() : ""));
            send(ex, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, GSON.toJson(fail("服务器错误")).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i + delim.length <= body.length; i++) {
            if (body[i] == delim[0] && Arrays.equals(body, i, i + delim.length, delim, 0, delim.length)) at.add(i);
        }
        for (int n = 0; n + 1 < at.size(); n++) {
            int start = at.get(n) + delim.length + 2, end = at.get(n + 1) - 2;
            String rest = new String(body, start, Math.max(0, end - start), StandardCharsets.ISO_8859_1);
            int split = rest.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = new String(body, start, split, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, start + split + 4, end);
            String name = headerParam(headers, "name"), file = headerParam(headers, "filename");
            if (name == null) continue;
            if (file == null) {
                q.fields.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                q.files.put(name, data);
                q.fileNames.put(name, file);
            }
        }
    }

    private static String headerParam(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    /** A 48x48 PNG of one colour, the colour picked from the path so that different images differ. */
    private synchronized byte[] png(String path) throws IOException {
        byte[] cached = pngs.get(path);
        if (cached != null) return cached;
        int h = path.hashCode(), w = 48;
        byte[] rgb = {(byte) (110 + (h & 0x7f)), (byte) (110 + ((h >> 7) & 0x7f)), (byte) (110 + ((h >> 14) & 0x7f))};
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) System.arraycopy(rgb, 0, raw, y * (1 + w * 3) + 1 + x * 3, 3);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        pngs.put(path, out.toByteArray());
        return out.toByteArray();
    }

    /** One second of a soft tone (8 kHz, 8-bit mono WAV), its pitch picked from the path. */
    private static byte[] wav(String path) {
        int rate = 8000, hz = 220 + Math.floorMod(path.hashCode(), 440);
        ByteBuffer b = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate);
        for (int n = 0; n < rate; n++) b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * hz * n / rate)));
        return b.array();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        o.writeInt(data.length);
        o.writeBytes(type);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    // ------------------------------------------------------------------ store and JSON helpers

    private JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> rows(String name, Predicate<JsonObject> keep) {
        return rows(name).stream().filter(keep).collect(Collectors.toList());
    }

    private JsonObject row(String name, String key, String value) {
        for (JsonObject o : rows(name)) if (s(o, key).equals(value) && !value.isEmpty()) return o;
        return null;
    }

    private List<JsonObject> mine(String name, JsonObject user) {
        return rows(name, o -> s(o, "member_id").equals(s(user, "member_id")));
    }

    /** Adds row to table name with the next free id under idKey, and returns it. */
    private JsonObject insert(String name, String idKey, JsonObject row) {
        int id = 0;
        for (JsonObject o : rows(name)) id = Math.max(id, i(o, idKey));
        JsonObject r = new JsonObject();
        r.addProperty(idKey, id + 1);
        for (Map.Entry<String, JsonElement> e : row.entrySet()) r.add(e.getKey(), e.getValue());
        table(name).add(r);
        return r;
    }

    private void remove(String name, JsonObject row) {
        table(name).remove(row);
    }

    private JsonObject setting() {
        return db.has("settings") ? db.getAsJsonObject("settings") : new JsonObject();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String key) {
        return num(s(o, key));
    }

    private static int num(String text) {
        try {
            return text.isEmpty() ? 0 : new BigDecimal(text.trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim().replace("+", ""));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsString());
        return list;
    }

    private static List<String> csv(String text) {
        List<String> list = new ArrayList<>();
        for (String part : text.split(",")) if (!part.trim().isEmpty()) list.add(part.trim());
        return list;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) v) a.add(json(o));
            return a;
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) o.add((String) kv[n], json(kv[n + 1]));
        return o;
    }

    /** Copies the named fields of row (as stored) into a new object; missing ones become "". */
    private static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, row.has(k) ? row.get(k) : new JsonPrimitive(""));
        return o;
    }

    private static JsonObject ok(String msg, Object... kv) {
        JsonObject o = obj("code", 0, "msg", msg);
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject fail(String msg) {
        return obj("code", 1, "msg", msg);
    }

    private static void need(boolean ok, String msg) {
        if (!ok) throw new Fail(msg);
    }

    /** One page of items as {total, per_page, current_page, last_page, data}; page and num from the call. */
    private static JsonObject page(List<? extends JsonElement> items, Req q) {
        int page = Math.max(1, num(q.f("page"))), per = num(q.f("num")) > 0 ? num(q.f("num")) : 10;
        int from = Math.min(items.size(), (page - 1) * per), to = Math.min(items.size(), from + per);
        return obj("total", items.size(), "per_page", per, "current_page", page,
                "last_page", Math.max(1, (items.size() + per - 1) / per), "data", new ArrayList<>(items.subList(from, to)));
    }

    private void on(String path, Route route) {
        routes.put(path, route);
    }

    // ------------------------------------------------------------------ users

    private JsonObject userOrNull(Req q) {
        String id = q.token == null ? null : tokens.get(q.token);
        return id == null ? null : row("users", "member_id", id);
    }

    private JsonObject user(Req q) {
        JsonObject u = userOrNull(q);
        need(u != null, "请先登录");
        return u;
    }

    private String issueToken(JsonObject u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), s(u, "member_id"));
        return token.toString();
    }

    private void checkSms(String phone, String code) {
        need(!code.isEmpty(), "请输入验证码");
        need(code.equals(smsCodes.get(phone)), "验证码错误");
        smsCodes.remove(phone);
    }

    private static void checkPhone(String phone) {
        need(phone.matches("1\\d{10}"), "请输入正确的手机号");
    }

    private JsonObject newUser(String phone, String password) {
        int next = rows("users").stream().mapToInt(o -> i(o, "member_id")).max().orElse(0) + 1;
        return insert("users", "member_id", obj("phone", phone, "username", phone, "password", password, "pay_password", "",
                "nickname", "用户" + (phone.isEmpty() ? String.format("%04d", next) : phone.substring(phone.length() - 4)), "avatar", host + "/img/avatar/default.png", "profile", "",
                "city", "", "sex", 1, "email", "", "birthday", "", "invite", String.format("KM%04d", next),
                "balance", "0.00", "points", 0, "growth", 0, "member_coupon", "0", "interests", new ArrayList<>()));
    }

    /** [current rank, next rank or null] for the user's growth value. */
    private JsonObject[] rank(JsonObject u) {
        List<JsonObject> ranks = rows("ranks");
        ranks.sort(Comparator.comparingInt(r -> i(r, "min_points")));
        JsonObject now = ranks.get(0), next = null;
        for (JsonObject r : ranks) {
            if (i(r, "min_points") <= i(u, "growth")) now = r;
            else if (next == null) next = r;
        }
        return new JsonObject[]{now, next};
    }

    private JsonObject userInfo(JsonObject u) {
        return obj("member_id", s(u, "member_id"), "phone", s(u, "phone"), "avatar", s(u, "avatar"), "nickname", s(u, "nickname"),
                "city", s(u, "city"), "sex", s(u, "sex"), "email", s(u, "email"), "birth", s(u, "birthday"), "member_rong_token", "",
                "unionId", s(u, "unionId"), "profile", s(u, "profile"), "mark", s(rank(u)[0], "rank_name"),
                "member_coupon", s(u, "member_coupon"), "weibo", s(u, "weibo"));
    }

    private JsonObject loggedIn(String msg, JsonObject u) {
        return ok(msg, "data", userInfo(u), "token", issueToken(u));
    }

    private String cardNumber(JsonObject u) {
        return String.format("8800%08d", i(u, "member_id"));
    }

    private void message(JsonObject u, String text) {
        insert("messages", "message_id", obj("member_id", i(u, "member_id"), "describe", text, "date_time", now()));
    }

    private void wallet(JsonObject u, String type, String enType, String type2, String price, boolean income, String number) {
        insert("wallet", "consumption_id", obj("member_id", i(u, "member_id"), "type", type, "enType", enType, "type2", type2,
                "price", price, "status", income ? "1" : "0", "create_time", LocalDate.now().toString(), "create_time2", now(),
                "order_number", number));
    }

    // ------------------------------------------------------------------ goods

    private JsonObject goods(String id) {
        return row("goods", "goods_id", id);
    }

    private String nameOf(String table, String key, String id, String field) {
        return s(row(table, key, id), field);
    }

    private boolean collected(JsonObject u, JsonObject g) {
        return u != null && mine("collects", u).stream().anyMatch(c -> s(c, "goods_id").equals(s(g, "goods_id")));
    }

    /** The fields every goods card bean reads (GuessBean, RecommendEntity, HeartBean, GoodsBean, search rows...). */
    private JsonObject card(JsonObject g, JsonObject u) {
        return obj("goods_id", i(g, "goods_id"), "goods_classify_id", i(g, "goods_classify_id"), "goods_name", s(g, "goods_name"),
                "keyword", s(g, "keyword"), "title", s(g, "keyword"), "shop_price", s(g, "shop_price"), "market_price", s(g, "market_price"),
                "file", s(g, "file"), "is_preference", i(g, "is_preference"), "is_popularity", i(g, "is_popularity"),
                "goods_origin_name", nameOf("origins", "goods_origin_id", s(g, "goods_origin_id"), "goods_origin_name"),
                "brand_name", nameOf("brands", "brand_id", s(g, "brand_id"), "brand_name"), "collect", collected(u, g) ? "1" : "0");
    }

    private List<JsonObject> cards(List<JsonObject> goods, JsonObject u) {
        return goods.stream().map(g -> card(g, u)).collect(Collectors.toList());
    }

    private List<JsonObject> banners(String place) {
        return rows("banners", b -> s(b, "place").equals(place)).stream()
                .map(b -> pick(b, "adv_id", "title", "type", "content", "file")).collect(Collectors.toList());
    }

    /** The goods' product (SKU) of that id; a goods with one product needs no id. */
    private static JsonObject product(JsonObject g, String productsId) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("products")) products.add(e.getAsJsonObject());
        for (JsonObject p : products) if (s(p, "products_id").equals(productsId)) return p;
        return products.size() == 1 ? products.get(0) : null;
    }

    private static String attrText(JsonObject g, JsonObject p) {
        List<String> values = strings(p, "attr"), parts = new ArrayList<>();
        JsonArray attrs = g.getAsJsonArray("attr");
        for (int n = 0; n < values.size() && n < attrs.size(); n++) {
            parts.add(s(attrs.get(n).getAsJsonObject(), "attr_name") + ":" + values.get(n));
        }
        return String.join(";", parts);
    }

    private void track(JsonObject u, JsonObject g) {
        mine("tracks", u).stream().filter(t -> s(t, "goods_id").equals(s(g, "goods_id"))).forEach(t -> remove("tracks", t));
        insert("tracks", "record_goods_id", obj("member_id", i(u, "member_id"), "goods_id", i(g, "goods_id"), "time", now()));
    }

    private JsonObject exploreCard(JsonObject e, JsonObject u) {
        BigDecimal shop = BigDecimal.ZERO, explore = BigDecimal.ZERO;
        List<String> files = new ArrayList<>();
        for (JsonElement el : e.getAsJsonArray("goods")) {
            JsonObject item = el.getAsJsonObject(), g = goods(s(item, "goods_id"));
            shop = shop.add(money(s(g, "shop_price")));
            explore = explore.add(money(s(item, "explore_price")));
            files.add(s(g, "file"));
        }
        return obj("explore_id", s(e, "explore_id"), "explore_name", s(e, "explore_name"), "cover_file", s(e, "cover_file"),
                "collect", exploreCollected(u, e) ? "1" : "0", "sum_shop_price", yuan(shop), "sum_explore_price", yuan(explore), "file_list", files);
    }

    private boolean exploreCollected(JsonObject u, JsonObject e) {
        return u != null && mine("explore_collects", u).stream().anyMatch(c -> s(c, "explore_id").equals(s(e, "explore_id")));
    }

    private List<JsonObject> byRecent(List<JsonObject> list, String timeKey) {
        list.sort(Comparator.comparing((JsonObject o) -> s(o, timeKey)).reversed());
        return list;
    }

    // ------------------------------------------------------------------ coupons

    private JsonObject coupon(JsonObject mc) {
        return row("coupons", "coupon_id", s(mc, "coupon_id"));
    }

    /** "0" usable, "1" used, "2" expired, "3" not yet usable. */
    private String couponStatus(JsonObject mc) {
        JsonObject c = coupon(mc);
        if (s(mc, "status").equals("1")) return "1";
        if (now().compareTo(s(c, "end_time")) > 0) return "2";
        if (now().compareTo(s(c, "start_time")) < 0) return "3";
        return "0";
    }

    private List<JsonObject> usableCoupons(JsonObject u, BigDecimal price) {
        return mine("member_coupons", u).stream().filter(mc -> couponStatus(mc).equals("0")
                && money(s(coupon(mc), "full_subtraction_price")).compareTo(price) <= 0).collect(Collectors.toList());
    }

    private void giveCoupon(JsonObject u, JsonObject c) {
        insert("member_coupons", "member_coupon_id", obj("member_id", i(u, "member_id"), "coupon_id", i(c, "coupon_id"), "status", "0"));
    }

    private boolean hasCoupon(JsonObject u, JsonObject c) {
        return mine("member_coupons", u).stream().anyMatch(mc -> s(mc, "coupon_id").equals(s(c, "coupon_id")));
    }

    private JsonObject exclusiveGoods(JsonObject g, String priceKey) {
        return obj("goods_name", s(g, "goods_name"), "goods_id", s(g, "goods_id"), "shop_price", s(g, "shop_price"),
                priceKey, s(g, priceKey.equals("newcomer_price") ? "newcomer_price" : "vip_price"), "file", s(g, "file"),
                "goods_origin_name", nameOf("origins", "goods_origin_id", s(g, "goods_origin_id"), "goods_origin_name"), "keyword", s(g, "keyword"));
    }

    private JsonObject rankBean(JsonObject u) {
        JsonObject[] r = rank(u);
        return obj("member_rank_id", s(r[0], "member_rank_id"), "now_mark", s(r[0], "rank_name"), "growth_value", s(u, "growth"),
                "next_mark", r[1] == null ? s(r[0], "rank_name") : s(r[1], "rank_name"),
                "next_point", String.valueOf(r[1] == null ? 0 : i(r[1], "min_points") - i(u, "growth")));
    }

    // ------------------------------------------------------------------ orders

    /** One order line: goods, product and count, and the cart row it came from (or null). */
    private static final class Line {
        final JsonObject goods, product, cart;
        final int number;

        Line(JsonObject goods, JsonObject product, int number, JsonObject cart) {
            this.goods = goods;
            this.product = product;
            this.number = number;
            this.cart = cart;
        }

        BigDecimal sum() {
            return money(s(product, "price")).multiply(BigDecimal.valueOf(number));
        }
    }

    private List<Line> cartLines(JsonObject u, String cartIds) {
        List<Line> lines = new ArrayList<>();
        for (String id : csv(cartIds)) {
            JsonObject c = row("carts", "cart_id", id);
            need(c != null && s(c, "member_id").equals(s(u, "member_id")), "购物车商品不存在");
            JsonObject g = goods(s(c, "goods_id"));
            lines.add(new Line(g, product(g, s(c, "products_id")), i(c, "number"), c));
        }
        need(!lines.isEmpty(), "请选择商品");
        return lines;
    }

    private Line buyNowLine(String goodsId, String productsId, String number) {
        JsonObject g = goods(goodsId);
        need(g != null, "商品不存在");
        JsonObject p = product(g, productsId);
        need(p != null, "请选择商品规格");
        int n = Math.max(1, num(number));
        return new Line(g, p, n, null);
    }

    private static BigDecimal subtotal(List<Line> lines) {
        return lines.stream().map(Line::sum).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** Points the user may spend on this subtotal: at most a tenth of it. */
    private int usablePoints(JsonObject u, BigDecimal subtotal) {
        int perYuan = Math.max(1, i(setting(), "points_per_yuan"));
        int cap = subtotal.multiply(BigDecimal.valueOf(perYuan)).divide(BigDecimal.TEN, 0, RoundingMode.DOWN).intValue();
        return Math.min(i(u, "points"), cap);
    }

    private BigDecimal pointsPrice(int points) {
        return BigDecimal.valueOf(points).divide(BigDecimal.valueOf(Math.max(1, i(setting(), "points_per_yuan"))), 2, RoundingMode.DOWN);
    }

    private JsonObject address(JsonObject u, String id) {
        List<JsonObject> list = mine("addresses", u);
        for (JsonObject a : list) if (s(a, "member_address_id").equals(id)) return a;
        if (!id.isEmpty()) return null;
        return list.stream().filter(a -> i(a, "is_default") == 1).findFirst().orElse(list.isEmpty() ? null : list.get(0));
    }

    private int regionId(String name, int parent) {
        for (JsonObject r : rows("regions")) if (s(r, "area_name").equals(name) && i(r, "parent_id") == parent) return i(r, "area_id");
        return 0;
    }

    private JsonObject orderQuote(JsonObject u, List<Line> lines, String addressId) {
        JsonObject a = address(u, addressId);
        JsonObject addr = null;
        if (a != null) {
            int p = regionId(s(a, "province"), 0), c = regionId(s(a, "city"), p), ar = regionId(s(a, "area"), c);
            addr = pick(a, "member_address_id", "name", "phone", "province", "city", "area", "street", "address");
            addr.add("lat", json(""));
            addr.add("lng", json(""));
            addr.add("address_info", obj("province_id", p, "city_id", c, "area_id", ar, "street_id", regionId(s(a, "street"), ar)));
        }
        List<JsonObject> rows = new ArrayList<>();
        int quantity = 0;
        for (Line l : lines) {
            quantity += l.number;
            rows.add(obj("goods_id", i(l.goods, "goods_id"), "goods_name", s(l.goods, "goods_name"), "goods_attr", attrText(l.goods, l.product),
                    "original_price", s(l.product, "price"), "goods_origin_name", nameOf("origins", "goods_origin_id", s(l.goods, "goods_origin_id"), "goods_origin_name"),
                    "goods_number", i(l.product, "stock"), "number", String.valueOf(l.number), "keyword", s(l.goods, "keyword"),
                    "file", s(l.goods, "file"), "products_id", s(l.product, "products_id")));
        }
        BigDecimal sub = subtotal(lines);
        List<JsonObject> coupons = usableCoupons(u, sub).stream().map(mc -> {
            JsonObject c = coupon(mc);
            return obj("member_coupon_id", i(mc, "member_coupon_id"), "title", s(c, "title"), "store_id", 0, "actual_price", i(c, "actual_price"),
                    "full_subtraction_price", i(c, "full_subtraction_price"), "start_time", s(c, "start_time"), "end_time", s(c, "end_time"), "state", "0");
        }).collect(Collectors.toList());
        int points = usablePoints(u, sub);
        return ok("获取成功", "address", addr, "result", rows, "coupon", coupons, "coupon_price", "0.00", "packet", new ArrayList<>(),
                "freight", obj("sub_price", yuan(sub), "quantity", String.valueOf(quantity), "express_freight_sup", 1, "express_freight_price", "0.00",
                        "city_freight_sup", 0, "city_freight_price", "0.00", "take_freight_sup", 0, "take_freight_list", new ArrayList<>()),
                "pay_price", yuan(pointsPrice(points)), "pay_points", String.valueOf(points), "discount", "", "discount_price", "0.00");
    }

    private JsonObject order(JsonObject u, String id) {
        JsonObject o = row("orders", "order_attach_id", id);
        need(o != null && (u == null || s(o, "member_id").equals(s(u, "member_id"))), "订单不存在");
        return o;
    }

    private List<JsonObject> orderGoods(JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("goods")) list.add(e.getAsJsonObject());
        return list;
    }

    /** Sets the order's status and its lines' (a line in after-sales, 4.2 and up or 5.x, keeps its own). */
    private void setStatus(JsonObject o, String status) {
        o.addProperty("status", status);
        for (JsonObject item : orderGoods(o)) if (!s(item, "status").matches("4\\.[2-9]|5\\..*")) item.addProperty("status", status + ".1");
    }

    private int quantity(JsonObject o) {
        return orderGoods(o).stream().mapToInt(item -> i(item, "quantity")).sum();
    }

    private List<JsonObject> guess(JsonObject u, int count) {
        List<JsonObject> list = rows("goods");
        list.sort(Comparator.comparingInt((JsonObject g) -> i(g, "sales_volume")).reversed());
        return cards(list.subList(0, Math.min(count, list.size())), u);
    }

    /** Puts the goods of a cancelled order back: stock, coupon and points. */
    private void giveBack(JsonObject u, JsonObject o) {
        for (JsonObject item : orderGoods(o)) {
            JsonObject g = goods(s(item, "goods_id"));
            JsonObject p = g == null ? null : product(g, s(item, "products_id"));
            if (p != null) p.addProperty("stock", i(p, "stock") + i(item, "quantity"));
        }
        JsonObject mc = row("member_coupons", "member_coupon_id", s(o, "member_coupon_id"));
        if (mc != null) mc.addProperty("status", "0");
        u.addProperty("points", i(u, "points") + i(o, "total_used_integral"));
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        accountRoutes();
        homeRoutes();
        goodsRoutes();
        cartAndOrderRoutes();
        mineRoutes();
        refundRoutes();
        playRoutes();
        offlineRoutes();
    }

    private void accountRoutes() {
        on("sms/send", q -> {
            String phone = q.f("phone"), type = q.f("type");
            checkPhone(phone);
            JsonObject u = row("users", "phone", phone);
            need(!type.equals("1") || u == null, "该手机号已注册");
            need(!type.equals("2") || u != null, "该手机号未注册");
            String code = String.valueOf(1000 + random.nextInt(9000));
            smsCodes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return ok("验证码已发送", "sms_code", Integer.parseInt(code));
        });
        on("register/tel", q -> {
            String phone = q.f("phone"), password = q.f("password");
            checkPhone(phone);
            need(row("users", "phone", phone) == null, "该手机号已注册");
            need(!password.isEmpty(), "请输入密码");
            if (!q.f("code").isEmpty()) checkSms(phone, q.f("code"));
            JsonObject u = newUser(phone, password);
            JsonObject inviter = row("users", "member_id", q.f("member_id"));
            if (inviter != null) u.addProperty("inviter", i(inviter, "member_id"));
            return loggedIn("注册成功", u);
        });
        on("login/index", q -> {
            String name = q.f("phone");
            JsonObject u = row("users", "phone", name);
            if (u == null) u = row("users", "username", name);
            need(u != null, "账号不存在");
            need(!s(u, "password").isEmpty() && s(u, "password").equals(q.f("password")), "密码错误");
            return loggedIn("登录成功", u);
        });
        on("login/sms", q -> {
            String phone = q.f("phone");
            checkPhone(phone);
            checkSms(phone, q.f("code"));
            JsonObject u = row("users", "phone", phone);
            return loggedIn("登录成功", u != null ? u : newUser(phone, ""));
        });
        on("setting/forget_password", q -> {
            JsonObject u = row("users", "phone", q.f("phone"));
            need(u != null, "该手机号未注册");
            checkSms(q.f("phone"), q.f("code"));
            need(!q.f("password").isEmpty(), "请输入密码");
            u.addProperty("password", q.f("password"));
            return ok("密码重置成功");
        });
        on("applet_my/delReg", q -> {
            user(q);
            tokens.remove(q.token);
            return ok("退出成功");
        });
        on("my/index", q -> {
            JsonObject u = user(q);
            int messages = rows("messages", m -> i(m, "member_id") == 0 || s(m, "member_id").equals(s(u, "member_id"))).size();
            return ok("获取成功", "data", obj("userInfo", obj("nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "profile", s(u, "profile"),
                            "invite", s(u, "invite"), "mark", s(rank(u)[0], "rank_name"), "information", messages),
                    "record_count", String.valueOf(mine("tracks", u).size()), "cart_count", String.valueOf(mine("carts", u).size()),
                    "coupon_count", String.valueOf(usableCoupons(u, new BigDecimal("1e9")).size()),
                    "collect_count", String.valueOf(mine("collects", u).size())));
        });
        on("my/info", q -> {
            JsonObject u = user(q);
            return ok("获取成功", "result", obj("phone", s(u, "phone"), "avatar", s(u, "avatar"), "username", s(u, "username"),
                    "nickname", s(u, "nickname"), "sex", i(u, "sex"), "profile", s(u, "profile"), "city", s(u, "city"),
                    "birthday", s(u, "birthday"), "email", s(u, "email")));
        });
        on("my/other", q -> {
            JsonObject u = user(q);
            if (q.has("nickname")) u.addProperty("nickname", q.f("nickname"));
            if (q.has("city")) u.addProperty("city", q.f("city"));
            if (q.has("sex")) u.addProperty("sex", num(q.f("sex")));
            if (q.has("email")) u.addProperty("email", q.f("email"));
            if (q.has("birthday")) u.addProperty("birthday", q.f("birthday"));
            return ok("修改成功");
        });
        on("my/avatar", q -> {
            JsonObject u = user(q);
            need(q.files.containsKey("image"), "请选择图片");
            u.addProperty("avatar", upload(q.files.get("image"), q.fileNames.get("image")));
            return ok("修改成功", "avatar", s(u, "avatar"));
        });
        on("image/app_upload", q -> {
            need(!q.files.isEmpty(), "请选择文件");
            String name = q.files.keySet().iterator().next();
            String url = upload(q.files.get(name), q.fileNames.get(name));
            return ok("上传成功", "url", url, "view_url", url);
        });
        on("image/upload_video", q -> {
            need(!q.files.isEmpty(), "请选择文件");
            String name = q.files.keySet().iterator().next();
            String url = upload(q.files.get(name), q.fileNames.get(name));
            return ok("上传成功", "url", url, "view_url", url);
        });
        on("setting/safety", q -> {
            JsonObject u = user(q);
            return ok("获取成功", "result", obj("password_state", s(u, "password").isEmpty() ? "0" : "1", "phone_state", "1",
                    "pay_state", s(u, "pay_password").isEmpty() ? "0" : "1", "phone", s(u, "phone")));
        });
        on("setting/set_password", q -> {
            need(!q.f("password").isEmpty(), "请输入登录密码");
            user(q).addProperty("password", q.f("password"));
            return ok("设置成功");
        });
        on("setting/set_pay_password", q -> {
            need(q.f("pay_password").length() >= 6, "密码至少6位");
            user(q).addProperty("pay_password", q.f("pay_password"));
            return ok("设置成功");
        });
        on("setting/forget_pay_password", q -> {
            JsonObject u = row("users", "phone", q.f("phone"));
            need(u != null, "该手机号未注册");
            need(q.f("pay_password").length() >= 6, "密码至少6位");
            u.addProperty("pay_password", q.f("pay_password"));
            return ok("设置成功");
        });
        on("setting/update_phone", q -> {
            JsonObject u = user(q);
            checkPhone(q.f("phone"));
            need(row("users", "phone", q.f("phone")) == null, "该手机号已注册");
            checkSms(q.f("phone"), q.f("code"));
            u.addProperty("phone", q.f("phone"));
            return ok("修改成功");
        });
        on("my/invite", q -> {
            JsonObject u = user(q), inviter = row("users", "invite", q.f("invite"));
            need(inviter != null, "邀请码不存在");
            need(inviter != u, "不能填写自己的邀请码");
            need(!u.has("inviter"), "您已填写过邀请码");
            u.addProperty("inviter", i(inviter, "member_id"));
            return ok("填写成功");
        });
        on("share/notify", q -> {
            JsonObject u = user(q);
            u.addProperty("shares", i(u, "shares") + 1);
            return ok("分享成功");
        });
        on("applet_my/judge_binding_wechat", q -> ok("获取成功", "result", s(user(q), "wechat_open_id").isEmpty() ? "0" : "1"));
        on("applet_my/binding_wechat", q -> {
            JsonObject u = user(q);
            need(!q.f("wechat_open_id").isEmpty(), "绑定失败");
            u.addProperty("wechat_open_id", q.f("wechat_open_id"));
            return ok("绑定成功");
        });
        on("applet_my/relieve_binding_wechat", q -> {
            JsonObject u = user(q);
            need(u.has("wechat_open_id"), "未绑定微信");
            u.remove("wechat_open_id");
            return ok("解绑成功");
        });
        // WeChat's OAuth host, reached through the app's setting kemai.wechatApiUrl: an auth code is exchanged once for
        // an access token, which reads that WeChat account. Answers are WeChat's own shape (errcode on failure).
        on("/sns/oauth2/access_token", q -> {
            String open = wechatCodes.remove(q.f("code"));
            if (open == null) return obj("errcode", 40029, "errmsg", "invalid code");
            String token = "wxat" + random.nextInt(Integer.MAX_VALUE);
            wechatTokens.put(token, open);
            // The answer has no refresh_token, which WeChat's answer carries. The token also stays
            // in wechatTokens for as long as this stub runs, although expires_in reports 7200
            // seconds. WeChat rejects an access token once that time has passed.
            return obj("access_token", token, "expires_in", 7200, "openid", open, "scope", "snsapi_userinfo",
                    "unionid", s(row("wechat_accounts", "openid", open), "unionid"));
        });
        on("/sns/userinfo", q -> {
            // Only access_token and openid are checked here, so a token never expires. The answer
            // is a deep copy of the account's wechat_accounts row, so its fields are whatever
            // data.json holds for that account. WeChat answers this call with its own fixed set of
            // profile fields.
            String open = wechatTokens.get(q.f("access_token"));
            if (open == null || !open.equals(q.f("openid"))) return obj("errcode", 40001, "errmsg", "invalid access_token");
            return row("wechat_accounts", "openid", open).deepCopy();
        });
        // A WeChat or Weibo account met for the first time gets a user without phone (the app then asks to bind one).
        on("applet_my/app_login", q -> {
            String union = q.f("unionId"), open = q.f("open_id");
            need(!union.isEmpty() || !open.isEmpty(), "微信授权失败");
            JsonObject u = row("users", "unionId", union);
            if (u == null) u = row("users", "wechat_open_id", open);
            if (u == null) {
                u = newUser("", "");
                if (!q.f("nickname").isEmpty()) u.addProperty("nickname", q.f("nickname"));
                if (!q.f("avatarUrl").isEmpty()) u.addProperty("avatar", q.f("avatarUrl"));
            }
            if (!union.isEmpty()) u.addProperty("unionId", union);
            if (!open.isEmpty() && s(u, "wechat_open_id").isEmpty()) u.addProperty("wechat_open_id", open);
            return loggedIn("登录成功", u);
        });
        // Weibo can't be asked here, so the access token itself stands for the Weibo account.
        on("third_login/weiboLogin", q -> {
            need(!q.f("access_token").isEmpty(), "微博授权失败");
            JsonObject u = row("users", "weibo", q.f("access_token"));
            if (u == null) {
                u = newUser("", "");
                u.addProperty("weibo", q.f("access_token"));
            }
            return loggedIn("登录成功", u);
        });
        // Binding a phone that already has an account moves the WeChat/Weibo link onto that account.
        on("applet_my/info", q -> {
            String phone = q.f("phone");
            checkPhone(phone);
            JsonObject found = row("users", "unionId", q.f("unionId"));
            JsonObject tp = found != null ? found : row("users", "weibo", q.f("weibo"));
            need(tp != null, "请先使用微信或微博登录");
            need(s(tp, "phone").isEmpty() || s(tp, "phone").equals(phone), "该账号已绑定手机号");
            checkSms(phone, q.f("code"));
            JsonObject owner = row("users", "phone", phone), target = tp;
            if (owner != null && owner != tp) {
                for (String k : new String[]{"unionId", "weibo"}) {
                    need(s(tp, k).isEmpty() || s(owner, k).isEmpty() || s(owner, k).equals(s(tp, k)), "该手机号已绑定其他账号");
                }
                for (String k : new String[]{"unionId", "wechat_open_id", "weibo"}) if (!s(tp, k).isEmpty()) owner.addProperty(k, s(tp, k));
                remove("users", tp);
                tokens.values().removeIf(id -> id.equals(s(tp, "member_id")));
                target = owner;
            } else {
                tp.addProperty("phone", phone);
                tp.addProperty("username", phone);
            }
            return ok("绑定成功", "member_id", s(target, "member_id"), "token", issueToken(target));
        });
        // data: the customer-service account to talk to; flag "1" within service hours.
        on("applet_my/ry_service", q -> {
            user(q);
            String[] hours = s(setting(), "service_hours").split("-");
            String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            boolean open = hours.length == 2 && time.compareTo(hours[0]) >= 0 && time.compareTo(hours[1]) < 0;
            return ok("获取成功", "data", s(setting(), "service_id"), "flag", open ? "1" : "0");
        });
    }

    private String upload(byte[] bytes, String fileName) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png";
        String path = "/img/upload/" + (uploads.size() + 1) + ext;
        uploads.put(path, bytes);
        return host + path;
    }

    private void homeRoutes() {
        on("index/index", q -> {
            JsonObject u = userOrNull(q);
            List<JsonObject> all = rows("goods");
            List<JsonObject> booths = new ArrayList<>();
            for (JsonObject c : rows("categories", c -> i(c, "parent_id") == 0)) {
                List<JsonObject> list = rows("goods", g -> i(row("categories", "goods_classify_id", s(g, "goods_classify_id")), "parent_id") == i(c, "goods_classify_id"));
                booths.add(obj("goods_classify_id", i(c, "goods_classify_id"), "title", s(c, "title"), "limit", 6,
                        "goods_list", cards(list.subList(0, Math.min(6, list.size())), u)));
            }
            List<JsonObject> explores = rows("explores").stream().map(e -> exploreCard(e, u)).collect(Collectors.toList());
            JsonObject recommend = page(cards(all, u), q);
            return ok("获取成功", "data", obj("banner1", banners("home_top"), "banner2", banners("home_ad"), "banner3", banners("home_fixed"),
                    "recommend_list", recommend, "class_list", booths,
                    "heart_list", cards(rows("goods", g -> i(g, "is_preference") == 1), u), "explore_list", explores));
        });
        on("goods/home", q -> {
            JsonObject u = userOrNull(q);
            List<JsonObject> plates = new ArrayList<>(), groups = new ArrayList<>();
            for (JsonObject c : rows("categories", c -> i(c, "parent_id") == 0)) {
                plates.add(pick(c, "goods_classify_id", "title", "describe", "classify_adv_id", "adv"));
                List<JsonObject> popular = rows("goods", g -> i(g, "is_popularity") == 1
                        && i(row("categories", "goods_classify_id", s(g, "goods_classify_id")), "parent_id") == i(c, "goods_classify_id"));
                if (popular.isEmpty()) continue;
                groups.add(obj("goods_classify_id", i(c, "goods_classify_id"), "title", s(c, "title"), "describe", s(c, "describe"),
                        "goods_list", popular.stream().map(g -> pick(g, "goods_id", "goods_classify_id", "goods_name", "shop_price", "file")).collect(Collectors.toList())));
            }
            List<JsonObject> ads = rows("banners", b -> s(b, "place").equals("mall")).stream().map(b -> pick(b, "file", "content", "type")).collect(Collectors.toList());
            return ok("获取成功", "result", obj("adv_list", ads, "class_list", plates, "data", groups),
                    "explore_list", rows("explores").stream().map(e -> exploreCard(e, u)).collect(Collectors.toList()));
        });
        on("explore/getList", q -> {
            String tag = q.f("explore_tag_id");
            List<JsonObject> list = rows("explores", e -> tag.isEmpty() || s(e, "explore_tag_id").equals(tag)).stream()
                    .map(e -> pick(e, "explore_id", "explore_name", "cover_file", "ratio")).collect(Collectors.toList());
            List<JsonObject> tags = new ArrayList<>();
            tags.add(obj("explore_tag_id", "", "title", "全部", "flag", "0"));
            tags.addAll(rows("explore_tags"));
            return ok("获取成功", "result", page(list, q), "exploreTag", tags);
        });
        on("explore/getDetail", q -> {
            JsonObject u = userOrNull(q), e = row("explores", "explore_id", q.f("explore_id"));
            need(e != null, "内容不存在");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement el : e.getAsJsonArray("goods")) {
                JsonObject it = el.getAsJsonObject(), g = goods(s(it, "goods_id")), p = product(g, s(it, "products_id"));
                items.add(obj("goods_id", s(it, "goods_id"), "x_axis", s(it, "x_axis"), "y_axis", s(it, "y_axis"), "w_ret", s(it, "w_ret"),
                        "y_ret", s(it, "y_ret"), "product_id", s(p, "products_id"), "goods_attr", attrText(g, p), "explore_price", s(it, "explore_price"),
                        "goods_name", s(g, "goods_name"), "explore_id", s(e, "explore_id"), "file", s(g, "file")));
            }
            List<JsonObject> others = rows("explores", o -> o != e).stream()
                    .map(o -> pick(o, "explore_id", "explore_name", "cover_file", "ratio")).collect(Collectors.toList());
            return ok("获取成功", "result", obj("explore_id", s(e, "explore_id"), "file", s(e, "file"), "w_size", s(e, "w_size"),
                    "h_size", s(e, "h_size"), "ret", s(e, "ratio"), "goods_count", String.valueOf(items.size()),
                    "collect", exploreCollected(u, e) ? "1" : "0", "explore_tag", nameOf("explore_tags", "explore_tag_id", s(e, "explore_tag_id"), "title"),
                    "explore_goods", items), "recommend_list", page(others, q));
        });
        on("explore/collect", q -> {
            JsonObject u = user(q), e = row("explores", "explore_id", q.f("explore_id"));
            need(e != null, "内容不存在");
            if (!exploreCollected(u, e)) insert("explore_collects", "id", obj("member_id", i(u, "member_id"), "explore_id", i(e, "explore_id")));
            return ok("收藏成功");
        });
        on("explore/collect_delete", q -> {
            JsonObject u = user(q);
            mine("explore_collects", u).stream().filter(c -> s(c, "explore_id").equals(q.f("explore_id"))).forEach(c -> remove("explore_collects", c));
            return ok("取消收藏");
        });
        on("rank/card", q -> {
            JsonObject u = user(q);
            JsonObject[] r = rank(u);
            return ok("获取成功", "result", obj("avatar", s(u, "avatar"), "nickname", s(u, "nickname"), "card_number", cardNumber(u),
                    "pay_points", s(u, "points"), "coupon_count", String.valueOf(usableCoupons(u, new BigDecimal("1e9")).size()),
                    "qrcode", host + "/img/qrcode/" + cardNumber(u) + ".png", "barcode", host + "/img/barcode/" + cardNumber(u) + ".png",
                    "growth_value", s(u, "growth"), "now_mark", s(r[0], "rank_name"), "next_mark", r[1] == null ? s(r[0], "rank_name") : s(r[1], "rank_name"),
                    "next_point", String.valueOf(r[1] == null ? 0 : i(r[1], "min_points") - i(u, "growth")),
                    "file_data", s(r[0], "file2"), "now_file", s(r[0], "file")));
        });
        on("my/vip_list", q -> {
            JsonObject u = user(q);
            return ok("获取成功", "rank", rankBean(u), "bannar", rows("banners", b -> s(b, "place").equals("member")).stream()
                            .map(b -> pick(b, "file", "type", "title", "content")).collect(Collectors.toList()),
                    "vip", rows("goods", g -> i(g, "is_vip") == 1).stream().map(g -> exclusiveGoods(g, "vipdiscounts_price")).collect(Collectors.toList()),
                    "vipdiscounts", rows("goods", g -> g.has("vip_price")).stream().map(g -> exclusiveGoods(g, "vipdiscounts_price")).collect(Collectors.toList()));
        });
        on("signuser/member_ship", q -> {
            JsonObject u = user(q);
            List<JsonObject> ranks = rows("ranks");
            List<JsonObject> list = new ArrayList<>();
            for (int n = 0; n < ranks.size(); n++) {
                JsonObject r = ranks.get(n);
                list.add(obj("member_rank_id", i(r, "member_rank_id"), "rank_name", s(r, "rank_name"), "min_points", i(r, "min_points"),
                        "ship_id", s(r, "ship_id"), "file", s(r, "file"), "file2", s(r, "file2"), "mark", s(r, "mark"),
                        "cha_points", Math.max(0, i(r, "min_points") - i(u, "growth")), "ship_list", r.get("ship_list"),
                        "next_rank", n + 1 < ranks.size() ? s(ranks.get(n + 1), "rank_name") : ""));
            }
            return ok("获取成功", "data", obj("rank_list", list, "member_rank_id", i(rank(u)[0], "member_rank_id"), "card_number", cardNumber(u),
                    "vipdiscounts", rows("goods", g -> g.has("vip_price")).stream().map(g -> exclusiveGoods(g, "vipdiscounts_price")).collect(Collectors.toList()),
                    "vip", rows("goods", g -> i(g, "is_vip") == 1).stream().map(g -> exclusiveGoods(g, "vipdiscounts_price")).collect(Collectors.toList()),
                    "bannar", banners("member"), "rank", rankBean(u)));
        });
        on("my/newcomer", q -> {
            JsonObject u = user(q);
            List<JsonObject> coupons = rows("coupons", c -> s(c, "kind").equals("newcomer")).stream().map(c -> obj("actual_price", s(c, "actual_price"),
                    "coupon_id", s(c, "coupon_id"), "end_time", s(c, "end_time"), "flag", hasCoupon(u, c) ? "1" : "0",
                    "full_subtraction_price", s(c, "full_subtraction_price"), "start_time", s(c, "start_time"), "title", s(c, "title"))).collect(Collectors.toList());
            List<JsonObject> list = rows("goods", g -> g.has("newcomer_price")).stream().map(g -> exclusiveGoods(g, "newcomer_price")).collect(Collectors.toList());
            return ok("获取成功", "bannar", rows("banners", b -> s(b, "place").equals("newcomer")).stream()
                    .map(b -> pick(b, "file", "type", "title", "content")).collect(Collectors.toList()), "coupon", coupons, "result", page(list, q));
        });
        on("member_coupon/get", q -> {
            JsonObject u = user(q), c = row("coupons", "coupon_id", q.f("coupon_id"));
            need(c != null && s(c, "kind").equals("newcomer"), "优惠券不存在");
            need(!hasCoupon(u, c), "您已领取过该优惠券");
            giveCoupon(u, c);
            u.addProperty("member_coupon", "1");
            return ok("领取成功");
        });
        on("signuser/sign_list", q -> {
            JsonObject u = user(q);
            Set<String> signed = new HashSet<>(strings(u, "signs"));
            LocalDate today = LocalDate.now();
            List<JsonObject> days = new ArrayList<>();
            for (int d = 1; d <= today.lengthOfMonth(); d++) {
                boolean is = signed.contains(today.withDayOfMonth(d).toString());
                days.add(obj("is_sign", is, "day", d, "isReissue", !is && d < today.getDayOfMonth()));
            }
            return ok("获取成功", "data", obj("sign_list", days, "consume_sign", i(setting(), "consume_sign")));
        });
        on("signuser/user_sign", q -> {
            JsonObject u = user(q);
            LocalDate date;
            try {
                String[] p = q.f("sign_time").split("-");
                date = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            } catch (RuntimeException e) {
                throw new Fail("日期错误");
            }
            List<String> signs = strings(u, "signs");
            need(!signs.contains(date.toString()), "该日已签到");
            boolean reissue = q.f("if_bq").equals("1");
            LocalDate today = LocalDate.now();
            if (reissue) {
                need(date.isBefore(today) && date.getMonth() == today.getMonth() && date.getYear() == today.getYear(), "只能补签本月之前的日期");
                need(i(u, "points") >= i(setting(), "consume_sign"), "积分不足");
                u.addProperty("points", i(u, "points") - i(setting(), "consume_sign"));
            } else {
                need(date.equals(today), "只能签到今天");
                u.addProperty("points", i(u, "points") + i(setting(), "sign_points"));
            }
            signs.add(date.toString());
            u.add("signs", json(signs));
            return ok(reissue ? "补签成功" : "签到成功");
        });
    }

    private void goodsRoutes() {
        on("goods/view", q -> {
            JsonObject u = userOrNull(q), g = goods(q.f("goods_id"));
            need(g != null, "商品不存在");
            if (u != null) track(u, g);
            List<JsonObject> attrs = new ArrayList<>();
            for (JsonElement e : g.getAsJsonArray("attr")) {
                JsonObject a = e.getAsJsonObject();
                List<JsonObject> values = new ArrayList<>();
                for (JsonElement v : a.getAsJsonArray("values")) {
                    JsonObject val = v.getAsJsonObject();
                    boolean inStock = false;
                    for (JsonElement p : g.getAsJsonArray("products")) {
                        JsonObject po = p.getAsJsonObject();
                        inStock |= strings(po, "attr").contains(s(val, "attr_value")) && i(po, "stock") > 0;
                    }
                    values.add(obj("attr_id", i(a, "attr_id"), "attr_value", s(val, "attr_value"), "goods_attr_id", i(val, "goods_attr_id"),
                            "color_value", s(val, "color_value"), "file", s(g, "file"), "is_check", inStock));
                }
                attrs.add(obj("attr_id", i(a, "attr_id"), "attr_name", s(a, "attr_name"), "type", s(a, "type"), "goods_attr", values));
            }
            List<JsonObject> recommend = cards(rows("goods", o -> o != g && s(o, "goods_classify_id").equals(s(g, "goods_classify_id"))), u);
            if (recommend.isEmpty()) recommend = guess(u, 4);
            return ok("获取成功", "result", obj("goods_id", i(g, "goods_id"), "goods_name", s(g, "goods_name"), "shop_price", s(g, "shop_price"),
                    "file", s(g, "file"), "multiple_file", g.get("multiple_file"), "video", s(g, "video"), "video_img", s(g, "video_img"),
                    "comments_number", rows("reviews", r -> s(r, "goods_id").equals(s(g, "goods_id"))).size(), "web_content", s(g, "web_content"),
                    "default_express_type", 3, "express", 1, "express_one_city", 0, "express_self_lifting", 0, "keyword", s(g, "keyword"),
                    "collect", collected(u, g) ? 1 : 0, "attrcount", attrs.isEmpty() ? "0" : String.valueOf(g.getAsJsonArray("products").size()),
                    "attr", attrs, "parameter", g.get("parameter"), "recommend", recommend));
        });
        on("goods/attr_find", q -> {
            JsonObject g = goods(q.f("goods_id"));
            need(g != null, "商品不存在");
            List<String> wanted = csv(q.f("goods_attr"));
            wanted.sort(null);
            for (JsonElement e : g.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                List<String> have = strings(p, "attr");
                have.sort(null);
                if (have.equals(wanted)) {
                    return ok("获取成功", "result", obj("goods_id", i(g, "goods_id"), "products_id", i(p, "products_id"),
                            "attr_shop_price", s(p, "price"), "attr_goods_number", i(p, "stock")));
                }
            }
            throw new Fail("该规格暂无商品");
        });
        on("goods/index", q -> {
            JsonObject u = userOrNull(q), parent = row("categories", "goods_classify_id", q.f("parent_id"));
            String sub = q.f("goods_classify_id");
            List<JsonObject> list = rows("goods", g -> {
                JsonObject c = row("categories", "goods_classify_id", s(g, "goods_classify_id"));
                return (parent == null || s(c, "parent_id").equals(s(parent, "goods_classify_id")))
                        && (sub.isEmpty() || s(g, "goods_classify_id").equals(sub))
                        && (q.f("brand_id").isEmpty() || csv(q.f("brand_id")).contains(s(g, "brand_id")))
                        && (q.f("goods_origin_id").isEmpty() || csv(q.f("goods_origin_id")).contains(s(g, "goods_origin_id")))
                        && (!q.f("is_popularity").equals("1") || i(g, "is_popularity") == 1)
                        && (!q.f("is_preference").equals("1") || i(g, "is_preference") == 1)
                        && (!q.f("is_discover").equals("1") || i(g, "is_discover") == 1);
            });
            Comparator<JsonObject> order = q.f("parameter").equals("shop_price")
                    ? Comparator.comparing((JsonObject g) -> money(s(g, "shop_price"))) : Comparator.comparingInt((JsonObject g) -> i(g, "sales_volume"));
            list.sort(q.f("rank").equals("asc") ? order : order.reversed());
            List<JsonObject> data = list.stream().map(g -> {
                JsonObject c = card(g, u);
                return pick(c, "brand_name", "file", "goods_id", "goods_name", "shop_price");
            }).collect(Collectors.toList());
            List<JsonObject> tabs = new ArrayList<>();
            tabs.add(obj("goods_classify_id", "", "title", "全部"));
            if (parent != null) rows("categories", c -> s(c, "parent_id").equals(s(parent, "goods_classify_id")))
                    .forEach(c -> tabs.add(pick(c, "goods_classify_id", "title")));
            JsonObject head = parent == null ? obj("describe", "", "file", "", "goods_classify_id", "", "title", "全部商品")
                    : obj("describe", s(parent, "describe"), "file", s(parent, "adv"), "goods_classify_id", s(parent, "goods_classify_id"), "title", s(parent, "title"));
            return ok("获取成功", "result", page(data, q), "parent_list", head, "goodsClassifyData", tabs);
        });
        on("goods/origin_brand", q -> ok("获取成功", "brand", rows("brands"), "origin", rows("origins")));
        on("goods/search_list", q -> {
            JsonObject u = userOrNull(q);
            String key = q.f("keyword");
            List<JsonObject> list = rows("goods", g -> key.isEmpty() || (s(g, "goods_name") + s(g, "keyword")
                    + nameOf("brands", "brand_id", s(g, "brand_id"), "brand_name")
                    + nameOf("categories", "goods_classify_id", s(g, "goods_classify_id"), "title")).contains(key));
            return ok("获取成功", "result", page(cards(list, u), q), "bannar", banners("list"));
        });
        on("goods/good_recommend", q -> ok("获取成功", "data", page(guess(null, Integer.MAX_VALUE), q), "adv_list", banners("list")));
        on("goods/collect_goods", q -> {
            JsonObject u = user(q), g = goods(q.f("goods_id"));
            need(g != null, "商品不存在");
            if (!collected(u, g)) insert("collects", "collect_goods_id", obj("member_id", i(u, "member_id"), "goods_id", i(g, "goods_id"), "time", now()));
            return ok("收藏成功");
        });
        Route uncollect = q -> {
            JsonObject u = user(q);
            mine("collects", u).stream().filter(c -> s(c, "goods_id").equals(q.f("goods_id"))).forEach(c -> remove("collects", c));
            return ok("取消收藏");
        };
        on("goods/view_collect_goods_delete", uncollect);
        on("goods/delete_favorite", uncollect);
        on("goods/collect_goods_delete", q -> {
            JsonObject u = user(q);
            List<String> ids = csv(q.f("collect_goods_id")), goodsIds = csv(q.f("goods_id"));
            need(!ids.isEmpty() || !goodsIds.isEmpty(), "请选择商品");
            mine("collects", u).stream().filter(c -> ids.contains(s(c, "collect_goods_id")) || goodsIds.contains(s(c, "goods_id")))
                    .forEach(c -> remove("collects", c));
            return ok("删除成功");
        });
        on("goods/collect_goods_list", q -> {
            JsonObject u = user(q);
            List<JsonObject> list = byRecent(mine("collects", u), "time").stream().map(c -> {
                JsonObject o = card(goods(s(c, "goods_id")), u);
                o.addProperty("collect_goods_id", s(c, "collect_goods_id"));
                return o;
            }).collect(Collectors.toList());
            return ok("获取成功", "result", page(list, q), "banner", banners("list"));
        });
        on("goods/favorite_list", q -> {
            JsonObject u = user(q);
            return ok("获取成功", "data", byRecent(mine("collects", u), "time").stream()
                    .map(c -> pick(card(goods(s(c, "goods_id")), u), "goods_id", "goods_name", "file", "keyword", "brand_name", "collect"))
                    .collect(Collectors.toList()));
        });
        on("record_goods/index", q -> {
            JsonObject u = user(q);
            String key = q.f("keyword");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : byRecent(mine("tracks", u), "time")) {
                JsonObject o = card(goods(s(t, "goods_id")), u);
                if (!key.isEmpty() && !(s(o, "goods_name") + s(o, "keyword")).contains(key)) continue;
                o.addProperty("record_goods_id", s(t, "record_goods_id"));
                list.add(o);
            }
            return ok("获取成功", "result", page(list, q), "bannar", banners("list"), "cartnum", String.valueOf(mine("carts", u).size()));
        });
        on("goods/depreciate_goods", q -> {
            JsonObject u = user(q), g = goods(q.f("goods_id"));
            need(g != null, "商品不存在");
            mine("notices", u).stream().filter(n -> s(n, "goods_id").equals(s(g, "goods_id"))).forEach(n -> remove("notices", n));
            insert("notices", "id", obj("member_id", i(u, "member_id"), "goods_id", i(g, "goods_id"),
                    "goods_price", q.f("goods_price").isEmpty() ? s(g, "shop_price") : q.f("goods_price")));
            return ok("降价后将通知您");
        });
        on("evaluate/report", q -> {
            JsonObject u = user(q);
            JsonArray set;
            try {
                set = JsonParser.parseString(q.f("goods_set")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Fail("评价内容有误");
            }
            need(set.size() > 0, "评价内容有误");
            for (JsonElement e : set) {
                JsonObject r = e.getAsJsonObject(), item = null, o = null;
                for (JsonObject ord : mine("orders", u)) {
                    for (JsonObject it : orderGoods(ord)) if (s(it, "order_goods_id").equals(s(r, "order_goods_id"))) { item = it; o = ord; }
                }
                need(item != null, "订单商品不存在");
                need(s(o, "status").equals("3") && s(item, "status").equals("3.1"), "该商品不能评价");
                item.addProperty("status", "3.2");
                insert("reviews", "review_id", obj("goods_id", i(item, "goods_id"), "member_id", i(u, "member_id"), "order_goods_id", s(item, "order_goods_id"),
                        "star_num", s(r, "star_num"), "express_star_num", s(r, "express_star_num"), "service_star_num", s(r, "service_star_num"),
                        "describe_star_num", s(r, "describe_star_num"), "content", s(r, "content"), "multiple_file", csv(s(r, "multiple_file")),
                        "video", s(r, "video"), "create_time", now()));
                JsonObject order = o;
                if (orderGoods(order).stream().noneMatch(it -> s(it, "status").equals("3.1"))) order.addProperty("status", "4");
            }
            return ok("发布成功");
        });
        // paging "1" = newest only, data "1" = with pictures or video only, type good/medium/negative = by average stars.
        on("evaluate/index", q -> {
            JsonObject g = goods(q.f("goods_id"));
            need(g != null, "商品不存在");
            List<JsonObject> all = byRecent(rows("reviews", r -> s(r, "goods_id").equals(s(g, "goods_id"))), "create_time");
            String since = LocalDateTime.now().minusDays(i(setting(), "review_newest_days")).format(TIME);
            Predicate<JsonObject> newest = r -> s(r, "create_time").compareTo(since) >= 0;
            Predicate<JsonObject> media = r -> !strings(r, "multiple_file").isEmpty() || !s(r, "video").isEmpty();
            List<JsonObject> list = all.stream().filter(r -> (!q.f("paging").equals("1") || newest.test(r)) && (!q.f("data").equals("1") || media.test(r))
                    && (q.f("type").isEmpty() || grade(r).equals(q.f("type")))).map(r -> {
                JsonObject o = pick(r, "star_num", "goods_id", "content", "reply", "create_time", "express_star_num", "service_star_num",
                        "describe_star_num", "video", "video_img"), u = row("users", "member_id", s(r, "member_id"));
                o.addProperty("avatar", s(u, "avatar"));
                o.addProperty("nickname", s(u, "nickname"));
                o.add("multiple_file", json(strings(r, "multiple_file")));
                o.addProperty("average", average(r).toPlainString());
                return o;
            }).collect(Collectors.toList());
            return ok("获取成功", "result", page(list, q), "statistics", obj("all", all.size(), "newest", all.stream().filter(newest).count(),
                    "good", all.stream().filter(r -> grade(r).equals("good")).count(), "medium", all.stream().filter(r -> grade(r).equals("medium")).count(),
                    "negative", all.stream().filter(r -> grade(r).equals("negative")).count(), "file", all.stream().filter(media).count()),
                    "recommend_list", guess(null, 6));
        });
    }

    /** The mean of a review's four star ratings, to one decimal. */
    private static BigDecimal average(JsonObject r) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String k : new String[]{"star_num", "express_star_num", "service_star_num", "describe_star_num"}) sum = sum.add(money(s(r, k)));
        return sum.divide(BigDecimal.valueOf(4), 1, RoundingMode.HALF_UP);
    }

    /** "good" from 4 stars on average, "medium" from 3, else "negative". */
    private static String grade(JsonObject r) {
        BigDecimal a = average(r);
        return a.compareTo(BigDecimal.valueOf(4)) >= 0 ? "good" : a.compareTo(BigDecimal.valueOf(3)) >= 0 ? "medium" : "negative";
    }

    private void cartAndOrderRoutes() {
        on("cart/create", q -> {
            JsonObject u = user(q);
            Line l = buyNowLine(q.f("goods_id"), q.f("products_id"), q.f("number"));
            JsonObject c = mine("carts", u).stream().filter(r -> s(r, "goods_id").equals(s(l.goods, "goods_id"))
                    && s(r, "products_id").equals(s(l.product, "products_id"))).findFirst().orElse(null);
            int total = l.number + (c == null ? 0 : i(c, "number"));
            need(total <= i(l.product, "stock"), "库存不足");
            if (c == null) insert("carts", "cart_id", obj("member_id", i(u, "member_id"), "goods_id", i(l.goods, "goods_id"),
                    "products_id", i(l.product, "products_id"), "number", total));
            else c.addProperty("number", total);
            return ok("添加成功");
        });
        on("cart/index", q -> {
            JsonObject u = user(q);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : mine("carts", u)) {
                JsonObject g = goods(s(c, "goods_id")), p = product(g, s(c, "products_id"));
                list.add(obj("cart_id", s(c, "cart_id"), "goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "cart_file", s(g, "file"),
                        "price", s(p, "price"), "number", s(c, "number"), "products_id", s(p, "products_id"), "goods_attr", attrText(g, p),
                        "inventory", s(p, "stock"), "isCheck", false));
            }
            return ok("获取成功", "result", list, "recommend_list", guess(u, 6));
        });
        on("cart/updateNum", q -> {
            JsonObject c = row("carts", "cart_id", q.f("cart_id"));
            need(c != null, "购物车商品不存在");
            int n = num(q.f("number"));
            need(n >= 1, "数量至少为1");
            need(n <= i(product(goods(s(c, "goods_id")), s(c, "products_id")), "stock"), "库存不足");
            c.addProperty("number", n);
            return ok("修改成功");
        });
        on("cart/delete", q -> {
            List<String> ids = csv(q.f("cart_id"));
            need(!ids.isEmpty(), "请选择商品");
            rows("carts", c -> ids.contains(s(c, "cart_id"))).forEach(c -> remove("carts", c));
            return ok("删除成功");
        });
        on("cart/collect", q -> {
            JsonObject u = user(q);
            List<String> ids = csv(q.f("goods_id"));
            need(!ids.isEmpty(), "请选择商品");
            for (String id : ids) {
                JsonObject g = goods(id);
                if (g != null && !collected(u, g)) insert("collects", "collect_goods_id", obj("member_id", i(u, "member_id"), "goods_id", i(g, "goods_id"), "time", now()));
            }
            return ok("已移入收藏");
        });
        on("cart/confirm_order", q -> {
            JsonObject u = user(q);
            return orderQuote(u, cartLines(u, q.f("cart_id")), q.f("member_address_id"));
        });
        on("cart/common_confirm_order", q -> {
            JsonObject u = user(q);
            return orderQuote(u, List.of(buyNowLine(q.f("goods_id"), q.f("products_id"), q.f("number"))), q.f("member_address_id"));
        });
        on("order/confirm", q -> {
            JsonObject u = user(q), a = address(u, q.f("member_address_id"));
            need(a != null, "请选择收货地址");
            List<Line> lines = q.f("pay_channel").equals("2") ? cartLines(u, q.f("id_set"))
                    : List.of(buyNowLine(q.f("id_set"), q.f("products_id"), q.f("quantity")));
            for (Line l : lines) need(l.number <= i(l.product, "stock"), s(l.goods, "goods_name") + "库存不足");
            BigDecimal sub = subtotal(lines), couponPrice = BigDecimal.ZERO;
            JsonObject mc = null;
            if (!q.f("member_platform_coupon_id").isEmpty()) {
                String id = q.f("member_platform_coupon_id");
                mc = usableCoupons(u, sub).stream().filter(c -> s(c, "member_coupon_id").equals(id)).findFirst().orElse(null);
                need(mc != null, "优惠券不可用");
                couponPrice = money(s(coupon(mc), "actual_price"));
            }
            int points = q.f("pay_points").isEmpty() ? 0 : Math.min(num(q.f("pay_points")), usablePoints(u, sub));
            BigDecimal total = sub.subtract(couponPrice).subtract(pointsPrice(points)).max(BigDecimal.ZERO);
            List<JsonObject> items = new ArrayList<>();
            int itemId = rows("orders").stream().flatMap(o -> orderGoods(o).stream()).mapToInt(it -> i(it, "order_goods_id")).max().orElse(0);
            for (Line l : lines) {
                items.add(obj("order_goods_id", ++itemId, "goods_id", i(l.goods, "goods_id"), "products_id", i(l.product, "products_id"),
                        "goods_name", s(l.goods, "goods_name"), "file", s(l.goods, "file"), "goods_attr", attrText(l.goods, l.product),
                        "quantity", String.valueOf(l.number), "single_price", s(l.product, "price"), "status", "0.1"));
                l.product.addProperty("stock", i(l.product, "stock") - l.number);
                if (l.cart != null) remove("carts", l.cart);
            }
            if (mc != null) mc.addProperty("status", "1");
            u.addProperty("points", i(u, "points") - points);
            JsonObject o = insert("orders", "order_attach_id", obj("member_id", i(u, "member_id"), "status", "0",
                    "order_type", q.f("order_type").isEmpty() ? "1" : q.f("order_type"),
                    "distribution_type", q.f("distribution_type").isEmpty() ? "3" : q.f("distribution_type"), "pay_channel", "0",
                    "create_time", now(), "pay_time", "", "deliver_time", "", "deal_time", "", "express_name", "", "express_number", "",
                    "consignee_name", s(a, "name"), "consignee_phone", s(a, "phone"), "address_province", s(a, "province"),
                    "address_city", s(a, "city"), "address_area", s(a, "area"), "address_street", s(a, "street"), "address_details", s(a, "address"),
                    "subtotal_original_price", yuan(sub), "total_price", yuan(total), "total_coupon_price", yuan(couponPrice), "total_freight", "0.00",
                    "total_used_integral", String.valueOf(points), "total_used_integral_price", yuan(pointsPrice(points)), "total_back_integral", "0",
                    "member_coupon_id", mc == null ? "" : s(mc, "member_coupon_id"), "message", q.f("message"),
                    "is_invoice", q.f("invoice_set").isEmpty() ? "0" : "1", "goods_store_id", q.f("goods_store_id"), "goods", items, "express", new ArrayList<>()));
            o.addProperty("order_attach_number", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss")) + String.format("%02d", i(o, "order_attach_id") % 100));
            return ok("下单成功", "result", obj("order_number", s(o, "order_attach_number"), "order_id", s(o, "order_attach_id"),
                    "total_price", s(o, "total_price"), "has_pay_password", s(u, "pay_password").isEmpty() ? 0 : 1));
        });
        on("order/orderList", q -> {
            JsonObject u = user(q);
            String status = q.f("status"), key = q.f("keyword"), type = q.f("distribution_type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : byRecent(mine("orders", u), "create_time")) {
                if (!status.isEmpty() && !status.equals("all") && !s(o, "status").equals(status)) continue;
                if (!type.isEmpty() && !type.equals("0") && !s(o, "distribution_type").equals(type)) continue;
                if (!key.isEmpty() && !s(o, "order_attach_number").contains(key)
                        && orderGoods(o).stream().noneMatch(it -> s(it, "goods_name").contains(key))) continue;
                list.add(obj("create_time", s(o, "create_time"), "order_attach_id", s(o, "order_attach_id"), "number", String.valueOf(quantity(o)),
                        "order_attach_number", s(o, "order_attach_number"), "status", s(o, "status"), "distribution_type", s(o, "distribution_type"),
                        "subtotal_price", s(o, "total_price"), "order_goods_list", orderGoods(o).stream().map(it -> pick(it, "products_id", "goods_id",
                                "goods_name", "file", "goods_attr", "quantity", "single_price", "status")).collect(Collectors.toList())));
            }
            return ok("获取成功", "result", page(list, q), "has_pay_password", s(u, "pay_password").isEmpty() ? "0" : "1", "recommend_list", guess(u, 6));
        });
        on("order/orderDetails", q -> {
            JsonObject u = user(q), o = order(u, q.f("order_attach_id"));
            JsonObject r = pick(o, "order_attach_id", "order_attach_number", "create_time", "pay_time", "deal_time", "status", "express_number",
                    "consignee_name", "consignee_phone", "address_details", "distribution_type", "total_price", "total_coupon_price", "total_freight",
                    "total_used_integral", "total_used_integral_price", "total_back_integral", "is_invoice", "message", "deliver_time",
                    "pay_channel", "subtotal_original_price", "address_city", "address_street", "address_province", "address_area");
            r.addProperty("number", String.valueOf(quantity(o)));
            r.addProperty("total_packet_price", "0.00");
            r.addProperty("express_value", express(o));
            r.addProperty("pay_type", s(o, "pay_channel"));
            r.addProperty("has_refund", "0");
            r.addProperty("distribution_tel", "");
            for (String k : new String[]{"take_id", "take_name", "take_time", "take_code", "take_province", "take_city", "take_area", "take_street", "take_address"}) {
                r.addProperty(k, "");
            }
            r.add("order_goods_details", json(orderGoods(o).stream().map(it -> {
                JsonObject g = pick(it, "order_goods_id", "goods_name", "file", "goods_attr", "quantity", "single_price", "status");
                g.addProperty("order_attach_id", s(o, "order_attach_id"));
                return g;
            }).collect(Collectors.toList())));
            List<JsonObject> ads = banners("list");
            return ok("获取成功", "adv", ads.isEmpty() ? null : pick(ads.get(0), "adv_id", "file", "title"), "result", r,
                    "has_pay_password", s(u, "pay_password").isEmpty() ? "0" : "1", "recommend", guess(u, 6));
        });
        on("order/orderDetailsExpress", q -> {
            JsonObject o = order(null, q.f("order_attach_id"));
            List<JsonObject> items = orderGoods(o).stream().map(it -> {
                JsonObject g = pick(it, "order_goods_id", "goods_name", "file", "goods_attr", "quantity", "single_price", "status");
                g.addProperty("order_attach_id", s(o, "order_attach_id"));
                g.addProperty("total_price", yuan(money(s(it, "single_price")).multiply(BigDecimal.valueOf(i(it, "quantity")))));
                return g;
            }).collect(Collectors.toList());
            JsonObject r = pick(o, "order_attach_id", "order_attach_number", "total_back_integral", "pay_time", "express_name", "express_number",
                    "create_time", "deliver_time", "pay_channel");
            r.addProperty("express_value", express(o));
            r.addProperty("status", i(o, "status"));
            r.addProperty("update_time", s(o, s(o, "deal_time").isEmpty() ? (s(o, "deliver_time").isEmpty() ? "create_time" : "deliver_time") : "deal_time"));
            r.add("order_goods_details", json(items));
            return ok("获取成功", "result", r, "express", o.has("express") ? o.get("express") : new JsonArray(), "recommend", guess(null, 6));
        });
        on("order/confirmCollect", q -> {
            JsonObject o = order(user(q), q.f("order_attach_id"));
            need(s(o, "status").equals("2"), "订单未发货");
            setStatus(o, "3");
            o.addProperty("deal_time", now());
            return ok("确认收货成功");
        });
        on("order/cancel", q -> {
            JsonObject u = user(q), o = order(u, q.f("order_attach_id"));
            need(s(o, "status").equals("0"), "订单不能取消");
            setStatus(o, "6");
            giveBack(u, o);
            return ok("订单已取消");
        });
        on("order/destroyOrder", q -> {
            JsonObject o = order(user(q), q.f("order_attach_id"));
            need(Set.of("3", "4", "6").contains(s(o, "status")), "订单不能删除");
            remove("orders", o);
            return ok("订单已删除");
        });
        on("order/billList", q -> {
            JsonObject u = user(q);
            String type = q.f("order_type").isEmpty() ? "1" : q.f("order_type");
            List<JsonObject> list = byRecent(mine("orders", u), "create_time").stream()
                    .filter(o -> s(o, "order_type").equals(type) && Set.of("1", "2", "3", "4").contains(s(o, "status")))
                    .map(o -> obj("order_id", s(o, "order_attach_id"), "order_attach_id", s(o, "order_attach_id"), "order_attach_number", s(o, "order_attach_number"),
                            "subtotal_price", s(o, "total_price"), "distribution_type", s(o, "distribution_type"), "number", String.valueOf(quantity(o)),
                            "status", s(o, "status"), "create_time", s(o, "create_time"), "order_goods_list", orderGoods(o).stream().map(it ->
                                    pick(it, "goods_id", "products_id", "order_goods_id", "quantity", "single_price", "goods_name", "file")).collect(Collectors.toList())))
                    .collect(Collectors.toList());
            return ok("获取成功", "result", page(list, q));
        });
        on("balance/exec", q -> {
            JsonObject u = user(q), o = row("orders", "order_attach_number", q.f("out_trade_no"));
            need(o != null && s(o, "member_id").equals(s(u, "member_id")), "订单不存在");
            need(s(o, "status").equals("0"), "订单已支付或已关闭");
            need(!s(u, "pay_password").isEmpty(), "请先设置支付密码");
            need(s(u, "pay_password").equals(q.f("pay_password")), "支付密码错误");
            BigDecimal total = money(s(o, "total_price")), balance = money(s(u, "balance"));
            need(balance.compareTo(total) >= 0, "余额不足");
            u.addProperty("balance", yuan(balance.subtract(total)));
            setStatus(o, "1");
            o.addProperty("pay_channel", "3");
            o.addProperty("pay_time", now());
            int back = total.intValue();
            o.addProperty("total_back_integral", String.valueOf(back));
            u.addProperty("points", i(u, "points") + back);
            u.addProperty("growth", i(u, "growth") + back);
            wallet(u, "余额支付", "Payment", "订单支付", "-" + yuan(total), false, s(o, "order_attach_number"));
            message(u, "你的订单" + s(o, "order_attach_number") + "已支付成功，我们将尽快发货。");
            return ok("支付成功");
        });
        on("ali/alipay", q -> {
            JsonObject u = user(q);
            String[] pay = thirdPartyPay(u, q);
            // This order string has no sign, charset, version, timestamp or biz_content, and it
            // puts out_trade_no and total_amount at its top level. Alipay's app payment takes a
            // signed string with those two values inside biz_content, and it refuses a string
            // whose sign does not match.
            return ok("获取成功", "result", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + pay[0] + "&total_amount=" + pay[1],
                    "total_amount", pay[1], "order_attach_number", pay[0]);
        });
        on("wx/wxTradePay", q -> {
            JsonObject u = user(q);
            String[] pay = thirdPartyPay(u, q);
            // The sign and noncestr here are random hex numbers, not a signature computed over the
            // other fields. The prepayid is built from the order number, where WeChat Pay would
            // issue one from its own order call, and no appid is given. WeChat Pay's app call
            // needs an appid and checks the sign against the fields it is given.
            return ok("获取成功", "result", obj("partnerid", "stub", "prepayid", "wx" + pay[0], "package", "Sign=WXPay",
                    "noncestr", Integer.toHexString(random.nextInt()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Integer.toHexString(random.nextInt())), "total_amount", pay[1]);
        });
        on("member_coupon/index", q -> {
            JsonObject u = user(q);
            String status = q.f("status");
            List<JsonObject> list = mine("member_coupons", u).stream().filter(mc -> status.isEmpty() || couponStatus(mc).equals(status)).map(mc -> {
                JsonObject c = coupon(mc);
                return obj("member_coupon_id", i(mc, "member_coupon_id"), "coupon_id", i(c, "coupon_id"), "title", s(c, "title"),
                        "actual_price", i(c, "actual_price"), "start_time", s(c, "start_time"), "end_time", s(c, "end_time"),
                        "full_subtraction_price", i(c, "full_subtraction_price"), "status", couponStatus(mc), "goods_classify_id", "", "store_id", 0);
            }).collect(Collectors.toList());
            Map<String, Integer> count = new LinkedHashMap<>();
            for (JsonObject mc : mine("member_coupons", u)) count.merge(couponStatus(mc), 1, Integer::sum);
            return ok("获取成功", "result", page(list, q), "statistics", obj("unused", count.getOrDefault("0", 0),
                    "unusable", count.getOrDefault("3", 0), "been_used", count.getOrDefault("1", 0), "have_expired", count.getOrDefault("2", 0)));
        });
        on("member_coupon/view", q -> {
            JsonObject mc = row("member_coupons", "member_coupon_id", q.f("member_coupon_id"));
            need(mc != null, "优惠券不存在");
            JsonObject c = coupon(mc);
            return ok("获取成功", "result", obj("actual_price", yuan(money(s(c, "actual_price"))),
                    "full_subtraction_price", s(c, "full_subtraction_price"), "start_time", s(c, "start_time"),
                    "end_time", s(c, "end_time"), "title", s(c, "title"), "description", s(c, "description"),
                    "qrcode", host + "/img/qrcode/coupon" + s(mc, "member_coupon_id") + ".png", "barcode", host + "/img/barcode/coupon" + s(mc, "member_coupon_id") + ".png"));
        });
        on("member_coupon/orderCoupon", q -> {
            JsonObject u = user(q);
            return ok("获取成功", "result", usableCoupons(u, money(q.f("price"))).stream().map(mc -> {
                JsonObject c = coupon(mc);
                return obj("member_coupon_id", s(mc, "member_coupon_id"), "status", couponStatus(mc), "full_subtraction_price", s(c, "full_subtraction_price"),
                        "actual_price", s(c, "actual_price"), "start_time", s(c, "start_time"), "end_time", s(c, "end_time"), "title", s(c, "title"));
            }).collect(Collectors.toList()));
        });
        on("member_coupon/getExchangecode", q -> {
            JsonObject u = user(q), c = row("coupons", "code", q.f("code"));
            need(c != null, "兑换码无效");
            need(!hasCoupon(u, c), "该兑换码已使用");
            giveCoupon(u, c);
            return ok("兑换成功");
        });
    }

    /** [order number, amount] for a WeChat/Alipay prepay: an unpaid order of the user, or a recharge of total_price. */
    private String[] thirdPartyPay(JsonObject u, Req q) {
        if (!q.f("order_attach_id").isEmpty()) {
            JsonObject o = order(u, q.f("order_attach_id"));
            need(s(o, "status").equals("0"), "订单已支付或已关闭");
            return new String[]{s(o, "order_attach_number"), s(o, "total_price")};
        }
        need(money(q.f("total_price")).signum() > 0, "请输入正确的金额");
        return new String[]{"R" + System.currentTimeMillis(), yuan(money(q.f("total_price")))};
    }

    private String express(JsonObject o) {
        return s(o, "express_number").isEmpty() ? "" : GSON.toJson(obj("order_attach_id", s(o, "order_attach_id"),
                "order_attach_number", s(o, "order_attach_number"), "create_time", s(o, "create_time"), "pay_time", s(o, "pay_time"),
                "express_company", s(o, "express_name")));
    }

    private void mineRoutes() {
        on("address/linkage", q -> {
            String parent = q.f("parent_id").isEmpty() ? "0" : q.f("parent_id");
            return ok("获取成功", "result", rows("regions", r -> s(r, "parent_id").equals(parent)).stream()
                    .map(r -> obj("area_id", s(r, "area_id"), "area_name", s(r, "area_name"))).collect(Collectors.toList()));
        });
        on("address/index", q -> {
            List<JsonObject> list = mine("addresses", user(q));
            list.sort(Comparator.comparingInt((JsonObject a) -> i(a, "is_default")).reversed());
            return ok("获取成功", "result", page(list.stream().map(a -> pick(a, "member_address_id", "name", "phone", "province", "city", "area",
                    "street", "address", "is_default")).collect(Collectors.toList()), q));
        });
        on("address/create", q -> {
            JsonObject u = user(q);
            checkAddress(q);
            boolean first = mine("addresses", u).isEmpty(), isDefault = first || q.f("is_default").equals("1");
            if (isDefault) mine("addresses", u).forEach(a -> a.addProperty("is_default", 0));
            JsonObject a = insert("addresses", "member_address_id", obj("member_id", i(u, "member_id"), "name", q.f("name"), "phone", q.f("phone"),
                    "province", q.f("province"), "city", q.f("city"), "area", q.f("area"), "street", q.f("street"), "address", q.f("address"),
                    "is_default", isDefault ? 1 : 0));
            return ok("添加成功", "data", obj("address_id", s(a, "member_address_id")));
        });
        on("address/update", q -> {
            JsonObject u = user(q), a = address(u, q.f("member_address_id"));
            need(a != null && !q.f("member_address_id").isEmpty(), "地址不存在");
            checkAddress(q);
            if (q.f("is_default").equals("1")) mine("addresses", u).forEach(o -> o.addProperty("is_default", 0));
            for (String k : new String[]{"name", "phone", "province", "city", "area", "street", "address"}) a.addProperty(k, q.f(k));
            if (q.has("is_default")) a.addProperty("is_default", q.f("is_default").equals("1") ? 1 : 0);
            return ok("修改成功");
        });
        on("address/destroy", q -> {
            JsonObject a = row("addresses", "member_address_id", q.f("member_address_id"));
            need(a != null, "地址不存在");
            remove("addresses", a);
            List<JsonObject> left = rows("addresses", o -> s(o, "member_id").equals(s(a, "member_id")));
            if (i(a, "is_default") == 1 && !left.isEmpty()) left.get(0).addProperty("is_default", 1);
            return ok("删除成功");
        });
        on("message/index", q -> {
            JsonObject u = user(q);
            List<JsonObject> list = byRecent(rows("messages", m -> i(m, "member_id") == 0 || s(m, "member_id").equals(s(u, "member_id"))), "date_time")
                    .stream().map(m -> pick(m, "describe", "date_time")).collect(Collectors.toList());
            return ok("获取成功", "result", page(list, q), "banner", banners("list"));
        });
        on("index/getInterest", q -> ok("获取成功", "data", interests(userOrNull(q))));
        on("index/saveInterest", q -> {
            JsonObject u = user(q);
            List<String> ids = csv(q.f("interest_id"));
            need(!ids.isEmpty(), "请选择兴趣");
            u.add("interests", json(ids.stream().filter(id -> row("interests", "interest_id", id) != null).map(Integer::valueOf).collect(Collectors.toList())));
            return ok("保存成功", "data", interests(u));
        });
        on("setting/feedback_classify", q -> ok("获取成功", "result", rows("feedback_classify")));
        on("setting/feedback", q -> {
            need(row("feedback_classify", "feedback_classify_id", q.f("feedback_classify_id")) != null, "请选择意见类型");
            need(!q.f("content").isEmpty(), "请完善意见描述");
            insert("feedback", "feedback_id", obj("feedback_classify_id", q.f("feedback_classify_id"), "content", q.f("content"),
                    "file", csv(q.f("file")), "create_time", now()));
            return ok("提交成功");
        });
        on("recharge/balance_record", q -> {
            JsonObject u = user(q);
            List<JsonObject> list = byRecent(mine("wallet", u), "create_time2").stream().map(w -> pick(w, "consumption_id", "type", "price",
                    "create_time", "order_number", "enType", "status", "type2", "create_time2")).collect(Collectors.toList());
            return ok("获取成功", "result", obj("usable_money", s(u, "balance"), "detail", page(list, q)));
        });
        on("consumption/to_apply", q -> {
            JsonObject u = user(q);
            BigDecimal amount = money(q.f("price")), balance = money(s(u, "balance"));
            need(amount.signum() > 0, "请输入正确的金额");
            need(amount.compareTo(balance) <= 0, "余额不足");
            need(!q.f("phone_zfb").isEmpty() || !q.f("way").equals("1"), "请填写支付宝账号");
            u.addProperty("balance", yuan(balance.subtract(amount)));
            wallet(u, "余额提现", "Withdraw", q.f("way").equals("1") ? "提现到支付宝" : "提现到微信", "-" + yuan(amount), false, "W" + System.currentTimeMillis());
            return ok("提现申请已提交");
        });
        on("express/expressList", q -> {
            Map<String, List<JsonObject>> groups = new java.util.TreeMap<>();
            for (JsonObject c : rows("express_companies")) groups.computeIfAbsent(s(c, "brand_first_char"), k -> new ArrayList<>()).add(c);
            List<JsonObject> result = new ArrayList<>();
            groups.forEach((prefix, list) -> {
                List<JsonObject> items = new ArrayList<>();
                for (int n = 0; n < list.size(); n++) {
                    JsonObject c = list.get(n);
                    items.add(obj("type", 1, "isEnd", n == list.size() - 1, "express_id", i(c, "express_id"), "name", s(c, "name"),
                            "brand_first_char", prefix, "code", s(c, "code")));
                }
                result.add(obj("prefix", prefix, "list", items));
            });
            return ok("获取成功", "result", result);
        });
        on("invoice_explain/getInvoice", q -> {
            JsonObject u = user(q);
            JsonObject inv = mine("invoices", u).stream().filter(v -> s(v, "rise").equals(q.f("rise"))).findFirst().orElse(new JsonObject());
            return ok("获取成功", "result", obj("type", q.f("rise"), "is_default", s(inv, "is_default"), "invoice_type", s(inv, "invoice_type"),
                    "title", s(inv, "rise_name"), "phone", s(inv, "phone"), "email", s(inv, "person_mail"), "taxer_number", s(inv, "taxer_number"),
                    "bank", s(inv, "bank"), "account", s(inv, "account")));
        });
        on("invoice_explain/saveInvoice", q -> {
            JsonObject u = user(q);
            need(Set.of("1", "2", "3").contains(q.f("rise")), "发票类型错误");
            need(!q.f("rise_name").isEmpty(), "请输入开票抬头");
            need(!q.f("person_mail").isEmpty(), "请输入邮箱");
            mine("invoices", u).stream().filter(v -> s(v, "rise").equals(q.f("rise"))).forEach(v -> remove("invoices", v));
            JsonObject inv = insert("invoices", "member_invoice_id", obj("member_id", i(u, "member_id")));
            for (String k : new String[]{"invoice_type", "rise", "rise_name", "detail_type", "is_default", "phone", "person_mail", "taxer_number", "bank", "account"}) {
                inv.addProperty(k, q.f(k));
            }
            return ok("保存成功", "member_invoice_id", s(inv, "member_invoice_id"));
        });
    }

    // ------------------------------------------------------------------ after-sales

    /** Lines that may go to after-sales (as the order screen offers it). */
    private static final Set<String> AFTER_SALE = Set.of("1.1", "2.1", "2.2", "3.1", "4.1");

    /** [order, line] of order line id (of the user's orders when u isn't null), or null. */
    private JsonObject[] orderLine(JsonObject u, String id) {
        for (JsonObject o : u == null ? rows("orders") : mine("orders", u)) {
            for (JsonObject it : orderGoods(o)) if (!id.isEmpty() && s(it, "order_goods_id").equals(id)) return new JsonObject[]{o, it};
        }
        return null;
    }

    private static String lineTotal(JsonObject it) {
        return yuan(money(s(it, "single_price")).multiply(BigDecimal.valueOf(i(it, "quantity"))));
    }

    /** The newest after-sales request of an order line that wasn't revoked (status "3"), or null. */
    private JsonObject refundOf(String orderGoodsId) {
        return byRecent(rows("refunds", r -> s(r, "order_goods_id").equals(orderGoodsId) && !s(r, "status").equals("3")), "create_time")
                .stream().findFirst().orElse(null);
    }

    /**
     * Plays the shop's customer service: a request left waiting (status "0") for refund_review_seconds is decided.
     * Refused when the order was received more than refund_days ago; else a refund-only request is paid back, a
     * return is approved (the buyer then sends the goods), and returned goods count as arrived and are paid back.
     */
    private void reviewRefunds() {
        String due = LocalDateTime.now().minusSeconds(i(setting(), "refund_review_seconds")).format(TIME);
        String late = LocalDateTime.now().minusDays(i(setting(), "refund_days")).format(TIME);
        for (JsonObject r : rows("refunds", r -> s(r, "status").equals("0") && s(r, "update_time").compareTo(due) <= 0)) {
            JsonObject[] ol = orderLine(null, s(r, "order_goods_id"));
            JsonObject u = row("users", "member_id", s(r, "member_id"));
            if (ol == null || u == null) continue;
            r.addProperty("update_time", now());
            if (s(r, "type").equals("3")) {
                r.getAsJsonArray("express").add(obj("context", "商家已签收退货", "time", now(), "data", now(), "status", "3"));
                refunded(u, r, ol);
            } else if (!s(ol[0], "deal_time").isEmpty() && s(ol[0], "deal_time").compareTo(late) < 0) {
                r.addProperty("status", "2");
                r.addProperty("refuse_reason", "已超过签收后" + i(setting(), "refund_days") + "天的售后期限");
                ol[1].addProperty("status", s(r, "type").equals("1") ? "5.5" : "5.6");
                message(u, "你的售后申请" + s(r, "order_goods_refund_number") + "未通过：" + s(r, "refuse_reason"));
            } else if (s(r, "type").equals("1")) {
                refunded(u, r, ol);
            } else {
                r.addProperty("status", "1");
                ol[1].addProperty("status", "5.3");
                message(u, "你的退货申请" + s(r, "order_goods_refund_number") + "已通过，请寄回商品并填写物流信息。");
            }
        }
    }

    /** Pays a request back: to the balance when the order was paid from it. An order with every line refunded is closed. */
    private void refunded(JsonObject u, JsonObject r, JsonObject[] ol) {
        r.addProperty("status", "1");
        ol[1].addProperty("status", s(r, "type").equals("1") ? "4.2" : "4.3");
        if (s(ol[0], "pay_channel").equals("3")) {
            u.addProperty("balance", yuan(money(s(u, "balance")).add(money(s(r, "refund_amount")))));
            wallet(u, "余额退款", "Refund", "订单退款", "+" + s(r, "refund_amount"), true, s(r, "order_goods_refund_number"));
        }
        if (orderGoods(ol[0]).stream().allMatch(it -> s(it, "status").matches("4\\.[23]"))) ol[0].addProperty("status", "4");
        message(u, "你的售后申请" + s(r, "order_goods_refund_number") + "已退款¥" + s(r, "refund_amount") + "。");
    }

    private void refundRoutes() {
        on("order/orderAfterSaleList", q -> {
            JsonObject u = user(q);
            reviewRefunds();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : byRecent(mine("refunds", u), "update_time")) {
                JsonObject[] ol = orderLine(u, s(r, "order_goods_id"));
                if (ol == null || s(r, "status").equals("3")) continue;
                JsonObject o = pick(ol[1], "file", "goods_name", "goods_attr", "quantity", "order_goods_id", "single_price");
                o.addProperty("order_attach_status", s(ol[0], "status"));
                for (String k : new String[]{"order_goods_refund_id", "status", "type", "return_type", "update_time"}) o.add(k, r.get(k));
                list.add(o);
            }
            return ok("获取成功", "result", page(list, q), "recommend_list", guess(u, 6));
        });
        on("order/orderGoodsDetails", q -> {
            JsonObject[] ol = orderLine(user(q), q.f("order_goods_id"));
            need(ol != null, "订单商品不存在");
            need(AFTER_SALE.contains(s(ol[1], "status")), "该商品不能申请售后");
            JsonObject o = pick(ol[0], "order_attach_id", "order_attach_number", "total_back_integral", "pay_time", "pay_channel", "deliver_time");
            for (Map.Entry<String, JsonElement> e : pick(ol[1], "file", "goods_name", "goods_attr", "quantity", "single_price", "order_goods_id").entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            o.addProperty("subtotal_price", lineTotal(ol[1]));
            o.addProperty("create_time_format", s(ol[0], "create_time"));
            o.addProperty("update_time_format", s(ol[0], Arrays.asList("deal_time", "deliver_time", "pay_time").stream()
                    .filter(k -> !s(ol[0], k).isEmpty()).findFirst().orElse("create_time")));
            return ok("获取成功", "result", o);
        });
        // type "1" refund only, "2" return and refund.
        on("order/refundAndReturn", q -> {
            JsonObject u = user(q);
            JsonObject[] ol = orderLine(u, q.f("order_goods_id"));
            need(ol != null, "订单商品不存在");
            String status = s(ol[1], "status"), type = q.f("type");
            need(AFTER_SALE.contains(status), "该商品不能申请售后");
            need(type.equals("1") || type.equals("2"), "请选择售后类型");
            need(type.equals("1") || !status.startsWith("1."), "商品未发货，请申请仅退款");
            need(!q.f("reason").isEmpty(), "请输入退款原因");
            BigDecimal amount = money(q.f("refund_amount"));
            need(amount.signum() > 0, "请输入正确的退款金额");
            need(amount.compareTo(money(lineTotal(ol[1]))) <= 0, "退款金额不能超过¥" + lineTotal(ol[1]));
            JsonObject r = insert("refunds", "order_goods_refund_id", obj("member_id", i(u, "member_id"), "order_goods_id", s(ol[1], "order_goods_id"),
                    "type", type, "is_get_goods", q.f("is_get_goods"), "refund_amount", yuan(amount), "reason", q.f("reason"),
                    "multiple_file", csv(q.f("multiple_file")), "status", "0", "return_type", "0", "line_status", status, "refuse_reason", "",
                    "take_id", "", "express_name", "", "express_value", "", "express_number", "", "express", new ArrayList<>(),
                    "create_time", now(), "update_time", now()));
            r.addProperty("order_goods_refund_number", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"))
                    + String.format("%02d", i(r, "order_goods_refund_id") % 100));
            ol[1].addProperty("status", type.equals("1") ? "5.1" : "5.2");
            return ok("申请已提交，请等待客服处理");
        });
        on("order/refundDetails", q -> {
            reviewRefunds();
            JsonObject r = refundOf(q.f("order_goods_id"));
            JsonObject[] ol = r == null ? null : orderLine(null, s(r, "order_goods_id"));
            need(ol != null, "售后记录不存在");
            JsonObject o = pick(ol[1], "file", "goods_name", "goods_attr", "quantity", "order_goods_id", "single_price");
            o.addProperty("subtotal_price", lineTotal(ol[1]));
            o.addProperty("order_goods_status", s(ol[1], "status"));
            for (String k : new String[]{"order_attach_id", "order_attach_number", "pay_channel", "pay_time", "deliver_time", "total_used_integral", "total_back_integral"}) {
                o.add(k, pick(ol[0], k).get(k));
            }
            for (String k : new String[]{"order_goods_refund_id", "order_goods_refund_number", "reason", "status", "type", "return_type", "take_id",
                    "express_name", "express_value", "express_number", "refuse_reason", "refund_amount"}) {
                o.add(k, r.get(k));
            }
            o.addProperty("create_time_format", s(r, "create_time"));
            o.addProperty("update_time_format", s(r, "update_time"));
            return ok("获取成功", "result", o, "express", r.get("express"));
        });
        on("order/revokeApply", q -> {
            JsonObject u = user(q);
            reviewRefunds();
            JsonObject r = refundOf(q.f("order_goods_id"));
            JsonObject[] ol = r == null ? null : orderLine(u, s(r, "order_goods_id"));
            need(ol != null, "售后记录不存在");
            String state = s(r, "status") + "/" + s(r, "type");
            need(Set.of("0/1", "0/2", "1/2").contains(state), "当前售后状态不能撤销");
            r.addProperty("status", "3");
            r.addProperty("update_time", now());
            ol[1].addProperty("status", s(r, "line_status"));
            return ok("撤销成功");
        });
        // After an approved return the buyer sends the goods: return_type "1" by express, otherwise to the pick-up point take_id.
        on("order/returnConfirmed", q -> {
            JsonObject u = user(q);
            reviewRefunds();
            JsonObject r = row("refunds", "order_goods_refund_id", q.f("order_goods_refund_id"));
            JsonObject[] ol = r == null ? null : orderLine(u, s(r, "order_goods_id"));
            need(ol != null, "售后记录不存在");
            need(s(r, "status").equals("1") && s(r, "type").equals("2"), "当前售后状态不能填写物流");
            String way;
            if (q.f("return_type").equals("1")) {
                need(!q.f("express_name").isEmpty(), "请选择物流公司名称");
                need(!q.f("express_number").isEmpty(), "请输入物流单号");
                r.addProperty("express_name", q.f("express_name"));
                r.addProperty("express_number", q.f("express_number"));
                r.addProperty("express_value", GSON.toJson(obj("express_name", q.f("express_name"), "express_value", q.f("express_value"),
                        "express_number", q.f("express_number"))));
                way = "买家已寄出退货：" + q.f("express_name") + " " + q.f("express_number");
            } else {
                need(!q.f("take_id").isEmpty(), "请选择退货网点");
                r.addProperty("take_id", q.f("take_id"));
                way = "买家已将退货送至网点";
            }
            r.getAsJsonArray("express").add(obj("context", way, "time", now(), "data", now(), "status", "0"));
            r.addProperty("type", "3");
            r.addProperty("return_type", "1");
            r.addProperty("status", "0");
            r.addProperty("update_time", now());
            ol[1].addProperty("status", "5.4");
            return ok("提交成功");
        });
    }

    // ------------------------------------------------------------------ lottery, mystery store, puzzle, sounds, achievements

    /** A user's count for an achievement or puzzle task metric. */
    private int metric(JsonObject u, String name) {
        switch (name) {
            case "orders":
                return (int) mine("orders", u).stream().filter(o -> Set.of("1", "2", "3", "4").contains(s(o, "status"))).count();
            case "signs":
                return strings(u, "signs").size();
            case "reviews":
                return mine("reviews", u).size();
            case "collects":
                return mine("collects", u).size();
            case "invites":
                return rows("users", o -> s(o, "inviter").equals(s(u, "member_id"))).size();
            case "shares":
                return i(u, "shares");
            case "profile":
                return Arrays.asList("nickname", "city", "birthday", "email").stream().allMatch(k -> !s(u, k).isEmpty()) ? 1 : 0;
            case "achievements":
                return (int) rows("achievements", a -> !s(a, "metric").equals(name) && metric(u, s(a, "metric")) >= i(a, "need")).size();
            case "lottery":
                return mine("lottery_draws", u).size();
            case "events":
                return mine("activity_signs", u).size();
            default:
                return 0;
        }
    }

    private boolean drewToday(JsonObject u) {
        return u != null && mine("lottery_draws", u).stream().anyMatch(d -> s(d, "date").equals(LocalDate.now().toString()));
    }

    /** A prize order (from the lottery or the puzzle): goods_type "1" waits for an address (status "0"), others are done ("3"). */
    private JsonObject newPrizeOrder(JsonObject u, String source, String title, String goodsType, String file) {
        JsonObject o = insert("lottery_orders", "order_id", obj("member_id", i(u, "member_id"), "source", source, "prize_title", title,
                "goods_type", goodsType, "file", file, "status", goodsType.equals("1") ? "0" : "3", "create_time", now(), "update_time", now(),
                "member_address_id", "", "express_name", "", "express_number", "", "express", new ArrayList<>()));
        o.addProperty("order_number", "P" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss")) + String.format("%02d", i(o, "order_id") % 100));
        return o;
    }

    private JsonObject prizeOrder(JsonObject u, String id) {
        JsonObject o = row("lottery_orders", "order_id", id);
        need(o != null && s(o, "member_id").equals(s(u, "member_id")), "中奖订单不存在");
        return o;
    }

    /** The user's mystery store discount (e.g. 8 = 8折, 85 = 85折) drawn today, or 0. */
    private int mysteryDiscount(JsonObject u) {
        return s(u, "mystery_date").equals(LocalDate.now().toString()) ? i(u, "mystery_discount") : 0;
    }

    private void playRoutes() {
        on("lottery_activity/activity_goods_list", q -> {
            JsonObject a = db.getAsJsonObject("lottery");
            return ok("获取成功", "draw_type", drewToday(userOrNull(q)) ? "1" : "0", "data", pick(a, "activity_id", "action_rule", "update_time"));
        });
        // One draw a day, by weight; update_time must be the activity's current one.
        on("lottery_activity/draw", q -> {
            JsonObject u = user(q), a = db.getAsJsonObject("lottery");
            need(s(a, "activity_id").equals(q.f("activity_id")), "活动不存在");
            need(s(a, "update_time").equals(q.f("update_time")), "活动已更新，请刷新后再试");
            need(!drewToday(u), "您今天已参与抽奖");
            List<JsonObject> prizes = new ArrayList<>();
            for (JsonElement e : a.getAsJsonArray("prizes")) prizes.add(e.getAsJsonObject());
            int roll = random.nextInt(Math.max(1, prizes.stream().mapToInt(p -> i(p, "weight")).sum()));
            JsonObject p = prizes.get(prizes.size() - 1);
            for (JsonObject c : prizes) {
                roll -= i(c, "weight");
                if (roll < 0) {
                    p = c;
                    break;
                }
            }
            insert("lottery_draws", "draw_id", obj("member_id", i(u, "member_id"), "date", LocalDate.now().toString(), "prize_id", i(p, "prize_id")));
            String type = s(p, "prize_type"), orderId = "";
            if (type.equals("2")) u.addProperty("points", i(u, "points") + i(p, "integral"));
            JsonObject c = row("coupons", "coupon_id", s(p, "coupon_id"));
            if (type.equals("3") && c != null) giveCoupon(u, c);
            if (!type.equals("4")) orderId = s(newPrizeOrder(u, "lottery", s(p, "prize_title"), type, s(p, "file")), "order_id");
            return ok(type.equals("4") ? "很遗憾，没有中奖" : "恭喜您获得" + s(p, "prize_title"), "data", obj("draw_type", "1", "prize_type", type,
                    "prize_id", s(p, "prize_id"), "file", s(p, "file"), "integral", s(p, "integral")), "order_id", orderId);
        });
        on("lottery_activity/order_list", q -> {
            String status = q.f("status");
            List<JsonObject> list = byRecent(mine("lottery_orders", user(q)), "create_time").stream()
                    .filter(o -> status.isEmpty() || status.equals("all") || s(o, "status").equals(status))
                    .map(o -> pick(o, "order_id", "prize_title", "goods_type", "file", "status", "create_time")).collect(Collectors.toList());
            return ok("获取成功", "data", page(list, q));
        });
        on("lottery_activity/order_info", q -> ok("获取成功", "data", pick(prizeOrder(user(q), q.f("order_id")), "prize_title", "goods_type",
                "status", "create_time", "file", "order_number", "update_time", "express_name", "express_number", "express")));
        on("lottery_activity/set_addres", q -> {
            JsonObject u = user(q), o = prizeOrder(u, q.f("activity_order_id"));
            need(s(o, "goods_type").equals("1"), "该奖品无需填写地址");
            need(s(o, "status").equals("0"), "已填写过收货地址");
            JsonObject a = address(u, q.f("member_address_id"));
            need(a != null && !q.f("member_address_id").isEmpty(), "地址不存在");
            o.addProperty("member_address_id", s(a, "member_address_id"));
            for (String k : new String[]{"name", "phone", "province", "city", "area", "street", "address"}) o.addProperty("consignee_" + k, s(a, k));
            o.addProperty("status", "1");
            o.addProperty("update_time", now());
            return ok("领取成功，我们将尽快发货");
        });
        on("lottery_activity/confirm_take", q -> {
            JsonObject o = prizeOrder(user(q), q.f("order_id"));
            need(s(o, "status").equals("2"), "奖品未发货");
            o.addProperty("status", "3");
            o.addProperty("update_time", now());
            return ok("确认收货成功");
        });
        on("signuser/lucky_discount", q -> {
            int d = mysteryDiscount(user(q));
            return ok("获取成功", "data", obj("if_discount", d > 0 ? 1 : 0, "my_discount_num", d,
                    "discount_time", LocalDate.now() + (d > 0 ? " 23:59:59" : " 00:00:00")));
        });
        on("signuser/discount_img", q -> {
            List<JsonObject> cells = new ArrayList<>();
            for (int n = 1; n <= i(setting(), "mystery_cells"); n++) cells.add(obj("pic", host + "/img/mystery/" + n + ".png"));
            return ok("获取成功", "data", obj("img_list", cells));
        });
        on("signuser/extract_discount", q -> {
            JsonObject u = user(q);
            need(mysteryDiscount(u) == 0, "您今天已抽取过专属折扣");
            JsonArray all = setting().getAsJsonArray("mystery_discounts");
            int d = all.get(random.nextInt(all.size())).getAsInt();
            u.addProperty("mystery_discount", d);
            u.addProperty("mystery_date", LocalDate.now().toString());
            return ok("抽取成功", "data", obj("discount", d));
        });
        // Every goods by top category at the drawn discount; if_gm = bought since the draw.
        on("signuser/discount_list", q -> {
            JsonObject u = user(q);
            int d = mysteryDiscount(u);
            need(d > 0, "请先抽取专属折扣");
            BigDecimal rate = BigDecimal.valueOf(d).divide(BigDecimal.valueOf(d < 10 ? 10 : 100));
            String since = LocalDate.now() + " 00:00:00";
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject c : rows("categories", c -> i(c, "parent_id") == 0)) {
                List<JsonObject> list = rows("goods", g -> i(row("categories", "goods_classify_id", s(g, "goods_classify_id")), "parent_id") == i(c, "goods_classify_id"))
                        .stream().map(g -> {
                            boolean bought = mine("orders", u).stream().anyMatch(o -> Set.of("1", "2", "3", "4").contains(s(o, "status"))
                                    && s(o, "create_time").compareTo(since) >= 0 && orderGoods(o).stream().anyMatch(it -> s(it, "goods_id").equals(s(g, "goods_id"))));
                            int stock = 0;
                            for (JsonElement p : g.getAsJsonArray("products")) stock += i(p.getAsJsonObject(), "stock");
                            return obj("goods_id", i(g, "goods_id"), "goods_name", s(g, "goods_name"), "keyword", s(g, "keyword"), "file", s(g, "file"),
                                    "shop_price", money(s(g, "shop_price")), "goods_number", stock, "goods_origin_id", i(g, "goods_origin_id"),
                                    "discount_price", money(s(g, "shop_price")).multiply(rate).setScale(2, RoundingMode.HALF_UP),
                                    "if_collect", collected(u, g) ? 1 : 2, "goods_origin_name", nameOf("origins", "goods_origin_id", s(g, "goods_origin_id"), "goods_origin_name"),
                                    "if_gm", bought ? 1 : 0);
                        }).collect(Collectors.toList());
                if (!list.isEmpty()) groups.add(obj("goods_classify_id", i(c, "goods_classify_id"), "title", s(c, "title"), "goods_list", list));
            }
            return ok("获取成功", "data", obj("goods_type", groups));
        });
        on("my/natural_sound", q -> {
            List<JsonObject> b = banners("sound");
            return ok("获取成功", "result", rows("sounds").stream().map(o -> pick(o, "natural_sound_id", "title", "file")).collect(Collectors.toList()),
                    "bannar", b.isEmpty() ? obj("title", "", "file", "") : pick(b.get(0), "title", "file"));
        });
        // is_check 1 = reached, 2 = not yet.
        on("my/achievement", q -> {
            JsonObject u = user(q);
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            for (JsonObject a : rows("achievements")) {
                groups.computeIfAbsent(s(a, "type"), k -> new ArrayList<>()).add(obj("member_id", i(u, "member_id"), "title", s(a, "title"),
                        "file", s(a, "file"), "detail_file", s(a, "detail_file"), "achievement_id", i(a, "achievement_id"),
                        "is_check", metric(u, s(a, "metric")) >= i(a, "need") ? 1 : 2));
            }
            List<JsonObject> result = new ArrayList<>();
            groups.forEach((type, list) -> result.add(obj("type", type, "list", list)));
            return ok("获取成功", "result", result);
        });
        // Each finished task shows its share of the pieces; the full picture wins the prize once (is_led_take 3, then 1).
        on("pintutask/index", q -> {
            JsonObject u = user(q), p = db.getAsJsonObject("puzzle");
            JsonArray tasks = p.getAsJsonArray("tasks");
            int pieces = i(p, "pieces"), got = 0;
            List<JsonObject> info = new ArrayList<>();
            for (JsonElement e : tasks) {
                JsonObject t = e.getAsJsonObject();
                int done = Math.min(metric(u, s(t, "metric")), i(t, "num"));
                if (done >= i(t, "num")) got += pieces / tasks.size();
                info.add(obj("pintutask_id", s(t, "pintutask_id"), "pintutask_name", s(t, "pintutask_name"), "describe", s(t, "describe"),
                        "button_text", done >= i(t, "num") ? "已完成" : s(t, "button_text"), "num", s(t, "num"),
                        "is_finish", done >= i(t, "num") ? "1" : "0", "finish_count", String.valueOf(done)));
            }
            got = Math.min(got, pieces);
            List<String> files = new ArrayList<>();
            for (int n = 1; n <= pieces; n++) files.add(host + "/img/puzzle/" + n + ".png");
            int take = got < pieces ? 0 : u.has("puzzle_order_id") ? 1 : 3;
            if (take == 3) u.addProperty("puzzle_order_id", s(newPrizeOrder(u, "puzzle", s(p, "prize_title"), "1", s(p, "prize_file")), "order_id"));
            return ok(take == 3 ? "恭喜您完成拼图，获得" + s(p, "prize_title") : "获取成功", "pintu_file", files, "ret", (got * 100 / Math.max(1, pieces)) + "%",
                    "is_led_take", take, "order_id", take == 3 ? s(u, "puzzle_order_id") : "", "img", s(p, "prize_file"), "pintu_num", got, "pintutask_info", info);
        });
    }

    // ------------------------------------------------------------------ offline events and stores

    private JsonObject eventSign(JsonObject u, JsonObject a) {
        return u == null ? null : mine("activity_signs", u).stream().filter(x -> s(x, "activity_id").equals(s(a, "activity_id"))).findFirst().orElse(null);
    }

    private int signCount(JsonObject a) {
        return rows("activity_signs", x -> s(x, "activity_id").equals(s(a, "activity_id"))).size();
    }

    private static JsonObject eventCode(JsonObject a, JsonObject sign) {
        return obj("title", s(a, "title"), "detail_file", s(a, "detail_file"), "start_time", s(a, "start_time"), "end_time", s(a, "end_time"),
                "activity_code", s(sign, "activity_code"));
    }

    private boolean storeCollected(JsonObject u, JsonObject shop) {
        return u != null && mine("shop_collects", u).stream().anyMatch(c -> s(c, "shop_id").equals(s(shop, "shop_id")));
    }

    private void offlineRoutes() {
        on("activity/getList", q -> {
            String key = q.f("keyword");
            List<JsonObject> list = byRecent(rows("activities", a -> key.isEmpty() || (s(a, "title") + s(a, "keyword") + s(a, "description")).contains(key)), "start_time")
                    .stream().map(a -> obj("activity_id", s(a, "activity_id"), "title", s(a, "title"), "keyword", s(a, "keyword"),
                            "number", String.valueOf(signCount(a)), "file", s(a, "file"))).collect(Collectors.toList());
            return ok("获取成功", "result", page(list, q));
        });
        on("activity/getDetail", q -> {
            JsonObject a = row("activities", "activity_id", q.f("activity_id"));
            need(a != null, "活动不存在");
            JsonObject sign = eventSign(userOrNull(q), a);
            return ok("获取成功", "result", obj("activity_id", s(a, "activity_id"), "title", s(a, "title"), "keyword", s(a, "keyword"),
                    "number", String.valueOf(signCount(a)), "detail_file", s(a, "detail_file"), "description", s(a, "description"),
                    "flag", sign == null ? "0" : "1", "activity", eventCode(a, sign)));
        });
        on("activity/join_activity", q -> {
            JsonObject u = user(q), a = row("activities", "activity_id", q.f("activity_id"));
            need(a != null, "活动不存在");
            need(eventSign(u, a) == null, "您已报名该活动");
            need(now().compareTo(s(a, "end_time")) < 0, "活动已结束");
            need(i(a, "limit") == 0 || signCount(a) < i(a, "limit"), "报名人数已满");
            JsonObject sign = insert("activity_signs", "activity_sign_id", obj("member_id", i(u, "member_id"), "activity_id", i(a, "activity_id"),
                    "activity_code", String.format("%04d%08d", i(a, "activity_id"), random.nextInt(100000000)), "time", now()));
            return ok("报名成功", "result", eventCode(a, sign));
        });
        // shop_type_id and shop_tag_id are comma lists; sort names the field (start_time, acreage), desc the direction.
        on("shop/getList", q -> {
            JsonObject u = userOrNull(q);
            List<String> types = csv(q.f("shop_type_id")), tags = csv(q.f("shop_tag_id"));
            List<JsonObject> list = rows("shops", sh -> (types.isEmpty() || types.contains(s(sh, "shop_type_id")))
                    && (tags.isEmpty() || strings(sh, "shop_tag_ids").stream().anyMatch(tags::contains)));
            Comparator<JsonObject> order = q.f("sort").equals("start_time") ? Comparator.comparing((JsonObject sh) -> s(sh, "start_time"))
                    : q.f("sort").equals("acreage") ? Comparator.comparingInt((JsonObject sh) -> i(sh, "acreage")) : Comparator.comparingInt((JsonObject sh) -> i(sh, "shop_id"));
            list.sort(q.f("desc").equals("desc") ? order.reversed() : order);
            List<JsonObject> data = list.stream().map(sh -> obj("shop_id", s(sh, "shop_id"), "shop_name", s(sh, "shop_name"), "file", s(sh, "file"),
                    "title", nameOf("shop_types", "shop_type_id", s(sh, "shop_type_id"), "title"), "area_name", s(sh, "area_name"),
                    "start_time", s(sh, "start_time"), "end_time", s(sh, "end_time"), "collect", storeCollected(u, sh) ? "1" : "0")).collect(Collectors.toList());
            return ok("获取成功", "result", page(data, q), "shopTag", rows("shop_tags"), "shopType", rows("shop_types"));
        });
        on("shop/getDetail", q -> {
            JsonObject sh = row("shops", "shop_id", q.f("shop_id"));
            need(sh != null, "店铺不存在");
            JsonObject o = pick(sh, "shop_id", "shop_name", "multiple_file", "describe", "address", "phone", "lng", "lat");
            o.add("shop_tag", json(strings(sh, "shop_tag_ids").stream().map(id -> obj("title", nameOf("shop_tags", "shop_tag_id", id, "title")))
                    .collect(Collectors.toList())));
            o.addProperty("collect", storeCollected(userOrNull(q), sh) ? "1" : "0");
            return ok("获取成功", "result", o);
        });
        on("shop/collect", q -> {
            JsonObject u = user(q), sh = row("shops", "shop_id", q.f("shop_id"));
            need(sh != null, "店铺不存在");
            if (!storeCollected(u, sh)) insert("shop_collects", "id", obj("member_id", i(u, "member_id"), "shop_id", i(sh, "shop_id"), "time", now()));
            return ok("收藏成功");
        });
        on("shop/collect_delete", q -> {
            JsonObject u = user(q);
            mine("shop_collects", u).stream().filter(c -> s(c, "shop_id").equals(q.f("shop_id"))).forEach(c -> remove("shop_collects", c));
            return ok("取消收藏");
        });
    }

    private static void checkAddress(Req q) {
        need(!q.f("name").isEmpty(), "请填写收货人");
        need(q.f("phone").length() >= 11, "收货人电话不正确");
        need(!q.f("province").isEmpty(), "请选择所在地区");
        need(!q.f("address").isEmpty(), "请填写详细地址");
    }

    private List<JsonObject> interests(JsonObject u) {
        Set<String> chosen = u == null ? Set.of() : new HashSet<>(strings(u, "interests"));
        return rows("interests").stream().map(it -> obj("interest_name", s(it, "interest_name"), "interest_id", i(it, "interest_id"),
                "file", s(it, "file"), "isCheck", chosen.contains(s(it, "interest_id")))).collect(Collectors.toList());
    }
}
