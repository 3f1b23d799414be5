/*
 * Stand-in for the records of the app's backend server ("HealthManagerAPI"), used by StubServer.
 * Records live in memory, one list per collection, seeded from data/<collection>.json (a JSON array
 * of objects). A string value "today", "today-3d" or "today+30d 09:30" becomes that moment in ms,
 * one starting "server/" a link to this server (e.g. "server/hkfs/a.ecg", a file under data/files).
 * data/routes.txt maps API paths to collections; the generic actions below do the work:
 * save/add store the body and give it a new id, update merges, delete removes, query/get/list
 * filter by the fields sent and page with pageNo/pageCount.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
    private static final Pattern TODAY = Pattern.compile("today(?:([+-]\\d+)d)?(?: (\\d\\d):(\\d\\d))?");

    /** One line of routes.txt. */
    static class Route {
        String prefix;
        String collection;
        String idField;
        /** "page", "list", "one" or null (paged when pageNo or pageCount is sent). */
        String shape;
        /** save answers the new id alone instead of the stored record. */
        boolean replyId;
        JSONObject fixed = new JSONObject(true);
    }

    /** A reply of result "fail". */
    static class Fail extends RuntimeException {
        final String errorcode;

        Fail(String message) {
            this(message, "");
        }

        Fail(String message, String errorcode) {
            super(message);
            this.errorcode = errorcode;
        }
    }

    final Map<String, List<JSONObject>> tables = new HashMap<>();
    final Map<String, String> idFields = new HashMap<>();
    final List<Route> routes = new ArrayList<>();

    /** The server's base URL, e.g. http://127.0.0.1:40123. */
    private final String server;

    Store(File dir, String server) {
        this.server = server;
        try {
            File[] files = dir.listFiles();
            if (files == null) {
                throw new IllegalStateException("no seed data in " + dir.getAbsolutePath());
            }
            for (File f : files) {
                String name = f.getName();
                if (name.endsWith(".json")) {
                    JSONArray rows = (JSONArray) JSON.parse(read(f), Feature.OrderedField);
                    List<JSONObject> table = table(name.substring(0, name.length() - 5));
                    for (Object row : rows) {
                        table.add(dates((JSONObject) row));
                    }
                }
            }
            for (String line : read(new File(dir, "routes.txt")).split("\n")) {
                String[] w = line.trim().split("\\s+");
                if (w.length < 3 || w[0].startsWith("#")) {
                    continue;
                }
                Route r = new Route();
                r.prefix = w[0];
                r.collection = w[1];
                r.idField = w[2];
                for (int i = 3; i < w.length; i++) {
                    int eq = w[i].indexOf('=');
                    if (eq > 0) {
                        r.fixed.put(w[i].substring(0, eq), w[i].substring(eq + 1));
                    } else if (w[i].equals("id")) {
                        r.replyId = true;
                    } else {
                        r.shape = w[i];
                    }
                }
                routes.add(r);
                if (!idFields.containsKey(r.collection)) {
                    idFields.put(r.collection, r.idField);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(File f) throws java.io.IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private JSONObject dates(JSONObject row) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            Object v = e.getValue();
            if (v instanceof JSONObject) {
                dates((JSONObject) v);
            } else if (v instanceof JSONArray) {
                for (Object o : (JSONArray) v) {
                    if (o instanceof JSONObject) {
                        dates((JSONObject) o);
                    }
                }
            } else if (v instanceof String && ((String) v).startsWith("server/")) {
                e.setValue(server + ((String) v).substring(6));
            } else if (v instanceof String) {
                Matcher m = TODAY.matcher((String) v);
                if (m.matches()) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
                    c.set(Calendar.MINUTE, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    c.add(Calendar.DAY_OF_MONTH, m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
                    e.setValue(c.getTimeInMillis());
                }
            }
        }
        return row;
    }

    List<JSONObject> table(String collection) {
        List<JSONObject> t = tables.get(collection);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(collection, t);
        }
        return t;
    }

    /** The route with the longest prefix of path (a path under /HealthManagerAPI/). */
    Route route(String path) {
        Route best = null;
        for (Route r : routes) {
            boolean hit = path.equals(r.prefix) || path.startsWith(r.prefix.endsWith("/") ? r.prefix : r.prefix + "/");
            if (hit && (best == null || r.prefix.length() > best.prefix.length())) {
                best = r;
            }
        }
        return best;
    }

    /** The first record of collection whose field equals value, or null. */
    JSONObject find(String collection, String field, Object value) {
        for (JSONObject rec : table(collection)) {
            if (same(rec.get(field), value)) {
                return rec;
            }
        }
        return null;
    }

    JSONObject byId(String collection, Object id) {
        String field = idFields.get(collection);
        return field == null ? null : find(collection, field, id);
    }

    /**
     * The generic action for a path under route r; rest is what follows the route's prefix.
     * self is the doctor id of the caller's token (or null). Returns the reply's data.
     */
    Object generic(Route r, String rest, String method, Object body, Integer self) {
        String[] seg = rest.isEmpty() ? new String[0] : rest.split("/");
        String verb = seg.length > 0 ? seg[0] : "";
        String pathId = seg.length > 1 ? seg[seg.length - 1] : null;
        if (!verb.isEmpty() && Character.isDigit(verb.charAt(0))) {
            pathId = verb;
            verb = "";
        }
        String v = verb.toLowerCase();
        JSONObject params = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        if (v.startsWith("del") || v.startsWith("remove") || v.isEmpty() && method.equals("DELETE")) {
            return delete(r, pathId, body);
        }
        if (v.startsWith("upd") || v.startsWith("udp") || v.startsWith("modify")) {
            return update(r, pathId, params, self);
        }
        if (v.startsWith("save") || v.startsWith("add") || v.startsWith("create") || v.startsWith("bind")
                || v.startsWith("upload") || v.startsWith("contract") || v.startsWith("send")
                || v.isEmpty() && method.equals("PUT")) {
            if (body instanceof JSONArray) {
                List<Object> saved = new ArrayList<>();
                for (Object o : (JSONArray) body) {
                    saved.add(save(r, (JSONObject) o));
                }
                return saved;
            }
            return save(r, params);
        }
        if (v.isEmpty() || v.startsWith("query") || v.startsWith("get") || v.startsWith("list")
                || v.startsWith("search") || v.startsWith("fuzzy") || v.startsWith("find")) {
            return query(r, verb, pathId, params);
        }
        return null;
    }

    Object save(Route r, JSONObject body) {
        List<JSONObject> table = table(r.collection);
        JSONObject rec = new JSONObject(true);
        rec.putAll(body);
        rec.putAll(r.fixed);
        JSONArray files = rec.getJSONArray("fileInfos");
        for (int i = 0; files != null && i < files.size(); i++) {
            // A stored file (an OSS upload, saved by its key) is read back by its link.
            files.getJSONObject(i).putIfAbsent("fileURL", server + "/" + files.getJSONObject(i).getString("filePath"));
        }
        Object id = rec.get(r.idField);
        JSONObject old = blank(id) ? null : find(r.collection, r.idField, id);
        if (old != null) {
            old.putAll(rec);
            rec = old;
        } else {
            if (blank(id) || "0".equals(text(id))) {
                long max = 0;
                for (JSONObject o : table) {
                    String t = text(o.get(r.idField));
                    if (t.matches("\\d{1,15}")) {
                        max = Math.max(max, Long.parseLong(t));
                    }
                }
                id = max + 1 <= Integer.MAX_VALUE ? (Object) (int) (max + 1) : (Object) (max + 1);
                rec.put(r.idField, id);
            }
            table.add(rec);
        }
        return r.replyId ? id : rec;
    }

    Object update(Route r, String pathId, JSONObject body, Integer self) {
        Object id = body.get(r.idField);
        if (blank(id)) {
            id = pathId != null ? pathId : r.idField.equals("doctorIdNo") ? self : null;
        }
        JSONObject rec = blank(id) ? null : find(r.collection, r.idField, id);
        if (rec == null) {
            throw new Fail("记录不存在");
        }
        for (Map.Entry<String, Object> e : body.entrySet()) {
            if (!e.getKey().equals(r.idField)) {
                rec.put(e.getKey(), e.getValue());
            }
        }
        return rec;
    }

    Object delete(Route r, String pathId, Object body) {
        List<Object> ids = new ArrayList<>();
        if (pathId != null) {
            ids.add(pathId);
        } else if (body instanceof JSONArray) {
            ids.addAll((JSONArray) body);
        } else if (body instanceof JSONObject && !blank(((JSONObject) body).get(r.idField))) {
            ids.add(((JSONObject) body).get(r.idField));
        }
        for (Iterator<JSONObject> it = table(r.collection).iterator(); it.hasNext(); ) {
            Object id = it.next().get(r.idField);
            for (Object want : ids) {
                if (same(id, want)) {
                    it.remove();
                    break;
                }
            }
        }
        return null;
    }

    Object query(Route r, String verb, String pathId, JSONObject params) {
        List<JSONObject> rows = new ArrayList<>();
        int by = verb.lastIndexOf("By");
        String byField = by >= 0 && verb.endsWith("Id") && by + 2 < verb.length() - 2
                ? Character.toLowerCase(verb.charAt(by + 2)) + verb.substring(by + 3) : null;
        if (pathId != null && byField == null && !verb.endsWith("List")) {
            JSONObject one = find(r.collection, r.idField, pathId);
            if (one != null) {
                return one;
            }
        }
        for (JSONObject rec : table(r.collection)) {
            if (!matches(rec, r.fixed) || !matches(rec, params)) {
                continue;
            }
            if (pathId != null && !(byField != null
                    ? same(deep(rec, byField + "No"), pathId) || same(deep(rec, byField), pathId)
                    : ownsId(rec, pathId))) {
                continue;
            }
            rows.add(rec);
        }
        if (!blank(params.get("orderByType"))) {
            // A doctor list's sort (private_doctor_orderby_type): 0 综合 by recommendIndex, 1 好评 by serviceQuality,
            // 2 服务人数 by signed patients; highest first.
            String sort = new String[]{"recommendIndex", "serviceQuality", "patients"}[number(params.get("orderByType"), 0)];
            rows.sort(Comparator.comparingDouble((JSONObject d) -> sort.equals("patients") ? patients(d) : d.getDoubleValue(sort)).reversed());
        }
        if ("one".equals(r.shape)) {
            return rows.isEmpty() ? null : rows.get(0);
        }
        int pageNo = Math.max(1, number(params.get("pageNo"), 1));
        int pageCount = number(params.get("pageCount"), 0);
        List<JSONObject> page = rows;
        if (pageCount > 0) {
            int from = Math.min(rows.size(), (pageNo - 1) * pageCount);
            page = rows.subList(from, Math.min(rows.size(), from + pageCount));
        }
        boolean paged = r.shape == null ? params.containsKey("pageNo") || params.containsKey("pageCount")
                : r.shape.equals("page");
        if (!paged) {
            return page;
        }
        JSONObject reply = new JSONObject(true);
        reply.put("objectList", page);
        reply.put("totalRecord", rows.size());
        return reply;
    }

    /** The persons signed to the doctor. */
    private int patients(JSONObject doctor) {
        int n = 0;
        for (JSONObject p : table("persons")) {
            n += same(p.get("doctorIdNo"), doctor.get("doctorIdNo")) ? 1 : 0;
        }
        return n;
    }

    /** Whether a top-level id or code field of rec equals id. */
    private static boolean ownsId(JSONObject rec, String id) {
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            String k = e.getKey();
            if ((k.endsWith("Id") || k.endsWith("IdNo") || k.endsWith("Code")) && same(e.getValue(), id)) {
                return true;
            }
        }
        return false;
    }

    /** Whether rec passes every filter sent; fields the record does not have are ignored. */
    static boolean matches(JSONObject rec, JSONObject filters) {
        for (Map.Entry<String, Object> e : filters.entrySet()) {
            String k = e.getKey();
            Object v = e.getValue();
            if (blank(v) || k.equals("pageNo") || k.equals("pageCount") || k.equals("isPagination")) {
                continue;
            }
            if (k.equals("search") || k.endsWith("KeyWord")) {
                String field = k.equals("search") ? null : k.substring(0, k.length() - 7);
                if (!nameContains(rec, field != null && deep(rec, field) != null ? field : null, text(v))) {
                    return false;
                }
            } else if (k.equals("startTime") || k.equals("endTime")) {
                // A time range applies to the record's date: an order's, a follow-up's.
                Object at = rec.containsKey("orderDateTime") ? rec.get("orderDateTime") : rec.get("serviceDate");
                long diff = at == null ? 0 : Long.parseLong(text(at)) - Long.parseLong(text(v));
                if (k.equals("startTime") ? diff < 0 : diff > 0) {
                    return false;
                }
            } else if (v instanceof JSONObject) {
                if (!matches(rec, (JSONObject) v)) {
                    return false;
                }
            } else if (v instanceof JSONArray) {
                String one = k.endsWith("List") ? k.substring(0, k.length() - 4) : k.endsWith("s") ? k.substring(0, k.length() - 1) : k;
                Object have = deep(rec, one);
                if (have != null && !((JSONArray) v).isEmpty()) {
                    boolean in = false;
                    for (Object o : (JSONArray) v) {
                        in |= same(have, o);
                    }
                    if (!in) {
                        return false;
                    }
                }
            } else {
                Object have = deep(rec, k);
                if (have == null || have instanceof JSONObject || have instanceof JSONArray) {
                    continue;
                }
                boolean ok = isName(k) ? text(have).contains(text(v)) : same(have, v);
                if (!ok) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isName(String k) {
        return k.endsWith("Name") || k.endsWith("name") || k.endsWith("Title") || k.endsWith("title");
    }

    /** Whether the named field (or, when null, any name or title field, nested too) contains text. */
    private static boolean nameContains(JSONObject rec, String field, String text) {
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            Object v = e.getValue();
            if (v instanceof JSONObject && field == null) {
                if (nameContains((JSONObject) v, null, text)) {
                    return true;
                }
            } else if ((field == null ? isName(e.getKey()) : e.getKey().equals(field)) && text(v).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The value of field in rec, or in the first nested object that has it. */
    static Object deep(JSONObject rec, String field) {
        if (rec.containsKey(field)) {
            return rec.get(field);
        }
        for (Object v : rec.values()) {
            if (v instanceof JSONObject) {
                Object found = deep((JSONObject) v, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean blank(Object v) {
        return v == null || v instanceof String && ((String) v).isEmpty();
    }

    static String text(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
        }
        return v == null ? "" : v.toString();
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        String x = text(a);
        String y = text(b);
        if (x.matches("-?\\d+(\\.\\d+)?") && y.matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(x).compareTo(new BigDecimal(y)) == 0;
        }
        return x.equals(y);
    }

    static int number(Object v, int otherwise) {
        try {
            return blank(v) ? otherwise : new BigDecimal(text(v)).intValue();
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
