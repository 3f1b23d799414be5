/*
 * Stand-in for the server side of the home tools (schedule reminders, discomfort records, health
 * education, questionnaires, message notices, prescription templates, follow-up and service plans):
 * the calls whose answer has another shape than the generic store action gives (lists grouped by
 * day, a doctor's collections, copies of templates). Called by StubServer.api before the generic
 * action; everything else of these routes is generic (see data/routes.txt).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class HomeTools {
    /** Returned when the path is not one of these calls. */
    static final Object NONE = new Object();
    private static final long DAY = 24L * 60 * 60 * 1000;

    private HomeTools() {
    }

    static Object answer(Store store, String path, Object body, Integer self) {
        JSONObject params = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("communicate/scheduleremind/queryList")) {
            return reminds(store, params);
        } else if (path.startsWith("communicate/scheduleremind/queryIsHaveRemind/")) {
            return remindDays(store, id, params);
        } else if (path.equals("discomfort/queryList")) {
            return byDay(store.table("discomforts"), "personIdNo", params.get("personIdNo"), "discomfortDatetime");
        } else if (path.equals("hpeCollect/queryList")) {
            JSONObject data = new JSONObject(true);
            data.put("myEducation", educations(store, self, null, null, true));
            return data;
        } else if (path.equals("hpe/query")) {
            List<JSONObject> rows = educations(store, self, params.getJSONArray("doctors"), params.getString("propagandaEducationName"), false);
            int count = Store.number(params.get("pageCount"), rows.size());
            int from = Math.min(rows.size(), (Math.max(1, Store.number(params.get("pageNo"), 1)) - 1) * count);
            JSONObject data = new JSONObject(true);
            data.put("sysEducation", rows.subList(from, Math.min(rows.size(), from + count)));
            return data;
        } else if (path.equals("hpeCollect/saveCollect") || path.equals("hpeCollect/deleteCollect")) {
            for (Object eduId : params.getJSONArray("selectArray")) {
                JSONObject edu = need(store, "educations", eduId);
                JSONArray collectors = edu.getJSONArray("collectors");
                if (collectors == null) {
                    collectors = new JSONArray();
                    edu.put("collectors", collectors);
                }
                collectors.remove(self);
                if (path.endsWith("saveCollect")) {
                    collectors.add(self);
                }
            }
            return null;
        } else if (path.equals("interviewquestionnaires/queryInterviewQuestionnaires")) {
            return questionnaires(store, self, params.getString("questionnairesName"));
        } else if (path.startsWith("questionnairesremark/saveQuestionnairesRemark/")) {
            need(store, "questionnaires", id);
            if (remark(store, self, id) == null) {
                JSONObject remark = new JSONObject(true);
                remark.put("doctorIdNo", self);
                remark.put("questionnairesId", Integer.valueOf(id));
                remark.put("remarkTime", System.currentTimeMillis());
                store.save(store.route("questionnairesremark/"), remark);
            }
            return null;
        } else if (path.startsWith("questionnairesremark/deleteQuestionnairesRemark/")) {
            store.table("questionnaireRemarks").remove(remark(store, self, id));
            return null;
        } else if (path.equals("doctorMessageNotification/queryMessage")) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : store.table("messageNotices")) {
                rows.add(notice(rec));
            }
            rows.sort(Comparator.comparingLong((JSONObject r) -> time(r.get("sendTime"))).reversed());
            return rows;
        } else if (path.startsWith("doctorMessageNotification/queryMessageContent/")) {
            JSONObject notice = need(store, "messageNotices", id);
            notice.put("readStatus", "1");
            return notice(notice);
        } else if (path.equals("communicate/recipetemplate/queryList")) {
            return prescriptions(store, params);
        } else if (path.equals("communicate/followup/querySysList")) {
            return followupTemplates(store, self);
        } else if (path.equals("communicate/followup/saveSysPlan")) {
            return copyFollowup(store, params, self);
        } else if (path.equals("communicate/followupDetail/queryDetail")) {
            JSONArray details = need(store, "followups", params.get("followupId")).getJSONArray("details");
            return details == null ? new JSONArray() : details;
        } else if (path.equals("servicePlan/savePlanByTemplet")) {
            return copyServicePlan(store, params, self);
        } else if (path.equals("servicePlanContent/saveServicePlanContent")) {
            return savePlanContents(store, body);
        } else if (path.startsWith("servicePlanCreate/queryCreateByPatientId/")) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : store.table("planCreates")) {
                if (Store.same(rec.get("targetId"), id)) {
                    rows.add(rec);
                }
            }
            return rows;
        }
        return NONE;
    }

    private static JSONObject need(Store store, String collection, Object id) {
        JSONObject rec = store.byId(collection, id);
        if (rec == null) {
            throw new Store.Fail("记录不存在");
        }
        return rec;
    }

    /** A notice whose contentUrl, kept as a path of this server, is given as a full address. */
    private static JSONObject notice(JSONObject rec) {
        JSONObject row = rec.clone();
        String url = rec.getString("contentUrl");
        if (url != null && !url.startsWith("http")) {
            row.put("contentUrl", System.getProperty(StubServer.SETTING) + "/" + url);
        }
        return row;
    }

    private static long time(Object v) {
        String t = Store.text(v);
        return t.matches("-?\\d+") ? Long.parseLong(t) : 0;
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The doctor's reminders of the day of remindDatetime, as one group {time, scheduleReminds}: one
     * row per reminded patient, with the patient and the label of the remind-time option filled in.
     */
    private static List<JSONObject> reminds(Store store, JSONObject params) {
        long from = dayStart(time(params.get("remindDatetime")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rec : store.table("reminds")) {
            long at = time(rec.get("remindDate"));
            if (!Store.same(rec.get("doctorIdNo"), params.get("doctorIdNo")) || at < from || at >= from + DAY) {
                continue;
            }
            JSONArray ids = rec.getJSONArray("personIds");
            for (Object personId : ids == null ? new JSONArray() : ids) {
                JSONObject row = rec.clone();
                row.put("person", store.byId("persons", personId));
                String option = rec.getString("remindTimeDescribe");
                for (JSONObject dict : store.table("sysDicts")) {
                    if ("remindTime".equals(dict.getString("type")) && Store.same(dict.get("value"), option)) {
                        row.put("value", option);
                        row.put("remindTimeDescribe", dict.getString("label"));
                    }
                }
                if (row.get("person") != null) {
                    rows.add(row);
                }
            }
        }
        rows.sort(Comparator.comparingLong(r -> time(r.get("remindDate"))));
        List<JSONObject> groups = new ArrayList<>();
        if (!rows.isEmpty()) {
            JSONObject group = new JSONObject(true);
            group.put("time", from);
            group.put("scheduleReminds", rows);
            groups.add(group);
        }
        return groups;
    }

    /** The days (midnight, ms, as text) between startTime and endTime on which the doctor has reminders. */
    private static List<String> remindDays(Store store, String doctorId, JSONObject params) {
        TreeSet<Long> days = new TreeSet<>();
        for (JSONObject rec : store.table("reminds")) {
            long at = time(rec.get("remindDate"));
            if (Store.same(rec.get("doctorIdNo"), doctorId) && at >= time(params.get("startTime")) && at <= time(params.get("endTime"))) {
                days.add(dayStart(at));
            }
        }
        List<String> list = new ArrayList<>();
        for (Long day : days) {
            list.add(String.valueOf(day));
        }
        return list;
    }

    /** Rows whose field equals value, newest first, grouped by day: [{date "yyyy-MM-dd", monitorDiscomforts}]. */
    private static List<JSONObject> byDay(List<JSONObject> table, String field, Object value, String timeField) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rec : table) {
            if (Store.same(rec.get(field), value)) {
                rows.add(rec);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject r) -> time(r.get(timeField))).reversed());
        Map<String, List<JSONObject>> days = new LinkedHashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (JSONObject rec : rows) {
            String day = format.format(time(rec.get(timeField)));
            List<JSONObject> list = days.computeIfAbsent(day, k -> new ArrayList<>());
            JSONObject row = rec.clone();
            row.put("first", list.isEmpty());
            list.add(row);
        }
        List<JSONObject> groups = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : days.entrySet()) {
            JSONObject group = new JSONObject(true);
            group.put("date", e.getKey());
            group.put("monitorDiscomforts", e.getValue());
            groups.add(group);
        }
        return groups;
    }

    /**
     * Health education items with isCollect 1/0 for this doctor: the ones the doctor collected
     * (mine), or those of the given authors whose name contains name (the dictionary).
     */
    private static List<JSONObject> educations(Store store, Integer self, JSONArray authors, String name, boolean mine) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rec : store.table("educations")) {
            JSONArray collectors = rec.getJSONArray("collectors");
            boolean collected = collectors != null && collectors.contains(self);
            boolean authorOk = authors == null || authors.isEmpty();
            for (Object author : authors == null ? new JSONArray() : authors) {
                authorOk |= Store.same(rec.get("doctorIdNo"), author);
            }
            if (mine ? collected : authorOk && (Store.blank(name) || rec.getString("propagandaEducationName").contains(name))) {
                JSONObject row = rec.clone();
                row.remove("collectors");
                row.put("isCollect", collected ? 1 : 0);
                rows.add(row);
            }
        }
        return rows;
    }

    private static JSONObject remark(Store store, Integer self, Object questionnaireId) {
        for (JSONObject rec : store.table("questionnaireRemarks")) {
            if (Store.same(rec.get("doctorIdNo"), self) && Store.same(rec.get("questionnairesId"), questionnaireId)) {
                return rec;
            }
        }
        return null;
    }

    /** The department's (doctor 0) and this doctor's questionnaires, each with this doctor's remark or null. */
    private static List<JSONObject> questionnaires(Store store, Integer self, String name) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rec : store.table("questionnaires")) {
            Object author = rec.get("questionnairesDoctorId");
            if ((Store.same(author, 0) || Store.same(author, self))
                    && (Store.blank(name) || rec.getString("questionnairesName").contains(name))) {
                JSONObject row = rec.clone();
                row.put("questionnairesRemark", remark(store, self, rec.get("questionnairesId")));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The doctor's templates, each with its drugs as details[{drugIdNo, dictNew}]. */
    private static List<JSONObject> prescriptions(Store store, JSONObject params) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rec : store.table("prescriptions")) {
            if (!Store.same(rec.get("doctorIdNo"), params.get("doctorIdNo"))) {
                continue;
            }
            JSONObject row = rec.clone();
            JSONArray details = new JSONArray();
            JSONArray drugIds = rec.getJSONArray("drugIdNos");
            for (Object drugId : drugIds == null ? new JSONArray() : drugIds) {
                JSONObject drug = store.byId("drugs", drugId);
                if (drug != null) {
                    JSONObject detail = new JSONObject(true);
                    detail.put("templateIdNo", rec.get("templateIdNo"));
                    detail.put("drugIdNo", drug.get("drugIdNo"));
                    detail.put("dictNew", drug);
                    details.add(detail);
                }
            }
            row.put("details", details);
            rows.add(row);
        }
        return rows;
    }

    /** The system follow-up templates (doctor 0); status "1" where this doctor already has a copy. */
    private static List<JSONObject> followupTemplates(Store store, Integer self) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rec : store.table("followups")) {
            if (!Store.same(rec.get("doctorIdNo"), 0)) {
                continue;
            }
            JSONObject row = rec.clone();
            row.put("status", "0");
            for (JSONObject copy : store.table("followups")) {
                if (Store.same(copy.get("doctorIdNo"), self) && Store.same(copy.get("sourceFollowupId"), rec.get("followupId"))) {
                    row.put("status", "1");
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** saveSysPlan: a copy of the template (with its details) becomes one of the doctor's plans. */
    private static JSONObject copyFollowup(Store store, JSONObject params, Integer self) {
        JSONObject template = need(store, "followups", params.get("followupId"));
        for (JSONObject copy : store.table("followups")) {
            if (Store.same(copy.get("doctorIdNo"), self) && Store.same(copy.get("sourceFollowupId"), template.get("followupId"))) {
                throw new Store.Fail("该方案已添加");
            }
        }
        JSONObject copy = template.clone();
        copy.remove("followupId");
        copy.put("doctorIdNo", self);
        copy.put("planSource", "1");
        copy.put("sourceFollowupId", template.get("followupId"));
        return (JSONObject) store.save(store.route("communicate/followup/"), copy);
    }

    /** savePlanByTemplet: the department plan is copied, with its contents, as one of the doctor's plans (type "2"). */
    private static JSONObject copyServicePlan(Store store, JSONObject params, Integer self) {
        JSONObject template = need(store, "servicePlans", params.get("servicePlanId"));
        template.put("status", "1");
        JSONObject copy = new JSONObject(true);
        copy.put("name", params.getString("name"));
        copy.put("type", "2");
        copy.put("status", "1");
        copy.put("doctorIdNo", self);
        JSONObject plan = (JSONObject) store.save(store.route("servicePlan/"), copy);
        for (JSONObject content : new ArrayList<>(store.table("planContents"))) {
            if (Store.same(content.get("servicePlanId"), template.get("servicePlanId"))) {
                JSONObject c = content.clone();
                c.remove("planContentId");
                c.put("servicePlanId", plan.get("servicePlanId"));
                store.save(store.route("servicePlanContent/"), c);
            }
        }
        return plan;
    }

    /** saveServicePlanContent: the rows sent replace the contents of their plans, which take the name sent. */
    private static List<Object> savePlanContents(Store store, Object body) {
        JSONArray rows = body instanceof JSONArray ? (JSONArray) body : new JSONArray();
        for (Object o : rows) {
            Object planId = ((JSONObject) o).get("servicePlanId");
            for (Iterator<JSONObject> it = store.table("planContents").iterator(); it.hasNext(); ) {
                if (Store.same(it.next().get("servicePlanId"), planId)) {
                    it.remove();
                }
            }
            JSONObject plan = store.byId("servicePlans", planId);
            if (plan != null && !Store.blank(((JSONObject) o).get("servicePlanName"))) {
                plan.put("name", ((JSONObject) o).getString("servicePlanName"));
            }
        }
        List<Object> saved = new ArrayList<>();
        for (Object o : rows) {
            saved.add(store.save(store.route("servicePlanContent/"), (JSONObject) o));
        }
        return saved;
    }
}
