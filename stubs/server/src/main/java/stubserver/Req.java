// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One request as the handlers see it: the query string, the JSON body (or the multipart parts) and
 * the signed-in user. A field may be asked for under several names, the first non-empty one wins, so
 * a request class and its callers may name a field differently.
 */
final class Req {

    final Map<String, String> query;
    final JsonObject body;
    final List<Multipart.Part> parts;
    Model.User user;

    Req(Map<String, String> query, JsonObject body, List<Multipart.Part> parts) {
        this.query = query;
        this.body = body == null ? new JsonObject() : body;
        this.parts = parts == null ? Collections.<Multipart.Part>emptyList() : parts;
    }

    /** The first of the names given non-empty in the body or the query, as text; "" when none is. */
    String str(String... names) {
        for (String name : names) {
            JsonElement e = body.get(name);
            String v = e != null && !e.isJsonNull() ? (e.isJsonPrimitive() ? e.getAsString().trim() : e.toString())
                    : query.containsKey(name) ? query.get(name).trim() : "";
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    int integer(int def, String... names) throws ApiException {
        String s = str(names);
        if (s.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw ApiException.refuse("参数格式不正确: " + names[0]);
        }
    }

    Double number(String... names) throws ApiException {
        String s = str(names);
        if (s.isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            throw ApiException.refuse("参数格式不正确: " + names[0]);
        }
    }

    /** A list of texts: a JSON array, or one comma-joined text (the first of the names that holds any). */
    List<String> strList(String... names) {
        List<String> out = new ArrayList<String>();
        for (String name : names) {
            JsonElement e = body.get(name);
            if (e == null || e.isJsonNull()) {
                continue;
            }
            if (e.isJsonArray()) {
                JsonArray a = e.getAsJsonArray();
                for (JsonElement item : a) {
                    if (!item.isJsonNull() && !item.getAsString().trim().isEmpty()) {
                        out.add(item.getAsString().trim());
                    }
                }
            } else {
                for (String item : e.getAsString().split(",")) {
                    if (!item.trim().isEmpty()) {
                        out.add(item.trim());
                    }
                }
            }
            if (!out.isEmpty()) {
                return out;
            }
        }
        return out;
    }

    /** The 1-based page asked for: currentPage (or pageNum), pageSize (10 unless given). */
    int page() throws ApiException {
        return Math.max(1, integer(1, "currentPage", "pageNum"));
    }

    int pageSize() throws ApiException {
        return integer(10, "pageSize");
    }
}
