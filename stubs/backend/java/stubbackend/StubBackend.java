/*
 * Stand-in for the app's backend server (every https://service.example/api/... call in
 * ApiRequestManager). A small in-memory HTTP server on 127.0.0.1, seeded from data.json on the class
 * path, for the tests only. It also serves the placeholder image that the posts link to.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubBackend {

    private static final String[] DETAIL_FIELDS = { "birth_date", "birth_time", "partner_sign", "zone_id", "region_id" };

    private static class Account {
        String password, purchaseToken;
        Set<Integer> subscribed = new HashSet<>();
        JsonObject details = new JsonObject();
    }

    private final HttpServer server;
    private final JsonObject data;
    private final byte[] png;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, JsonObject> videoLogs = new HashMap<>();
    private int lastLogId;

    private StubBackend() throws IOException {
        try (InputStream in = StubBackend.class.getResourceAsStream("data.json");
             InputStream img = StubBackend.class.getResourceAsStream("placeholder.png")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            png = img.readAllBytes();
        }
        JsonObject seed = data.getAsJsonObject("account");
        Account account = addAccount(str(seed, "email"), str(seed, "password"), str(seed, "purchase_token"));
        tokens.put(str(seed, "auth_token"), account);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
    }

    public static StubBackend start() throws IOException {
        StubBackend backend = new StubBackend();
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/media/placeholder.png")) {
            send(ex, "image/png", png);
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject out = answer(ex.getRequestMethod() + " " + path, in, ex.getRequestURI().getQuery());
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        } else {
            send(ex, "application/json; charset=utf-8", out.toString().replace("{base}", url()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String request, JsonObject in, String query) {
        Account account = tokens.get(str(in, "auth_token"));
        switch (request) {
            case "PUT /api/users": {
                Account a = accounts.get(str(in, "username"));
                if (a == null || !a.password.equals(str(in, "password"))) return fail("Invalid email or password.");
                return ok("auth_token", newToken(a));
            }
            case "PUT /api/createuserandroid": {
                if (accounts.containsKey(str(in, "username"))) return fail("An account already exists for this email.");
                String purchaseToken = purchaseToken(str(in, "purchase_data"));
                if (purchaseToken == null) return fail("No purchase data was sent.");
                return ok("auth_token", newToken(addAccount(str(in, "username"), str(in, "password"), purchaseToken)));
            }
            case "PUT /api/forgotpassword":
                return accounts.containsKey(str(in, "email_address")) ? ok() : fail("No account exists for this email.");
            case "PUT /api/restoreandroid": {
                String purchaseToken = purchaseToken(str(in, "purchase_data"));
                if (purchaseToken == null) return fail("Could not read the purchase data.");
                for (Account a : accounts.values()) {
                    if (purchaseToken.equals(a.purchaseToken)) return ok("login", 1, "register", 0);
                }
                return ok("login", 0, "register", 1);
            }
            case "PUT /api/trialfeed":
                return feed(null);
            case "PUT /api/feed":
                return account == null ? fail("Invalid auth token.") : feed(account);
            case "GET /api/getplans":
                return obj("plans", data.get("plans"));
            case "PUT /api/getnotifications":
                return obj("notification", data.get("notifications"));
            case "GET /api/getcategory": {
                Account a = tokens.get(param(query, "auth_token"));
                JsonArray categories = data.getAsJsonArray("categories").deepCopy();
                for (JsonElement c : categories) {
                    select(a, c.getAsJsonObject());
                    for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subcategories")) select(a, s.getAsJsonObject());
                }
                return obj("category", categories);
            }
            case "PUT /api/updatecategory":
                if (account == null) return fail("Invalid auth token.");
                account.subscribed.clear();
                for (JsonElement id : in.getAsJsonArray("category_subscribed")) account.subscribed.add(id.getAsInt());
                return ok();
            case "PUT /api/getuserdetails":
                if (account == null) return fail("Invalid auth token.");
                return account.details.size() == 0 ? ok() : ok("user_details", account.details);
            case "PUT /api/updateuserdetails":
                if (account == null) return fail("Invalid auth token.");
                for (String field : DETAIL_FIELDS) {
                    if (str(in, field) != null) account.details.addProperty(field, str(in, field));
                }
                return ok();
            case "GET /api/detailpagedata":
                return ok("region", data.get("regions"), "zones", data.get("zones"), "sunsign", data.get("sunsigns"));
            case "PUT /api/videologs": {
                String id = str(in, "id");
                if (id == null || id.equals("0")) id = String.valueOf(++lastLogId);
                videoLogs.put(id, in);
                return ok("id", id);
            }
            case "PUT /api/getpost": {
                JsonObject post = null;
                for (JsonElement p : data.getAsJsonArray("posts")) {
                    if (p.getAsJsonObject().get("post_id").getAsString().equals(str(in, "post_id"))) post = p.getAsJsonObject();
                }
                if (post == null) return fail("The post could not be found.");
                if (post.get("trial").getAsInt() != 1 && account == null) return obj("status", -1);
                return ok("post_detail", post);
            }
            default:
                return null;
        }
    }

    private JsonObject feed(Account account) {
        JsonObject posts = new JsonObject();
        for (JsonElement p : data.getAsJsonArray("posts")) {
            JsonObject post = p.getAsJsonObject();
            boolean shown = account == null ? post.get("trial").getAsInt() == 1
                    : account.subscribed.isEmpty() || account.subscribed.contains(post.get("category_id").getAsInt());
            if (shown) posts.add(post.get("post_id").getAsString(), post);
        }
        return obj("posts", posts);
    }

    private void select(Account account, JsonObject item) {
        item.addProperty("selected", account != null && account.subscribed.contains(item.get("id").getAsInt()) ? 1 : 0);
    }

    private Account addAccount(String email, String password, String purchaseToken) {
        Account a = new Account();
        a.password = password;
        a.purchaseToken = purchaseToken;
        accounts.put(email, a);
        return a;
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    /** purchase_data is the Base64 (wrapped into lines) of the purchase JSON; null when unreadable. */
    private static String purchaseToken(String purchaseData) {
        try {
            String json = new String(Base64.getMimeDecoder().decode(purchaseData), StandardCharsets.UTF_8);
            return str(JsonParser.parseString(json).getAsJsonObject(), "purchaseToken");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) o.add((String) pairs[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) pairs[i], (Number) v);
            else o.addProperty((String) pairs[i], (String) v);
        }
        return o;
    }

    private static JsonObject ok(Object... pairs) {
        JsonObject o = obj(pairs);
        o.addProperty("status", 1);
        return o;
    }

    private static JsonObject fail(String message) {
        return obj("status", 0, "message", message);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
