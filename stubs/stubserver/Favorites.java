/*
 * Stand-in for the server's favourites (part of the server stand-in, see StubServer): a doctor's
 * favourite drugs, diseases, cases, lessons, news items, exam items and recipes, kept in the
 * "favorites" collection with the type code and the id of the thing they mark (thingsId).
 * favorite<Type>/save|saveFavorite store one (once per thing), isFavorite answers its id or null,
 * queryFavorite<Type>List and myFavoriteThing/queryFavorite list the caller's favourites joined
 * with the record of the thing (a lesson nested as lessonContent). Deletes use the generic route.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Favorites {
    /** type name, type code, id field in the app's bodies, collection of the things. */
    private static final String[][] TYPES = {
            {"Drug", "1", "drugIdNo", "drugs"}, {"Disease", "2", "diseaseIdNo", "diseases"},
            {"ClinicCase", "3", "caseIdNo", "cases"}, {"Lesson", "4", "lessonIdNo", "lessons"},
            {"Info", "5", "infoIdNo", "infos"}, {"Item", "6", "itemIdNo", "physicalItems"},
            {"Recipe", "7", "recipeIdNo", "recipes"},
    };

    private Favorites() {
    }

    /** The data of the reply to path, or this class itself when path is not one it answers. */
    static Object answer(Store store, String path, JSONObject params, Integer self) {
        int slash = path.indexOf('/');
        String[] type = null;
        for (String[] t : TYPES) {
            if (slash > 0 && path.substring(0, slash).equals("favorite" + t[0])) {
                type = t;
            }
        }
        String action = slash > 0 ? path.substring(slash + 1) : "";
        Object doctor = Store.blank(params.get("doctorIdNo")) ? self : params.get("doctorIdNo");
        if (path.equals("myFavoriteThing/queryFavorite")) {
            // The old list knows types 1 to 4 only.
            return list(store, doctor, new String[][]{TYPES[0], TYPES[1], TYPES[2], TYPES[3]}, params, false);
        }
        if (type == null) {
            return Favorites.class;
        }
        if (action.equals("save") || action.equals("saveFavorite")) {
            Object id = params.get(type[2]);
            JSONObject fav = find(store, doctor, type, id);
            if (fav == null) {
                if (Store.blank(id) || store.byId(type[3], id) == null) {
                    throw new Store.Fail("收藏的内容不存在");
                }
                fav = new JSONObject(true);
                fav.put("doctorIdNo", doctor);
                fav.put("type", type[1]);
                fav.put("thingsId", id);
                fav.put(type[2], id);
                Object at = params.get("modifyDateTime");
                fav.put("updateTime", Store.blank(at) ? System.currentTimeMillis() : at);
                fav.put("modifyDateTime", fav.get("updateTime"));
                fav = (JSONObject) store.save(store.route(path), fav);
            }
            JSONObject reply = new JSONObject(true);
            reply.putAll(fav);
            reply.put("favroriteIdNo", fav.get("favoriteIdNo"));
            return reply;
        }
        if (action.startsWith("isFavorite")) {
            JSONObject fav = find(store, doctor, type, params.get(type[2]));
            return fav == null ? null : fav.get("favoriteIdNo");
        }
        if (action.equals("queryFavorite" + type[0] + "List")) {
            return list(store, doctor, new String[][]{type}, params, true);
        }
        return Favorites.class;
    }

    private static JSONObject find(Store store, Object doctor, String[] type, Object id) {
        for (JSONObject fav : store.table("favorites")) {
            if (Store.same(fav.get("doctorIdNo"), doctor) && Store.same(fav.get("type"), type[1])
                    && Store.same(fav.get("thingsId"), id)) {
                return fav;
            }
        }
        return null;
    }

    /** The doctor's favourites of the given types, newest first, each with the fields of its thing. */
    private static Object list(Store store, Object doctor, String[][] types, JSONObject params, boolean paged) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject fav : store.table("favorites")) {
            for (String[] type : types) {
                if (Store.same(fav.get("doctorIdNo"), doctor) && Store.same(fav.get("type"), type[1])) {
                    rows.add(join(store, fav, type));
                }
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("updateTime"), a.getLongValue("updateTime")));
        if (!paged) {
            return rows;
        }
        int pageNo = Math.max(1, Store.number(params.get("pageNo"), 1));
        int pageCount = Store.number(params.get("pageCount"), rows.size());
        int from = Math.min(rows.size(), (pageNo - 1) * pageCount);
        JSONObject page = new JSONObject(true);
        page.put("objectList", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageCount))));
        page.put("totalRecord", rows.size());
        return page;
    }

    private static JSONObject join(Store store, JSONObject fav, String[] type) {
        JSONObject row = new JSONObject(true);
        row.putAll(fav);
        row.put("favroriteIdNo", fav.get("favoriteIdNo"));
        JSONObject thing = store.byId(type[3], fav.get("thingsId"));
        if (thing == null) {
            return row;
        }
        if (type[0].equals("Lesson")) {
            row.put("lessonContent", thing);
        }
        for (Map.Entry<String, Object> e : thing.entrySet()) {
            if (!row.containsKey(e.getKey())) {
                row.put(e.getKey(), e.getValue());
            }
            String k = e.getKey();
            if (!row.containsKey("title") && e.getValue() instanceof String && (k.endsWith("Name") || k.endsWith("Title"))) {
                row.put("title", e.getValue());
            }
        }
        return row;
    }
}
