/*
 * Stand-in for the app's backend server, part of StubServer: the calls about a doctor's contacts whose replies the
 * generic store actions cannot shape: doctor friends and friend requests (doctor/friend/…, doctor/search), patient
 * groups (patientGroup/…: members kept as person ids), the patient dictionary groups (doctorOrder/patientdict|
 * patientdetail: members kept as {patientDetailId, personIdNo, time, remark}; a deleted group's members go to the
 * doctor's "未分组" group), the hand-out and return of a health activity's equipment, and restoring the default
 * quick replies. The signed-in doctor is "self"; friends.json holds each doctor's friends, a copy of the friend's
 * doctor record under its owner (ownerIdNo): a doctor lists and checks only the rows it owns; a delete removes
 * both doctors' rows of each other.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class Contacts {
    /** answer's reply for a path it leaves to the generic actions. */
    static final Object NONE = new Object();

    private Contacts() {
    }

    /** The reply's data for path, or NONE; a message the app shows is put into reply. */
    static Object answer(Store store, String path, Object body, Integer self, JSONObject reply) {
        JSONObject params = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        String[] seg = path.split("/");
        String last = seg[seg.length - 1];
        if (path.equals("doctor/search")) {
            return wrap(store, self, "personName", params.getString("personName"), null);
        }
        if (path.equals("doctor/friend/contacts")) {
            return wrap(store, self, "mobilephone", null, body instanceof JSONArray ? (JSONArray) body : new JSONArray());
        }
        if (path.equals("doctor/friend/friends")) {
            return owned(store, "friends", "ownerIdNo", self);
        }
        if (path.startsWith("doctor/friend/friends/")) {
            // Friends are two-way: the friend's row of self goes too.
            store.table("friends").remove(friend(store, self, last));
            store.table("friends").remove(friend(store, last, self));
            return null;
        }
        if (path.equals("doctor/friend/familiar")) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : store.table("doctors")) {
                if (!Store.same(d.get("doctorIdNo"), self) && friend(store, self, d.get("doctorIdNo")) == null) {
                    rows.add(d);
                }
            }
            return rows;
        }
        if (path.startsWith("doctor/friend/isfriends/")) {
            return friend(store, self, last) != null;
        }
        if (path.equals("doctor/friend/request")) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : store.table("friendRequests")) {
                if (Store.same(r.get("recDoctorId"), self) && !"1".equals(r.getString("ignore"))) {
                    rows.add(r);
                }
            }
            return rows;
        }
        if (path.startsWith("doctor/friend/request/approve/") || path.startsWith("doctor/friend/request/ignore/")) {
            JSONObject request = store.find("friendRequests", "requestId", last);
            if (request == null || !Store.same(request.get("recDoctorId"), self)) {
                throw new Store.Fail("好友申请不存在");
            }
            request.put("dealDatetime", System.currentTimeMillis());
            if (path.contains("/ignore/")) {
                request.put("ignore", "1");
            } else {
                request.put("status", "3");
                // Each doctor gets the other as a friend.
                befriend(store, self, request.get("sendDoctorId"));
                befriend(store, request.get("sendDoctorId"), self);
            }
            return null;
        }
        if (seg.length == 4 && path.startsWith("doctor/friend/request/")) {
            JSONObject to = store.find("doctors", "doctorIdNo", last);
            if (to == null || friend(store, self, last) != null || Store.same(last, self)) {
                throw new Store.Fail(to == null ? "医生不存在" : "已是好友");
            }
            JSONObject request = sent(store, self, last);
            if (request == null) {
                request = new JSONObject(true);
                request.put("requestId", nextId(store.table("friendRequests"), "requestId"));
                request.put("sendDoctorId", self);
                request.put("recDoctorId", to.get("doctorIdNo"));
                request.put("sendDoctorBasicInfo", store.find("doctors", "doctorIdNo", self));
                request.put("recDoctorBasicInfo", to);
                store.table("friendRequests").add(request);
            }
            request.put("status", "1");
            request.put("requestDatetime", System.currentTimeMillis());
            return request.get("requestId");
        }
        if (path.equals("patientGroup/queryGroup")) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : owned(store, "patientGroups", "doctorIdNo", self)) {
                g.put("memberNumber", g.getJSONArray("members").size());
                rows.add(g);
            }
            return rows;
        }
        if (path.startsWith("patientGroup/queryPatient/")) {
            JSONObject group = "0".equals(last) ? null : group(store, last);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : store.table("persons")) {
                if (!Store.same(p.get("doctorIdNo"), self)) {
                    continue;
                }
                boolean in = false;
                for (JSONObject g : group != null ? java.util.Collections.singletonList(group)
                        : owned(store, "patientGroups", "doctorIdNo", self)) {
                    in |= contains(g.getJSONArray("members"), p.get("personIdNo"));
                }
                if (in == (group != null)) {
                    rows.add(p);
                }
            }
            return rows;
        }
        if (path.equals("patientGroup/createPatientGroup")) {
            if (Store.blank(params.getString("groupName"))) {
                throw new Store.Fail("请输入分组名称");
            }
            JSONObject group = new JSONObject(true);
            group.put("patientGroupId", nextId(store.table("patientGroups"), "patientGroupId"));
            group.put("doctorIdNo", self);
            group.put("groupName", params.getString("groupName"));
            group.put("members", new JSONArray());
            store.table("patientGroups").add(group);
            addMembers(group, params.getJSONArray("members"));
            return group.get("patientGroupId");
        }
        if (path.equals("patientGroup/addPatient") || path.equals("patientGroup/deletePatient")) {
            JSONObject group = group(store, params.get("patientGroupId"));
            JSONArray members = params.getJSONArray("members");
            if (group == null || members == null || members.isEmpty()) {
                throw new Store.Fail(group == null ? "分组不存在" : "请选择患者");
            }
            if (path.endsWith("addPatient")) {
                addMembers(group, members);
                reply.put("message", "添加成功");
                return null;
            }
            reply.put("message", "移除成功");
            for (Iterator<Object> it = group.getJSONArray("members").iterator(); it.hasNext(); ) {
                if (contains(members, it.next())) {
                    it.remove();
                }
            }
            return null;
        }
        if (path.startsWith("patientGroup/deletePatientGroup/")) {
            JSONObject group = group(store, last);
            if (group == null || !Store.same(group.get("doctorIdNo"), self)) {
                throw new Store.Fail("分组不存在");
            }
            store.table("patientGroups").remove(group);
            reply.put("message", "删除成功");
            return null;
        }
        if (path.equals("patientGroup/udpateGroupName")) {
            JSONObject group = group(store, params.get("patientGroupId"));
            if (group == null || Store.blank(params.getString("groupName"))) {
                throw new Store.Fail(group == null ? "分组不存在" : "请输入分组名称");
            }
            group.put("groupName", params.getString("groupName"));
            reply.put("message", "修改成功");
            return group;
        }
        if (path.startsWith("doctorOrder/patientdict/queryDict/")) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : store.table("patientTypes")) {
                if (Store.same(t.get("doctorIdNo"), last)) {
                    JSONObject row = new JSONObject(true);
                    row.putAll(t);
                    row.put("groupName", t.get("patientTypeName"));
                    JSONArray members = new JSONArray();
                    for (Object o : t.getJSONArray("personBasicInfos")) {
                        JSONObject member = new JSONObject(true);
                        member.putAll((JSONObject) o);
                        member.put("person", store.find("persons", "personIdNo", member.get("personIdNo")));
                        members.add(member);
                    }
                    row.put("personBasicInfos", members);
                    row.put("membersInfo", members);
                    rows.add(row);
                }
            }
            return rows;
        }
        if (path.equals("doctorOrder/patientdict/addDict")) {
            String name = params.getString("patientTypeName");
            for (JSONObject t : store.table("patientTypes")) {
                if (Store.same(t.get("doctorIdNo"), self) && t.getString("patientTypeName").equals(name)) {
                    throw new Store.Fail("分组名已存在");
                }
            }
            JSONObject type = new JSONObject(true);
            type.put("patientTypeId", nextId(store.table("patientTypes"), "patientTypeId"));
            type.put("patientTypeCode", String.valueOf(type.get("patientTypeId")));
            type.put("patientTypeName", name);
            type.put("doctorIdNo", self);
            type.put("personBasicInfos", new JSONArray());
            store.table("patientTypes").add(type);
            JSONArray details = params.getJSONArray("detailIds");
            for (int i = 0; details != null && i < details.size(); i++) {
                move(store, self, details.getJSONObject(i).get("patientDetailId"), type);
            }
            return type.get("patientTypeId");
        }
        if (path.equals("doctorOrder/patientdetail/addDetail")) {
            JSONObject type = null;
            for (JSONObject t : store.table("patientTypes")) {
                if (Store.same(t.get("doctorIdNo"), self) && Store.same(t.get("patientTypeCode"), params.get("patientTypeCode"))) {
                    type = t;
                }
            }
            if (type == null || !move(store, self, params.get("patientDetailId"), type)) {
                throw new Store.Fail(type == null ? "分组不存在" : "患者不存在");
            }
            return null;
        }
        if (path.equals("doctorOrder/patientdetail/delDetail")) {
            JSONObject type = store.find("patientTypes", "patientTypeId", params.get("patientTypeId"));
            JSONObject ungrouped = null;
            for (JSONObject t : store.table("patientTypes")) {
                if (Store.same(t.get("doctorIdNo"), self) && "0".equals(t.getString("patientTypeCode"))) {
                    ungrouped = t;
                }
            }
            if (type == null || type == ungrouped || !Store.same(type.get("doctorIdNo"), self)) {
                throw new Store.Fail(type == null ? "分组不存在" : "未分组不能删除");
            }
            if (ungrouped != null) {
                ungrouped.getJSONArray("personBasicInfos").addAll(type.getJSONArray("personBasicInfos"));
            }
            store.table("patientTypes").remove(type);
            return null;
        }
        if (path.startsWith("activity/confirmEquipment/") || path.equals("activity/confirmReturned")) {
            JSONObject register = store.find("activityRegisters", "registerIdNo",
                    path.endsWith("confirmReturned") ? params.get("registerIdNo") : last);
            if (register == null) {
                throw new Store.Fail("报名记录不存在");
            }
            String step = register.getString("equipmentStep");
            if (path.endsWith("confirmReturned")) {
                if (!"1".equals(step)) {
                    throw new Store.Fail("设备尚未发放");
                }
                register.put("equipmentStep", "1".equals(params.getString("auditFlag")) ? "2" : "3");
            } else {
                if (!"0".equals(step)) {
                    throw new Store.Fail("设备已发放");
                }
                register.put("equipmentStep", "1");
            }
            return null;
        }
        if (path.startsWith("quickReply/initReply/")) {
            List<JSONObject> replies = store.table("quickReplies");
            for (Iterator<JSONObject> it = replies.iterator(); it.hasNext(); ) {
                if (Store.same(it.next().get("doctorIdNo"), last)) {
                    it.remove();
                }
            }
            for (String text : DEFAULT_REPLIES) {
                JSONObject row = new JSONObject(true);
                row.put("replyIdNo", nextId(replies, "replyIdNo"));
                row.put("doctorIdNo", Integer.valueOf(last));
                row.put("replyText", text);
                replies.add(row);
            }
            return null;
        }
        return NONE;
    }

    /** The replies a doctor starts with. */
    private static final String[] DEFAULT_REPLIES = {"您好，请问有什么可以帮您？", "请按时服药，注意休息。",
            "请把最近的检查报告发给我看看。", "稍后回复您，请稍等。"};

    /** Doctors (not self) whose field contains text, or whose field is one of values; each with its friend state. */
    private static List<JSONObject> wrap(Store store, Integer self, String field, String text, JSONArray values) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : store.table("doctors")) {
            Object v = d.get(field);
            if (Store.same(d.get("doctorIdNo"), self) || v == null
                    || (values != null ? !contains(values, v) : Store.blank(text) || !v.toString().contains(text))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("mobilephone", d.get("mobilephone"));
            row.put("friends", friend(store, self, d.get("doctorIdNo")) != null);
            row.put("friendRequest", sent(store, self, d.get("doctorIdNo")));
            row.put("doctorBasicInfo", d);
            rows.add(row);
        }
        return rows;
    }

    /** owner's friend row of that doctor, or null. */
    private static JSONObject friend(Store store, Object owner, Object doctorIdNo) {
        for (JSONObject f : store.table("friends")) {
            if (Store.same(f.get("ownerIdNo"), owner) && Store.same(f.get("doctorIdNo"), doctorIdNo)) {
                return f;
            }
        }
        return null;
    }

    /** What a friend row shows of the doctor. */
    private static final String[] FRIEND_FIELDS = {"doctorIdNo", "personName", "sex", "mobilephone", "picPath",
            "technicalTitle", "deptInfo", "hospitalBasicInfo", "authenticationStatus", "doctorUniversity", "selfIntroduction"};

    /** Keeps the doctor as owner's friend, unless it is one already. */
    private static void befriend(Store store, Object owner, Object doctorIdNo) {
        JSONObject doctor = store.find("doctors", "doctorIdNo", doctorIdNo);
        if (doctor != null && friend(store, owner, doctorIdNo) == null) {
            JSONObject row = new JSONObject(true);
            for (String field : FRIEND_FIELDS) {
                row.put(field, doctor.get(field));
            }
            row.put("ownerIdNo", owner);
            store.table("friends").add(row);
        }
    }

    private static JSONObject sent(Store store, Object from, Object to) {
        for (JSONObject r : store.table("friendRequests")) {
            if (Store.same(r.get("sendDoctorId"), from) && Store.same(r.get("recDoctorId"), to)) {
                return r;
            }
        }
        return null;
    }

    /** The rows of collection whose field is self. */
    private static List<JSONObject> owned(Store store, String collection, String field, Integer self) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.table(collection)) {
            if (Store.same(row.get(field), self)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JSONObject group(Store store, Object id) {
        return store.find("patientGroups", "patientGroupId", id);
    }

    private static void addMembers(JSONObject group, JSONArray members) {
        for (int i = 0; members != null && i < members.size(); i++) {
            if (!contains(group.getJSONArray("members"), members.get(i))) {
                group.getJSONArray("members").add(members.getInteger(i));
            }
        }
    }

    /** Moves the doctor's member with that detail id into type; false when there is none. */
    private static boolean move(Store store, Integer self, Object detailId, JSONObject type) {
        for (JSONObject t : store.table("patientTypes")) {
            if (!Store.same(t.get("doctorIdNo"), self)) {
                continue;
            }
            for (Iterator<Object> it = t.getJSONArray("personBasicInfos").iterator(); it.hasNext(); ) {
                JSONObject detail = (JSONObject) it.next();
                if (Store.same(detail.get("patientDetailId"), detailId)) {
                    it.remove();
                    detail.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    type.getJSONArray("personBasicInfos").add(detail);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(JSONArray values, Object v) {
        for (Object o : values) {
            if (Store.same(o, v)) {
                return true;
            }
        }
        return false;
    }

    private static int nextId(List<JSONObject> table, String idField) {
        int max = 0;
        for (JSONObject row : table) {
            max = Math.max(max, Store.number(row.get(idField), 0));
        }
        return max + 1;
    }
}
