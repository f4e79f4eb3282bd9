// Stand-in for the app's backend: the in-memory store behind BackendServer, seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Users are JsonObjects: capitalised keys are what the app reads, lower-case keys are private
 * (phone, upwd, openid, lnglat, created, hideshow, hidetop, channel, sent).
 */
public class Store {
    final JsonObject seed;
    final String host;
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    /** Codes sent by getVerifyCode, phone -> code. */
    public final Map<String, String> codes = new HashMap<>();
    final Map<String, Set<String>> following = new HashMap<>();
    public final Map<String, String> aliases = new HashMap<>();
    public final List<JsonObject> blacklist = new ArrayList<>();
    public final List<JsonObject> footprints = new ArrayList<>();
    public final List<JsonObject> posts = new ArrayList<>();
    public final Set<String> postLikes = new HashSet<>();
    final Set<String> userLikes = new HashSet<>();
    final Set<String> photoLikes = new HashSet<>();
    public final List<JsonObject> dates = new ArrayList<>();
    /** Records per user, newest first: Title, Named, Explain, Number, Paystatus, Datetime (+ time, kind). */
    public final Map<String, List<JsonObject>> records = new HashMap<>();
    /** Payment orders; created unpaid, nothing here ever pays them. */
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> giftLog = new ArrayList<>();
    final List<JsonObject> exchangeLog = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();
    final Map<String, Integer> intimacy = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> stamps = new HashMap<>();
    private long lastStamp;
    private int nextId = 1;

    Store(JsonObject seed, String host) {
        this.seed = com.google.gson.JsonParser.parseString(seed.toString().replace("{host}", host)).getAsJsonObject();
        this.host = host;
        long now = System.currentTimeMillis();
        JsonObject defaults = this.seed.getAsJsonObject("userDefaults");
        for (JsonElement e : this.seed.getAsJsonArray("users")) {
            JsonObject u = defaults.deepCopy();
            e.getAsJsonObject().entrySet().forEach(en -> u.add(en.getKey(), en.getValue()));
            if (!u.has("created")) {
                u.addProperty("created", now - users.size() * 3600_000L);
            }
            users.put(s(u, "Userid"), u);
        }
        for (JsonElement e : this.seed.getAsJsonArray("follows")) {
            String[] ab = e.getAsString().split(">");
            follows(ab[0]).add(ab[1]);
        }
        for (JsonElement e : this.seed.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("time", now - (posts.size() + 1) * 600_000L);
            posts.add(p);
        }
        for (JsonElement e : this.seed.getAsJsonArray("dates")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("start", now);
            d.addProperty("Enddate", now / 1000 + d.get("hours").getAsLong() * 3600);
            d.add("applicants", d.has("applicants") ? d.get("applicants") : new JsonArray());
            dates.add(d);
        }
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key).split("#")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    synchronized String newId() {
        return String.valueOf(System.currentTimeMillis() % 100000000L * 100 + (nextId++ % 100));
    }

    public Set<String> follows(String uid) {
        return following.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    JsonObject user(String uid) {
        JsonObject u = users.get(uid == null ? "" : uid.replace("heihei", ""));
        if (u == null) {
            throw new BackendServer.Fail("用户不存在");
        }
        return u;
    }

    JsonObject findBy(String key, String value) {
        for (JsonObject u : users.values()) {
            if (!value.isEmpty() && value.equals(s(u, key))) {
                return u;
            }
        }
        return null;
    }

    /** The public view of a user: capitalised keys only, or the listed ones. */
    static JsonObject view(JsonObject u, String... keys) {
        JsonObject o = new JsonObject();
        if (keys.length == 0) {
            u.entrySet().stream().filter(en -> Character.isUpperCase(en.getKey().charAt(0)))
                    .forEach(en -> o.add(en.getKey(), en.getValue()));
        } else {
            for (String k : keys) {
                o.add(k, u.get(k));
            }
        }
        return o;
    }

    boolean blocked(String owner, String other) {
        for (JsonObject b : blacklist) {
            if (s(b, "owner").equals(owner) && s(b, "Userid").equals(other)) {
                return true;
            }
        }
        return false;
    }

    /** The Last-Modified value of a list; touch() moves it on by at least a second. */
    String stamp(String key) {
        return BackendServer.httpDate(stamps.computeIfAbsent(key, k -> startStamp()));
    }

    void touch(String... keys) {
        long t = Math.max(System.currentTimeMillis(), lastStamp + 1000);
        lastStamp = t;
        for (String k : keys) {
            stamps.put(k, t);
        }
    }

    private long startStamp() {
        if (lastStamp == 0) {
            lastStamp = System.currentTimeMillis() / 1000 * 1000;
        }
        return lastStamp;
    }

    JsonObject login(JsonObject u) {
        if (s(u, "Status").equals("1")) {
            throw new BackendServer.Fail("账号已被封禁");
        }
        sessions.values().removeIf(s(u, "Userid")::equals);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s(u, "Userid"));
        JsonObject o = new JsonObject();
        o.addProperty("ImChat", "1");
        o.addProperty("Imuserid", "heihei" + s(u, "Userid"));
        o.addProperty("Imtoken", "heihei" + s(u, "Userid") + "|" + token.substring(0, 8));
        o.addProperty("Isbind", s(u, "phone").isEmpty() ? "0" : "1");
        o.addProperty("Isfull", s(u, "Nickname").isEmpty() || s(u, "Sex").isEmpty() ? "0" : "1");
        o.addProperty("Users", s(u, "Userid"));
        o.addProperty("Token", token);
        o.add("Update", seed.get("update"));
        JsonObject system = seed.getAsJsonObject("system").deepCopy();
        List<String> words = new ArrayList<>();
        for (JsonElement w : seed.getAsJsonArray("words")) {
            words.add(w.getAsString());
        }
        system.addProperty("keywords", encrypt(String.join("#", words), token));
        o.add("System", system);
        return o;
    }

