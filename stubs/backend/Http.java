/*
 * Part of the backend stand-in (see SplitifyBackend): request plumbing. Reads JSON bodies and the app's
 * multipart forms (Rails-style field names into a JSON tree), query strings, and the few value
 * formats the app sends and reads.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Http {

    private Http() {
    }

    static class Fail extends RuntimeException {
        final int status;
        final String key;

        Fail(int status, String message) {
            this(status, message, null);
        }

        Fail(int status, String message, String key) {
            super(message);
            this.status = status;
            this.key = key;
        }
    }

    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    static class Req {
        Matcher m;
        Map<String, String> query;
        JsonObject body = new JsonObject();
        final Map<String, List<Part>> files = new HashMap<>();
        SplitifyBackend.User me;
        String base;
        final Map<Object, JsonArray> memberMemo = new HashMap<>();

        long id(int group) {
            return Long.parseLong(m.group(group));
        }
    }

    interface Handler {
        Object handle(Req r) throws IOException;
    }

    static class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final Pattern BRACKETS = Pattern.compile("\\[([^\\]]*)\\]");

    static void readBody(HttpExchange ex, Req r) throws IOException {
        byte[] data = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || data.length == 0) return;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            for (String chunk : new String(data, ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
                int headerEnd = chunk.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String headers = chunk.substring(0, headerEnd);
                String content = chunk.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                if (file.find()) {
                    r.files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new Part(file.group(1), content.getBytes(ISO_8859_1)));
                } else {
                    put(r.body, name.group(1), new JsonPrimitive(new String(content.getBytes(ISO_8859_1), UTF_8)));
                }
            }
        } else if (type.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(data, UTF_8));
            // A JSON body that is an array or a single value is dropped and the body stays empty,
            // where Rails keeps it under the key _json. Form-urlencoded bodies are not read at
            // all, though Rails parses them as parameters.
            if (e.isJsonObject()) r.body = e.getAsJsonObject();
        }
    }

    /** Stores a Rails-style field ("expense[expense_payers][][amount]") into a JSON tree. */
    static void put(JsonObject root, String name, JsonElement value) {
        List<String> keys = new ArrayList<>();
        int bracket = name.indexOf('[');
        keys.add(bracket < 0 ? name : name.substring(0, bracket));
        Matcher m = BRACKETS.matcher(bracket < 0 ? "" : name.substring(bracket));
        while (m.find()) keys.add(m.group(1));
        put(root, keys, value);
    }

    private static void put(JsonObject o, List<String> keys, JsonElement value) {
        String k = keys.get(0);
        if (keys.size() == 1) {
            o.add(k, value);
        } else if (keys.get(1).isEmpty()) {
            JsonArray array = o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
            o.add(k, array);
            List<String> rest = keys.subList(2, keys.size());
            if (rest.isEmpty()) {
                array.add(value);
                return;
            }
            // as in Rails, a new element starts when the last one already holds this field
            JsonElement last = array.size() == 0 ? null : array.get(array.size() - 1);
            if (last == null || !last.isJsonObject() || has(last.getAsJsonObject(), rest)) {
                last = new JsonObject();
                array.add(last);
            }
            put(last.getAsJsonObject(), rest, value);
        } else {
            // Here, as for the array above, a value of another kind already under this key is
            // replaced silently, where Rails (Rack) rejects the conflicting names with a parameter
            // type error.
            JsonObject child = o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
            o.add(k, child);
            put(child, keys.subList(1, keys.size()), value);
        }
    }

    private static boolean has(JsonObject o, List<String> keys) {
        JsonElement e = o.get(keys.get(0));
        if (e == null) return false;
        if (keys.size() == 1 || keys.get(1).isEmpty()) return true;
        return e.isJsonObject() && has(e.getAsJsonObject(), keys.subList(1, keys.size()));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            // Query names stay flat, so a[b] is kept as that literal key, and a pair without an
            // equals sign is dropped. Rails nests bracketed query names like form fields and keeps
            // a bare name with a nil value.
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return q;
    }

    // ---- small JSON helpers ----

    static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    static JsonObject errors(String message, String key) {
        JsonArray list = new JsonArray();
        list.add(message);
        JsonObject o = obj("errors", list);
        if (key != null) o.addProperty("key", key);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static long lng(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.trim().isEmpty() ? 0 : Math.round(Double.parseDouble(s.trim()));
    }

    static boolean bool(JsonObject o, String key) {
        return "true".equals(str(o, key));
    }

    static JsonObject child(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        }
        return out;
    }

    static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    /** The format of every date the app reads (ISO-8601 in UTC; two fields are parsed as this text). */
    static String stamp(Date date) {
        if (date == null) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** Dates in the app's forms look like "2024-05-01 14:30 PM UTC": 24-hour time, a marker to ignore, a zone. */
    static Date formDate(String text, Date fallback) {
        if (blankToNull(text) == null) return fallback;
        Matcher m = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2}) (\\d{2}):(\\d{2})(.*)").matcher(text.trim());
        if (!m.matches()) throw new Fail(422, "Invalid date " + text);
        String[] rest = m.group(6).trim().split("\\s+");
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(rest.length > 1 ? rest[rest.length - 1] : "UTC"));
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
        return c.getTime();
    }
}
