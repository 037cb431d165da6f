// Stand-in for the app's backend server: its data (seed.json, then in-memory writes) and reply helpers.
package alineroad.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class Store {

    final String base;
    final JsonObject db;
    /** phone -> last SMS code sent and not yet used */
    final Map<String, String> codes = new HashMap<>();
    /** session token (header mi) -> user_name */
    final Map<String, String> sessions = new HashMap<>();
    /** uploaded file name -> bytes, served under /upload/ */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** generated question files, by language */
    final Map<String, List<JsonObject>> questions = new HashMap<>();

    Store(String base) {
        this.base = base;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json is missing from the class path", e);
        }
    }

    // ---- data ----

    JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    List<JsonObject> rows(String name, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(name)) if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String name, String key, String value) {
        if (value.isEmpty()) return null;
        for (JsonElement e : arr(name)) if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    /** Adds a row with the next id and the current time as add_time. */
    JsonObject add(String name, JsonObject row) {
        long max = 0;
        for (JsonElement e : arr(name)) max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), "id")));
        row.addProperty("id", String.valueOf(max + 1));
        if (!row.has("add_time")) row.addProperty("add_time", now());
        arr(name).add(row);
        return row;
    }

    /** The user named by the user_name field, else the one the mi session header names. */
    JsonObject user(StubServer.Req r) {
        String name = r.param("user_name");
        if (name.isEmpty()) name = sessions.getOrDefault(r.mi, "");
        return find("users", "user_name", name);
    }

    String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    // ---- values ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double v, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** Copies the named fields of a row (missing ones as ""). */
    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(row, k));
        return o;
    }

    /** An area name matches when either is a prefix of the other ("乌鲁木齐" / "乌鲁木齐市"); "", "0" match all. */
    static boolean area(String want, String have) {
        return want.isEmpty() || want.equals("0") || want.equals("null") || have.startsWith(want) || want.startsWith(have) && !have.isEmpty();
    }

    /** Newest first by add_time, then by id. */
    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> s(o, "add_time"))
            .thenComparingLong(o -> Long.parseLong(s(o, "id"))).reversed();

    // ---- replies ----

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return ok("成功", data);
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    /** One page (page_num from 1, page_size default 10) of rows, each shaped by item. */
    static JsonArray page(List<JsonObject> rows, StubServer.Req r, Function<JsonObject, JsonObject> item) {
        int num = Math.max(1, (int) d(r.param("page_num").isEmpty() ? "1" : r.param("page_num")));
        int size = r.param("page_size").isEmpty() ? 10 : Math.max(1, (int) d(r.param("page_size")));
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) out.add(item.apply(rows.get(i)));
        return out;
    }

    static JsonArray all(List<JsonObject> rows, Function<JsonObject, JsonObject> item) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(item.apply(o));
        return out;
    }
}