    /** As the app's SignUtil.decrypt reads it: AES/ECB, key MD5(key), URL-safe Base64 without padding. */
    static String encrypt(String text, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject newUser(String phone, String upwd) {
        JsonObject u = seed.getAsJsonObject("userDefaults").deepCopy();
        String id = String.valueOf(20000 + users.size() + nextId++);
        u.addProperty("Userid", id);
        u.addProperty("phone", phone);
        u.addProperty("upwd", upwd);
        u.addProperty("created", System.currentTimeMillis());
        users.put(id, u);
        return u;
    }

    /** Adds a record to a user's list. */
    void record(String uid, String kind, String title, String named, String explain, double number, String status) {
        JsonObject r = new JsonObject();
        r.addProperty("Title", title);
        r.addProperty("Named", named);
        r.addProperty("Explain", explain);
        r.addProperty("Number", (number > 0 && !kind.equals("spend") ? "+" : "") + money(number));
        r.addProperty("Paystatus", status);
        r.addProperty("Datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        r.addProperty("time", System.currentTimeMillis());
        r.addProperty("kind", kind);
        r.addProperty("amount", Math.abs(number));
        records.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, r);
    }

    /** Moves coins from payer's Wealth to the receiver's Incom and Charm; fails when too few. */
    double pay(JsonObject payer, JsonObject receiver, double cost, String what) {
        if (cost < 0) {
            throw new BackendServer.Fail("金额不正确");
        }
        double wealth = d(payer, "Wealth");
        if (wealth < cost) {
            throw new BackendServer.Fail("201", "聊币不足，请先充值");
        }
        payer.addProperty("Wealth", money(wealth - cost));
        payer.addProperty("sent", money(d(payer, "sent") + cost));
        record(s(payer, "Userid"), "spend", what, s(receiver, "Nickname"), "支出", -cost, "");
        if (receiver != payer) {
            receiver.addProperty("Incom", money(d(receiver, "Incom") + cost));
            receiver.addProperty("Charm", money(d(receiver, "Charm") + cost));
            record(s(receiver, "Userid"), "income", what, s(payer, "Nickname"), "收入", cost, "");
        }
        return wealth - cost;
    }

    /** The first forbidden word of seed "words" found in text, or null. */
    String forbidden(String text) {
        for (JsonElement w : seed.getAsJsonArray("words")) {
            if (text != null && text.contains(w.getAsString())) {
                return w.getAsString();
            }
        }
        return null;
    }

    /** The NetEase-style text and image checks ContentChecker sends. */
    JsonObject contentCheck(String kind, BackendServer.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        if (kind.equals("text")) {
            JsonObject result = new JsonObject();
            String word = forbidden(r.get("content"));
            result.addProperty("action", word == null ? 0 : 2);
            JsonArray labels = new JsonArray();
            if (word != null) {
                JsonObject l = new JsonObject();
                l.addProperty("label", 200);
                l.addProperty("level", 2);
                l.addProperty("word", word);
                labels.add(l);
            }
            result.add("labels", labels);
            o.add("result", result);
        } else {
            JsonArray results = new JsonArray();
            for (JsonElement e : com.google.gson.JsonParser.parseString(r.get("images").isEmpty() ? "[]" : r.get("images")).getAsJsonArray()) {
                JsonObject img = e.getAsJsonObject();
                JsonObject res = new JsonObject();
                res.addProperty("name", s(img, "name"));
                res.addProperty("status", 0);
                res.addProperty("taskId", UUID.randomUUID().toString());
                JsonArray labels = new JsonArray();
                JsonObject l = new JsonObject();
                l.addProperty("label", 100);
                l.addProperty("level", forbidden(s(img, "data")) == null ? 0 : 2);
                l.addProperty("rate", 1.0);
                labels.add(l);
                res.add("labels", labels);
                results.add(res);
            }
            o.add("result", results);
        }
        return o;
    }

    /** Keeps an uploaded file and answers its URL. */
    String keep(BackendServer.Upload f) {
        String name = f.field.replace("[]", "") + "_" + newId() + "_" + f.filename.replaceAll("[^A-Za-z0-9.]", "");
        files.put(name, f.data);
        return host + "files/" + name;
    }
}
