// Stand-in for the merchant backend: an in-memory HTTP server seeded from merchantbackend/seed.json.
package merchantbackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MerchantBackend {
    static final int OK = 0;
    static final int FAIL = 1;
    static final int TOKEN_ERROR = 10000;

    interface Handler {
        JSONObject handle(Map<String, String> params);
    }

    interface UserHandler {
        JSONObject handle(JSONObject user, Map<String, String> params);
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    /** the whole state, as loaded from seed.json; each area's routes read and change their part of it */
    public final JSONObject state;
    private final JSONArray users;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    /** object storage and downloads: the bytes PUT to a path, served back by GET */
    private final Map<String, byte[]> files = new HashMap<>();
    /** the Content-Type each stored object was PUT with */
    private final Map<String, String> types = new HashMap<>();

    private MerchantBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // seed times are written relative to the day the backend starts: {today} and {yesterday} stand for those dates,
        // {lastmonth} for the month before (yyyy-MM); {host} is this backend, which also serves the stored objects
        String seed = new String(readAll(MerchantBackend.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8);
        state = JSON.parseObject(seed.replace("{today}", LocalDate.now().toString()).replace("{yesterday}", LocalDate.now().minusDays(1).toString())
                .replace("{lastmonth}", LocalDate.now().minusMonths(1).toString().substring(0, 7))
                .replace("{host}", "http://127.0.0.1:" + server.getAddress().getPort()));
        users = state.getJSONArray("users");
        route("/v1/merchant/user/login", this::login);
        route("/v1/merchant/user/refresh", withUser((user, p) -> ok(data("token", p.get("token")))));
        route("/v1/merchant/user/push/refresh", withUser(this::refreshPush));
        // each area's routes, one class each beside this one
        StorageRoutes.register(this);
        OrderRoutes.register(this);
        AdRoutes.register(this);
        StoreRoutes.register(this);
        VideoRoutes.register(this);
        CouponRoutes.register(this);
        HomeRoutes.register(this);
        SettingRoutes.register(this);
        UserRoutes.register(this);
        IncomeRoutes.register(this);
        MenuRoutes.register(this);
        AccountRoutes.register(this);
        VersionRoutes.register(this);
        server.createContext("/", this::serve);
    }

    public static MerchantBackend start(int port) throws IOException {
        MerchantBackend backend = new MerchantBackend(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JSONObject user(String mobile) {
        return find(users, "mobile", mobile);
    }

    /** A new token for the user with this phone number, as a successful sign-in gives. */
    public synchronized String signIn(String mobile) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user(mobile));
        return token;
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private JSONObject login(Map<String, String> p) {
        JSONObject user = find(users, "mobile", p.get("phoneNumber"));
        if (user == null) {
            return fail(FAIL, "账号不存在");
        }
        if (!user.getString("password").equals(p.get("passWord"))) {
            return fail(FAIL, "密码错误");
        }
        return ok(data("token", signIn(user.getString("mobile"))));
    }

    private JSONObject refreshPush(JSONObject user, Map<String, String> p) {
        user.put("jPushId", p.get("jPushId"));
        return ok(new JSONObject());
    }

    Handler withUser(UserHandler h) {
        return p -> {
            JSONObject user = tokens.get(p.get("token"));
            return user == null ? fail(TOKEN_ERROR, "登录已失效,请重新登录") : h.handle(user, p);
        };
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Handler h = routes.get(path);
        byte[] body = readAll(ex.getRequestBody());
        byte[] stored = file(path);
        if (h == null && ("PUT".equals(ex.getRequestMethod()) || stored != null)) {
            serveFile(ex, path, body, stored);
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(body, StandardCharsets.UTF_8), params);
        JSONObject answer;
        synchronized (this) {
            try {
                answer = h == null ? fail(FAIL, "接口不存在: " + path) : h.handle(params);
            } catch (RuntimeException e) {
                answer = fail(FAIL, "参数错误: " + e.getMessage());
            }
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, out);
    }

    /** The storage client's PUT keeps the bytes under the path; GET and HEAD give them back. */
    private void serveFile(HttpExchange ex, String path, byte[] body, byte[] stored) throws IOException {
        byte[] out = new byte[0];
        if ("PUT".equals(ex.getRequestMethod())) {
            putFile(path, body);
            stored = body;
            synchronized (this) {
                types.put(path, ex.getRequestHeaders().getFirst("Content-Type"));
            }
        } else if ("GET".equals(ex.getRequestMethod())) {
            out = stored;
        }
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(stored)) + "\"");
        String type;
        synchronized (this) {
            type = types.get(path);
        }
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        send(ex, out);
    }

    private static void send(HttpExchange ex, byte[] out) throws IOException {
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One page of rows, 1-based, as the paged lists answer: {current_page, data}. */
    JSONObject page(JSONArray rows, Map<String, String> p) {
        int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
        String perPageText = p.get("perPage") != null ? p.get("perPage") : p.get("per_page");
        int perPage = perPageText == null ? rows.size() : Integer.parseInt(perPageText);
        JSONObject o = new JSONObject();
        o.put("current_page", page);
        o.put("data", new JSONArray(rows.subList(Math.min(rows.size(), (page - 1) * perPage), Math.min(rows.size(), page * perPage))));
        return o;
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static JSONObject data(String key, String value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o;
    }

    static JSONObject ok(Object data) {
        JSONObject o = fail(OK, "success");
        o.put("data", data);
        return o;
    }

    static JSONObject fail(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }
}
