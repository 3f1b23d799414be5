/*
 * Stand-in for the server's private-signing answers (part of the server stand-in, see StubServer)
 * where the generic record actions of Store have the wrong shape: a family and its current signs
 * looked up by phone, a new sign (privateOrder/contract: householder and family members, each
 * with a doctor's service package, become orders), ending a service, and the files of seeded
 * physical visits (archivePhysical/download/{fileIdNo}). A family is the householder (a person
 * with the phone and no householderIdNo) and the persons whose householderIdNo is his id.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

final class Signing {
    /** Order states of a current sign (the rest are ended or cancelled). */
    private static final List<Integer> CURRENT = Arrays.asList(2, 4, 20);

    private Signing() {
    }

    /** Answers path into reply and returns true, or returns false when the generic actions answer it. */
    static boolean answer(Store store, String path, JSONObject params, Integer self, JSONObject reply) {
        if (path.equals("family/queryMembersWithPrivateOrders")) {
            reply.put("data", family(store, params.getString("mobilephone"), params.get("doctorIdNo")));
        } else if (path.equals("privateOrder/contract")) {
            contract(store, params);
        } else if (path.startsWith("privateOrder/serviceComplete/")) {
            JSONObject order = store.byId("orders", path.substring(path.lastIndexOf('/') + 1));
            if (order == null) {
                throw new Store.Fail("订单不存在");
            }
            order.put("currentStatus", 5);
        } else {
            return false;
        }
        return true;
    }

    /** The stored path of a seeded visit's file, or null. */
    static String file(Store store, String fileIdNo) {
        for (JSONObject visit : store.table("physicalVisits")) {
            JSONArray infos = visit.getJSONArray("fileInfos");
            for (int i = 0; infos != null && i < infos.size(); i++) {
                if (Store.same(infos.getJSONObject(i).get("fileIdNo"), fileIdNo)) {
                    return "/" + infos.getJSONObject(i).getString("filePath");
                }
            }
        }
        return null;
    }

    /** {householder, familyMembers}, each with the doctor's current orders; {} when no householder has the phone. */
    private static JSONObject family(Store store, String phone, Object doctor) {
        JSONObject family = new JSONObject(true);
        JSONObject head = householder(store, phone);
        if (head != null) {
            family.put("householder", withOrders(store, head, doctor));
            JSONArray members = new JSONArray();
            for (JSONObject p : store.table("persons")) {
                if (Store.same(p.get("householderIdNo"), head.get("personIdNo"))) {
                    members.add(withOrders(store, p, doctor));
                }
            }
            family.put("familyMembers", members);
        }
        return family;
    }

    private static JSONObject householder(Store store, String phone) {
        for (JSONObject p : store.table("persons")) {
            if (Store.same(p.get("mobilephone"), phone) && Store.blank(p.get("householderIdNo"))) {
                return p;
            }
        }
        return null;
    }

    private static JSONObject withOrders(Store store, JSONObject person, Object doctor) {
        JSONObject signPerson = new JSONObject(true);
        signPerson.putAll(person);
        JSONArray orders = new JSONArray();
        for (JSONObject o : store.table("orders")) {
            if (Store.same(o.get("personIdNo"), person.get("personIdNo")) && Store.same(o.get("doctorIdNo"), doctor)
                    && CURRENT.contains(Store.number(o.get("currentStatus"), 0))) {
                orders.add(o);
            }
        }
        signPerson.put("servicePrivateOrders", orders);
        return signPerson;
    }

    /**
     * A sign: the householder (personInfo) with doctorServiceIdNo, and each family member with its
     * own, become new orders; serviceIdNo alone changes the remark of the householder's current
     * order of that package. Refused when it names no package or one the doctor does not offer.
     */
    private static void contract(Store store, JSONObject params) {
        JSONObject info = params.getJSONObject("personInfo");
        Object doctor = params.get("doctorIdNo");
        if (info == null || Store.blank(info.get("mobilephone"))) {
            throw new Store.Fail("请填入手机号");
        }
        List<JSONObject> signers = new ArrayList<>();
        if (!Store.blank(params.get("doctorServiceIdNo"))) {
            signers.add(params);
        }
        JSONArray members = info.getJSONArray("familyMemberList");
        for (int i = 0; members != null && i < members.size(); i++) {
            if (!Store.blank(members.getJSONObject(i).get("doctorServiceIdNo"))) {
                signers.add(members.getJSONObject(i));
            }
        }
        JSONObject head = householder(store, info.getString("mobilephone"));
        JSONObject current = null;
        for (Object o : head == null ? new JSONArray() : withOrders(store, head, doctor).getJSONArray("servicePrivateOrders")) {
            if (Store.same(((JSONObject) o).get("serviceIdNo"), params.get("serviceIdNo"))) {
                current = (JSONObject) o;
            }
        }
        if (signers.isEmpty() && current == null) {
            throw new Store.Fail("请选择服务包");
        }
        for (JSONObject signer : signers) {
            JSONObject service = store.byId("services", signer.get("doctorServiceIdNo"));
            if (service == null || !Store.same(service.get("doctorIdNo"), doctor)) {
                throw new Store.Fail("服务包不存在");
            }
        }
        if (current != null) {
            current.put("remark", params.getString("remark"));
        }
        if (head == null) {
            head = person(store, info, null, doctor);
        }
        for (JSONObject signer : signers) {
            JSONObject person = signer == params ? head : person(store, signer, head, doctor);
            order(store, person, store.byId("services", signer.get("doctorServiceIdNo")), doctor,
                    Math.max(1, Store.number(signer.get("serviceNum"), 1)), signer == params ? params.getString("remark") : "");
        }
    }

    /** The person sent (by personIdNo), else a new one; sex and birth date come from an 18-digit ID number. */
    private static JSONObject person(Store store, JSONObject sent, JSONObject head, Object doctor) {
        JSONObject person = Store.blank(sent.get("personIdNo")) ? null : store.byId("persons", sent.get("personIdNo"));
        if (person != null) {
            return person;
        }
        person = new JSONObject(true);
        String idNo = sent.getString("idNo");
        person.put("personName", sent.getString("personName"));
        person.put("idNo", idNo);
        person.put("mobilephone", head == null ? sent.getString("mobilephone") : head.getString("mobilephone"));
        person.put("doctorIdNo", doctor);
        if (idNo != null && idNo.matches("\\d{17}[\\dXx]")) {
            Calendar birth = Calendar.getInstance();
            birth.clear();
            birth.set(Integer.parseInt(idNo.substring(6, 10)), Integer.parseInt(idNo.substring(10, 12)) - 1,
                    Integer.parseInt(idNo.substring(12, 14)));
            person.put("dateOfBirth", birth.getTimeInMillis());
            person.put("sex", (idNo.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        }
        if (head != null) {
            person.put("householderIdNo", head.get("personIdNo"));
            person.put("relation", sent.getString("relation"));
        }
        return (JSONObject) store.save(store.route("Person/"), person);
    }

    private static void order(Store store, JSONObject person, JSONObject service, Object doctor, int num, String remark) {
        Calendar end = Calendar.getInstance();
        String units = service.getString("serviceUnits");
        end.add("月".equals(units) ? Calendar.MONTH : "周".equals(units) ? Calendar.WEEK_OF_YEAR
                : "天".equals(units) ? Calendar.DAY_OF_MONTH : Calendar.YEAR, num * Math.max(1, service.getIntValue("serviceLength")));
        JSONObject doctorRecord = store.byId("doctors", doctor);
        JSONObject doctorInfo = new JSONObject(true);
        doctorInfo.put("doctorIdNo", doctor);
        doctorInfo.put("personName", doctorRecord == null ? "" : doctorRecord.getString("personName"));
        JSONObject order = new JSONObject(true);
        order.put("doctorIdNo", doctor);
        order.put("personIdNo", person.get("personIdNo"));
        order.put("currentStatus", 2);
        order.put("charge", Store.text(service.getDoubleValue("serviceFee") * num));
        order.put("orderDateTime", System.currentTimeMillis());
        order.put("serviceStartDate", System.currentTimeMillis());
        order.put("serviceEndDate", end.getTimeInMillis());
        order.put("serviceType", service.get("serviceType"));
        order.put("serviceIdNo", Store.text(service.get("serviceIdNo")));
        order.put("remark", remark == null ? "" : remark);
        order.put("huanxinGroupid", "");
        order.put("isTeam", false);
        order.put("serviceToPersonId", person.get("personIdNo"));
        order.put("serviceToPersonInfo", person);
        order.put("personInfo", person);
        order.put("doctorService", service);
        order.put("doctorName", doctorInfo.get("personName"));
        order.put("doctorInfo", doctorInfo);
        store.save(store.route("privateOrder/contract"), order);
    }
}
