// Stand-in for the app's backend server (https://api.example/recharge_wallet/api/), which cannot be
// reached here: an in-memory HTTPS server on 127.0.0.1 seeded from stubs/seed.json.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubBackend {
    private static final String BASE = "/recharge_wallet/api/";
    private static final String[] KINDS = {"impression", "install", "video"};
    private static final String[] LABELS = {"Impression", "Install", "Video"};
    private static final List<String> USER_CALLS = List.of("init", "wallet", "domestic_transfer_request",
            "domestic_transfer_history", "support_history", "task_data", "click_config", "task", "impression",
            "click", "video_task");

    private final JsonObject seed;
    private final String host;
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private StubBackend(int port, Reader seedReader) throws Exception {
        seed = JsonParser.parseReader(seedReader).getAsJsonObject();
        host = "https://api.example" + (port == 443 ? "" : ":" + port);
        char[] pass = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(new File(System.getProperty("stub.keystore", "target/stub-keystore.jks")), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(executor);
        server.createContext(BASE, this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port with fresh state read from the seed. */
    public static StubBackend start(int port, Reader seed) throws Exception {
        return new StubBackend(port, seed);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        try (Reader r = Files.newBufferedReader(Paths.get(args.length > 0 ? args[0] : "stubs/seed.json"), UTF_8)) {
            start(443, r);
        }
        System.out.println("StubBackend serving https://api.example" + BASE + " on 127.0.0.1:443");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(BASE.length());
            String type = "application/json; charset=UTF-8";
            int code = 200;
            byte[] body;
            if (name.matches("photo/\\d{1,4}\\.png")) {
                body = photo(Integer.parseInt(name.replaceAll("\\D", "")));
                type = "image/png";
            } else {
                Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
                JsonObject a;
                synchronized (this) {
                    try {
                        a = answer(name, p);
                    } catch (RuntimeException e) {
                        a = status("fail", "Bad request: " + e);
                    }
                }
                if (a == null) {
                    code = 404;
                    a = status("fail", "Unknown endpoint " + name);
                }
                body = a.toString().getBytes(UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty())
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private JsonObject answer(String name, Map<String, String> p) {
        if (name.equals("getAPI")) {
            JsonObject a = status("success", null);
            a.addProperty("main_api", host + BASE);
            a.addProperty("impression_api", host + BASE + "impression");
            a.addProperty("click_api", host + BASE + "click");
            return a;
        }
        if (name.equals("login")) return login(p);
        if (!USER_CALLS.contains(name)) return null;
        JsonObject u = find("users", "user_id", p.get("user_id"));
        if (u == null) return status("fail", "User not found");
        switch (name) {
            case "init": return init(u, p);
            case "wallet": return wallet(u);
            case "domestic_transfer_request": return redeem(u, p);
            case "domestic_transfer_history": {
                JsonObject a = withBalance(status("success", null), u);
                a.add("isWhatsApp", seed.get("isWhatsApp"));
                JsonArray rows = new JsonArray(), h = u.getAsJsonArray("history");
                for (int i = h.size() - 1; i >= 0; i--) rows.add(row(h.get(i).getAsJsonObject()));
                a.add("content", rows);
                return a;
            }
            case "support_history": {
                JsonObject a = status("success", null);
                a.add("content", u.getAsJsonArray("support"));
                return a;
            }
            case "task_data": {
                JsonArray rows = new JsonArray(), tasks = seed.getAsJsonArray("tasks");
                for (int i = 0; i < tasks.size(); i++) {
                    JsonObject t = tasks.get(i).getAsJsonObject(), r = new JsonObject();
                    r.add("name", t.get("name"));
                    for (int k = 0; k < 3; k++) r.addProperty(KINDS[k] + "s", String.valueOf(total(t, k)));
                    r.addProperty("isComplete", next(u, t) == 3 ? "1" : "0");
                    r.addProperty("photo", host + BASE + "photo/" + (i + 1) + ".png");
                    rows.add(r);
                }
                JsonObject a = status("success", null);
                a.add("content", rows);
                return a;
            }
            default:
        }
        JsonObject t = find("tasks", "name", p.get("name"));
        if (t == null) return status("fail", "Task not found");
        switch (name) {
            case "click_config": return config(u, t);
            case "task": return task(u, t);
            case "impression": return result(u, t, 0, "1".equals(p.get("impression_status")));
            case "click": return result(u, t, 1, "1".equals(p.get("click_status")));
            default: return result(u, t, 2, "1".equals(p.get("video_status")));
        }
    }

    private JsonObject login(Map<String, String> p) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("email").getAsString().equalsIgnoreCase(p.getOrDefault("email", "").trim())
                    && u.get("password").getAsString().equals(p.get("password"))) {
                if (u.get("status").getAsString().equals("pending"))
                    return status("fail", "Your account is pending approval");
                JsonObject a = status("success", "Login successful");
                a.add("content", content(u));
                return a;
            }
        }
        return status("fail", "Wrong email or password");
    }

    private JsonObject init(JsonObject u, Map<String, String> p) {
        int v;
        try {
            v = Integer.parseInt(p.getOrDefault("version_code", "").trim());
        } catch (NumberFormatException e) {
            v = 0;
        }
        if (v < seed.get("min_version_code").getAsInt()) {
            JsonObject a = status("update", "A new version is available. Please update the app.");
            a.add("package_name", seed.get("package_name"));
            return a;
        }
        String st = u.get("status").getAsString();
        JsonObject a = status("success", st.equals("block") ? "Your account has been blocked. Please contact support."
                : st.equals("pending") ? "Your account is pending approval" : "Welcome");
        a.addProperty("user_status", st);
        a.add("content", content(u));
        for (String k : new String[]{"banner", "full_screen", "video", "income_type", "ads_clickable", "menu"})
            a.add(k, seed.get(k));
        return a;
    }

    private JsonObject wallet(JsonObject u) {
        JsonObject a = status("success", null);
        a.addProperty("total_credit", str(balance(u)));
        for (String k : new String[]{"impression", "install", "welcome_coin", "referral_credit", "friend_credit", "install_credit"})
            a.addProperty(k, str(ledger(u, k)));
        a.addProperty("my_credit", str(ledger(u, "impression").add(ledger(u, "install")).add(ledger(u, "video"))));
        a.addProperty("total_withdrawal", str(withdrawn(u, "success|approved")));
        a.addProperty("pending_withdrawal", str(withdrawn(u, "pending|inprogress")));
        return a;
    }

    private JsonObject redeem(JsonObject u, Map<String, String> p) {
        BigDecimal point;
        try {
            point = new BigDecimal(p.getOrDefault("point", "").trim());
        } catch (NumberFormatException e) {
            point = BigDecimal.ZERO;
        }
        String account = p.getOrDefault("account_id", "").trim();
        JsonObject a;
        if (point.signum() <= 0) a = status("fail", "Enter a valid amount");
        else if (account.isEmpty()) a = status("fail", "Enter a mobile number");
        else if (point.compareTo(balance(u)) > 0) a = status("fail", "Insufficient balance");
        else {
            JsonArray history = u.getAsJsonArray("history");
            JsonObject h = new JsonObject();
            h.addProperty("point", str(point));
            h.addProperty("account_id", account);
            h.addProperty("transaction_id", "TXN" + u.get("user_id").getAsString() + "-" + (history.size() + 1));
            h.addProperty("request_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            h.addProperty("status", "pending");
            h.addProperty("reason", "");
            history.add(h);
            a = status("success", "Your request for " + str(point) + " " + seed.get("income_type").getAsString() + " has been received");
        }
        return withBalance(a, u);
    }

    private JsonObject row(JsonObject h) {
        JsonObject r = h.deepCopy(), c = seed.getAsJsonObject("redeem");
        BigDecimal point = h.get("point").getAsBigDecimal(), charge = c.get("charge").getAsBigDecimal();
        BigDecimal fee = c.get("charge_type").getAsString().equals("percentage") ? point.multiply(charge).divide(new BigDecimal(100)) : charge;
        for (String k : new String[]{"name", "charge", "charge_type", "active_percentage"}) r.add(k, c.get(k));
        r.addProperty("charge_amount", str(fee));
        r.addProperty("amount", str(point));
        r.addProperty("final_amount", str(point.subtract(fee).max(BigDecimal.ZERO)));
        return r;
    }

    private JsonObject task(JsonObject u, JsonObject t) {
        int k = next(u, t);
        String time = t.get("impression_time").getAsString();
        JsonObject a = withBalance(status("success", k == 0 ? "Stay on this page for " + time + " seconds"
                : k == 1 ? "Open the ad and install the app" : k == 2 ? "Watch the video till the end"
                : "This task is already completed"), u);
        a.addProperty("task", k < 3 ? KINDS[k] : "complete");
        a.addProperty("impression_time", time);
        a.add("clickOn", t.get("clickOn"));
        return a;
    }

    private JsonObject result(JsonObject u, JsonObject t, int k, boolean success) {
        String name = t.get("name").getAsString(), msg;
        if (count(u, name, k, 0) >= total(t, k)) msg = LABELS[k] + " part of this task is already complete";
        else if (success) {
            bump(u, name, k, 0);
            BigDecimal reward = t.get(KINDS[k] + "_reward").getAsBigDecimal();
            u.getAsJsonObject("ledger").addProperty(KINDS[k], str(ledger(u, KINDS[k]).add(reward)));
            msg = "You earned " + str(reward) + " " + seed.get("income_type").getAsString();
        } else {
            bump(u, name, k, 1);
            msg = LABELS[k] + " failed, please try again";
        }
        JsonObject a = config(u, t);
        a.addProperty("message", msg);
        return a;
    }

    private JsonObject config(JsonObject u, JsonObject t) {
        JsonObject a = withBalance(status("success", null), u);
        String name = t.get("name").getAsString();
        for (int k = 0; k < 3; k++) {
            a.addProperty("total" + LABELS[k], String.valueOf(total(t, k)));
            a.addProperty("success" + LABELS[k], String.valueOf(count(u, name, k, 0)));
            a.addProperty("fail" + LABELS[k], String.valueOf(count(u, name, k, 1)));
        }
        return a;
    }

    private static int total(JsonObject t, int k) {
        return t.get(KINDS[k] + "s").getAsInt();
    }

    /** Index of the first kind whose successes are below its total, or 3 when the task is complete. */
    private static int next(JsonObject u, JsonObject t) {
        int k = 0;
        while (k < 3 && count(u, t.get("name").getAsString(), k, 0) >= total(t, k)) k++;
        return k;
    }

    private static int count(JsonObject u, String task, int k, int failed) {
        JsonObject pr = u.getAsJsonObject("progress").getAsJsonObject(task);
        return pr == null || !pr.has(KINDS[k]) ? 0 : pr.getAsJsonArray(KINDS[k]).get(failed).getAsInt();
    }

    private static void bump(JsonObject u, String task, int k, int failed) {
        JsonObject all = u.getAsJsonObject("progress");
        if (!all.has(task)) all.add(task, new JsonObject());
        JsonObject pr = all.getAsJsonObject(task);
        if (!pr.has(KINDS[k])) {
            JsonArray z = new JsonArray();
            z.add(0);
            z.add(0);
            pr.add(KINDS[k], z);
        }
        JsonArray c = pr.getAsJsonArray(KINDS[k]);
        c.set(failed, new JsonPrimitive(c.get(failed).getAsInt() + 1));
    }

    private static BigDecimal ledger(JsonObject u, String kind) {
        JsonElement v = u.getAsJsonObject("ledger").get(kind);
        return v == null ? BigDecimal.ZERO : v.getAsBigDecimal();
    }

    /** Sum of all ledger credits less every redeem request that is not rejected or failed. */
    private static BigDecimal balance(JsonObject u) {
        BigDecimal b = BigDecimal.ZERO;
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("ledger").entrySet()) b = b.add(e.getValue().getAsBigDecimal());
        return b.subtract(withdrawn(u, "success|approved|pending|inprogress"));
    }

    private static BigDecimal withdrawn(JsonObject u, String statuses) {
        BigDecimal s = BigDecimal.ZERO;
        for (JsonElement e : u.getAsJsonArray("history")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("status").getAsString().toLowerCase().matches(statuses)) s = s.add(h.get("point").getAsBigDecimal());
        }
        return s;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject content(JsonObject u) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"user_id", "email", "mobile"}) c.add(k, u.get(k));
        c.addProperty("balance", str(balance(u)));
        return c;
    }

    private static JsonObject withBalance(JsonObject a, JsonObject u) {
        a.addProperty("balance", str(balance(u)));
        return a;
    }

    private static JsonObject status(String status, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("status", status);
        if (message != null) a.addProperty("message", message);
        return a;
    }

    private static String str(BigDecimal b) {
        return b.stripTrailingZeros().toPlainString();
    }

    private static byte[] photo(int n) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(n * 0.23f, 0.6f, 0.9f);
        for (int i = 0; i < 32 * 32; i++) img.setRGB(i % 32, i / 32, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
