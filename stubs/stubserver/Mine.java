/*
 * Stand-in for the server's answers behind the Mine screens (part of the server stand-in, see
 * StubServer) where the generic record actions of Store have the wrong shape: favourites (see
 * Favorites), the default mailing address, a doctor's bank cards, the withdrawal password,
 * balance and withdrawals (both paths), the income summary, the cloud (彩云) count and records,
 * lesson videos (full URLs), a saved service's type label (a family-doctor length in months), the
 * team doctors, and the doctor team (query by member, whether one has a team, disband, quit/remove).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class Mine {
    private Mine() {
    }

    /** Answers path into reply and returns true, or returns false when the generic actions answer it. */
    static boolean answer(StubServer server, String path, JSONObject params, Integer self, JSONObject reply) {
        Store store = server.store;
        Object favorites = Favorites.answer(store, path, params, self);
        if (favorites != Favorites.class) {
            reply.put("data", favorites);
            return true;
        }
        String[] seg = path.split("/");
        if (path.equals("privateService/save") || path.equals("privateService/update")) {
            String type = params.getString("serviceType");
            params.put("serviceTypeLable", "4".equals(type) ? "图文咨询" : "5".equals(type) ? "家庭医生" : "6".equals(type) ? "随诊" : null);
            if ("".equals(params.get("serviceLength"))) {
                // A service without a length (consults count by unit) stores none, as the server's number column does.
                params.put("serviceLength", null);
            } else if ("5".equals(type)) {
                // A family-doctor service's length is in months (服务时长 单位:月).
                params.put("serviceUnits", "月");
                params.put("serviceUnitsCode", "4");
            }
        }
        if (path.startsWith("addressRecord/setDoctorDefaultAddress/") && seg.length == 4) {
            JSONObject chosen = store.byId("addresses", seg[3]);
            if (chosen == null || !Store.same(chosen.get("doctorIdNo"), seg[2])) {
                throw new Store.Fail("地址不存在");
            }
            for (JSONObject a : store.table("addresses")) {
                if (Store.same(a.get("doctorIdNo"), seg[2])) {
                    a.put("defaultSign", a == chosen);
                }
            }
            return true;
        }
        if (path.startsWith("doctorOrder/doctorBankCard/bankCardList/") && seg.length == 4) {
            List<JSONObject> cards = new ArrayList<>();
            for (JSONObject c : store.table("bankCards")) {
                if (Store.same(c.get("doctorIdNo"), seg[3])) {
                    cards.add(c);
                }
            }
            reply.put("data", cards);
            return true;
        }
        if (path.startsWith("communicate/doctorgroup/")) {
            return team(store, path.substring(24), seg, params, reply);
        }
        switch (path) {
            case "doctorOrder/personGetcashRecord/hasGetPwd":
                if (Store.blank(doctor(store, params.get("personIdNo")).get("getcashPassword"))) {
                    reply.put("result", "error");
                    reply.put("errorcode", "EGCP004");
                    reply.put("message", "未设置提现密码");
                }
                return true;
            case "doctorOrder/personGetcashRecord/queryBalance":
                reply.put("data", doctor(store, params.get("personIdNo")).getDoubleValue("accountBalance"));
                return true;
            case "doctorOrder/personGetcashRecord/saveCash":
                reply.put("data", withdraw(store, params));
                return true;
            case "doctorCashRecord/saveCash":
                reply.put("data", cash(store, params));
                return true;
            case "doctorOrder/personAccount/query":
                reply.put("data", account(store, Store.blank(params.get("doctorIdNo")) ? self : params.get("doctorIdNo")));
                return true;
            case "doctor/setGetCashPwd":
            case "doctor/getCashPwdBack": {
                String phone = params.getString("mobilephone");
                String code = params.getString("code");
                if (code == null || !code.equals(server.codes.get(phone))) {
                    throw new Store.Fail("验证码错误");
                }
                JSONObject doctor = self == null ? null : store.byId("doctors", self);
                if (doctor == null || !Store.same(doctor.get("mobilephone"), phone)) {
                    throw new Store.Fail("请输入本人注册的手机号");
                }
                doctor.put("getcashPassword", password(params.getString("password")));
                server.codes.remove(phone);
                return true;
            }
            case "doctor/modifyGetCashPwd": {
                JSONObject doctor = doctor(store, Store.blank(params.get("doctorIdNo")) ? self : params.get("doctorIdNo"));
                if (Store.blank(doctor.get("getcashPassword"))) {
                    throw new Store.Fail("未设置提现密码", "EGCP004");
                }
                if (!Store.same(doctor.get("getcashPassword"), params.get("oldGetcashPassword"))) {
                    throw new Store.Fail("原提现密码错误");
                }
                doctor.put("getcashPassword", password(params.getString("getcashPassword")));
                return true;
            }
            case "videoInfo/queryVideoList": {
                // Episodes as the app plays them: videoSavePath is a full URL of the stored file.
                JSONObject page = (JSONObject) store.generic(store.route(path), "queryVideoList", "POST", params, self);
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : page.getJSONArray("objectList")) {
                    JSONObject row = new JSONObject(true);
                    row.putAll((JSONObject) o);
                    String file = row.getString("videoSavePath");
                    if (file != null && !file.startsWith("http")) {
                        row.put("videoSavePath", StubServer.url() + "/" + file);
                    }
                    rows.add(row);
                }
                page.put("objectList", rows);
                reply.put("data", page);
                return true;
            }
            case "doctor/queryTeamDoctor": {
                // The doctors of the caller's teams.
                List<Object> doctors = new ArrayList<>();
                for (JSONObject t : store.table("teams")) {
                    if (self != null && member(t, String.valueOf(self)) >= 0) {
                        doctors.addAll(t.getJSONArray("teamMembers"));
                    }
                }
                JSONObject page = new JSONObject(true);
                page.put("objectList", doctors);
                page.put("totalRecord", doctors.size());
                reply.put("data", page);
                return true;
            }
            case "personCloud/clouds":
                reply.put("data", Store.text(doctor(store, self).get("cloudNum")));
                return true;
            case "cloudRecord/doctorRecords":
                reply.put("data", cloudRecords(store, Store.blank(params.get("doctorIdNo")) ? self : params.get("doctorIdNo"), params));
                return true;
            case "cloudRecord/save":
                reply.put("data", giveCloud(store, params, self));
                return true;
            default:
                return false;
        }
    }

    private static JSONObject doctor(Store store, Object id) {
        JSONObject doctor = Store.blank(id) ? null : store.byId("doctors", id);
        if (doctor == null) {
            throw new Store.Fail("医生不存在");
        }
        return doctor;
    }

    private static String password(String password) {
        if (password == null || !password.matches("\\d{6}")) {
            throw new Store.Fail("提现密码仅支持6位数字");
        }
        return password;
    }

    /** A withdrawal: the password the doctor set, an amount within the balance, which it lowers. */
    private static JSONObject withdraw(Store store, JSONObject params) {
        JSONObject doctor = doctor(store, params.get("personIdNo"));
        Object pwd = doctor.get("getcashPassword");
        if (Store.blank(pwd)) {
            throw new Store.Fail("未设置提现密码", "EGCP004");
        }
        if (!Store.same(pwd, params.get("getcashPwd"))) {
            throw new Store.Fail("提现密码错误");
        }
        spend(doctor, params.getBigDecimal("getAccount"));
        JSONObject rec = new JSONObject(true);
        rec.putAll(params);
        rec.remove("getcashPwd");
        rec.put("getcashTime", System.currentTimeMillis());
        rec.put("getcashStatus", "0");
        return (JSONObject) store.save(store.route("doctorOrder/personGetcashRecord/saveCash"), rec);
    }

    /** An old-style withdrawal (no password): within the balance, which it lowers; kept as the account records list it. */
    private static JSONObject cash(Store store, JSONObject params) {
        spend(doctor(store, params.get("doctorIdNo")), params.getBigDecimal("cashNumber"));
        JSONObject cash = new JSONObject(true);
        cash.putAll(params);
        cash.put("cashTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        JSONObject rec = new JSONObject(true);
        rec.put("recordDate", System.currentTimeMillis());
        rec.put("doctorId", params.get("doctorIdNo"));
        rec.put("doctorCashRecord", cash);
        return (JSONObject) store.save(store.route("doctorCashRecord/saveCash"), rec);
    }

    /** The tax on a doctor's income (taxCharge of the income summary). */
    private static final BigDecimal TAX_RATE = new BigDecimal("0.04");

    /**
     * The income summary of a doctor: this month's order charges (paid, else ordered, this month) by service type
     * (4 图文 consult, 5 家庭医生 family, 6 随诊 follow-up) and their tax; the withdrawals of both paths (away);
     * what is left of all the income after tax (remaind).
     */
    private static JSONObject account(Store store, Object doctor) {
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        String thisMonth = month.format(new Date());
        BigDecimal all = BigDecimal.ZERO;
        BigDecimal away = BigDecimal.ZERO;
        BigDecimal[] byType = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JSONObject o : store.table("orders")) {
            if (Store.same(o.get("doctorIdNo"), doctor)) {
                BigDecimal charge = new BigDecimal(Store.text(o.get("charge")));
                all = all.add(charge);
                int type = o.getIntValue("serviceType") - 4;
                long paid = o.getLongValue(o.containsKey("paymentDateTime") ? "paymentDateTime" : "orderDateTime");
                if (thisMonth.equals(month.format(new Date(paid))) && type >= 0 && type < 3) {
                    byType[type] = byType[type].add(charge);
                }
            }
        }
        for (JSONObject w : store.table("withdrawals")) {
            if (Store.same(w.get("personIdNo"), doctor)) {
                away = away.add(w.getBigDecimal("getAccount"));
            }
        }
        for (JSONObject r : store.table("incomes")) {
            JSONObject cash = r.getJSONObject("doctorCashRecord");
            if (cash != null && Store.same(cash.get("doctorIdNo"), doctor)) {
                away = away.add(cash.getBigDecimal("cashNumber"));
            }
        }
        BigDecimal monthly = byType[0].add(byType[1]).add(byType[2]);
        JSONObject account = new JSONObject(true);
        account.put("doctorIdNo", doctor);
        account.put("monthCharge", monthly.doubleValue());
        account.put("awayCharge", away.doubleValue());
        account.put("remaindCharge", all.subtract(tax(all)).subtract(away).doubleValue());
        account.put("taxCharge", tax(monthly).doubleValue());
        account.put("consultCharge", byType[0].doubleValue());
        account.put("familyCharge", byType[1].doubleValue());
        account.put("followUpCharge", byType[2].doubleValue());
        return account;
    }

    private static BigDecimal tax(BigDecimal income) {
        return income.multiply(TAX_RATE).setScale(2, RoundingMode.HALF_UP);
    }

    private static void spend(JSONObject doctor, BigDecimal amount) {
        BigDecimal balance = doctor.getBigDecimal("accountBalance");
        if (amount == null || amount.signum() <= 0) {
            throw new Store.Fail("请输入提现金额");
        }
        if (balance == null || amount.compareTo(balance) > 0) {
            throw new Store.Fail("可用余额不足");
        }
        doctor.put("accountBalance", balance.subtract(amount).doubleValue());
    }

    /** The clouds the doctor gave (personIdNo) or received (dispatchPersonIdNo of a doctor), newest first. */
    private static JSONObject cloudRecords(Store store, Object doctor, JSONObject params) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : store.table("cloudRecords")) {
            if (Store.same(r.get("personIdNo"), doctor) && Store.same(r.get("personType"), 1)
                    || Store.same(r.get("dispatchPersonIdNo"), doctor) && Store.same(r.get("dispatchPersonType"), 1)) {
                JSONObject row = new JSONObject(true);
                row.putAll(r);
                // Seen from the doctor: received clouds count as dispatchType -1 ("+").
                row.put("dispatchType", Store.same(r.get("personIdNo"), doctor) && Store.same(r.get("personType"), 1) ? 1 : -1);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("dispatchCloudTime"), a.getLongValue("dispatchCloudTime")));
        int pageNo = Math.max(1, Store.number(params.get("pageNo"), 1));
        int pageCount = Store.number(params.get("pageCount"), Math.max(1, rows.size()));
        int from = Math.min(rows.size(), (pageNo - 1) * pageCount);
        JSONObject page = new JSONObject(true);
        page.put("objectList", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageCount))));
        page.put("totalRecord", rows.size());
        return page;
    }

    /** Gives clouds from the caller's count (never below zero) to a doctor or a patient. */
    private static JSONObject giveCloud(Store store, JSONObject params, Integer self) {
        JSONObject giver = doctor(store, Store.blank(params.get("personIdNo")) ? self : params.get("personIdNo"));
        BigDecimal count = params.getBigDecimal("dispatchCloudNumber");
        BigDecimal have = giver.getBigDecimal("cloudNum");
        if (count == null || count.signum() <= 0) {
            throw new Store.Fail("请输入赠送的彩云个数");
        }
        if (have == null || count.compareTo(have) > 0) {
            throw new Store.Fail("彩云余额不足");
        }
        giver.put("cloudNum", have.subtract(count));
        JSONObject receiver = Store.same(params.get("dispatchPersonType"), 1)
                ? store.byId("doctors", params.get("dispatchPersonIdNo")) : store.byId("persons", params.get("dispatchPersonIdNo"));
        if (receiver != null) {
            BigDecimal old = receiver.getBigDecimal("cloudNum");
            receiver.put("cloudNum", (old == null ? BigDecimal.ZERO : old).add(count));
        }
        JSONObject rec = new JSONObject(true);
        rec.putAll(params);
        rec.put("personName", giver.get("personName"));
        rec.put("dispatchType", 1);
        return (JSONObject) store.save(store.route("cloudRecord/save"), rec);
    }

    /**
     * Teams: query/{doctor} (the teams it leads or is in), queryHaveGroup/{doctor} (whether there is one),
     * disbandage/{leader}, quitGroup {doctorIdNo, subDoctorId}.
     */
    private static boolean team(Store store, String action, String[] seg, JSONObject params, JSONObject reply) {
        if ((action.startsWith("query/") || action.startsWith("queryHaveGroup/")) && seg.length == 4) {
            List<JSONObject> teams = new ArrayList<>();
            for (JSONObject t : store.table("teams")) {
                if (inTeam(t, seg[3])) {
                    teams.add(t);
                }
            }
            reply.put("data", action.startsWith("query/") ? teams : (Object) !teams.isEmpty());
            return true;
        }
        if (action.startsWith("disbandage/") && seg.length == 4) {
            for (Iterator<JSONObject> it = store.table("teams").iterator(); it.hasNext(); ) {
                JSONObject t = it.next();
                if (Store.same(t.getJSONObject("teamLeader") == null ? t.get("doctorIdNo")
                        : t.getJSONObject("teamLeader").get("doctorIdNo"), seg[3])) {
                    it.remove();
                    return true;
                }
            }
            throw new Store.Fail("您不是团队的创建者");
        }
        if (action.equals("quitGroup")) {
            for (JSONObject t : store.table("teams")) {
                JSONObject leader = t.getJSONObject("teamLeader");
                int at = member(t, params.getString("subDoctorId"));
                if (leader != null && Store.same(leader.get("doctorIdNo"), params.get("doctorIdNo")) && at >= 0) {
                    if (Store.same(leader.get("doctorIdNo"), params.get("subDoctorId"))) {
                        throw new Store.Fail("团队创建者不能退出团队");
                    }
                    t.getJSONArray("teamMembers").remove(at);
                    return true;
                }
            }
            throw new Store.Fail("该医生不在团队中");
        }
        return false;
    }

    /** The doctor and the doctors of the teams it leads or is in. */
    static JSONArray teamDoctors(Store store, Object doctor) {
        JSONArray ids = new JSONArray();
        ids.add(doctor);
        for (JSONObject t : store.table("teams")) {
            JSONArray members = t.getJSONArray("teamMembers");
            if (members == null || !inTeam(t, doctor)) {
                continue;
            }
            for (int i = 0; i < members.size(); i++) {
                ids.add(members.getJSONObject(i).get("doctorIdNo"));
            }
        }
        return ids;
    }

    /** Whether the doctor leads the team or is in it. */
    private static boolean inTeam(JSONObject team, Object doctor) {
        return member(team, Store.text(doctor)) >= 0 || Store.same(Store.deep(team, "doctorIdNo"), doctor);
    }

    private static int member(JSONObject team, String doctor) {
        JSONArray members = team.getJSONArray("teamMembers");
        for (int i = 0; members != null && i < members.size(); i++) {
            if (Store.same(members.getJSONObject(i).get("doctorIdNo"), doctor)) {
                return i;
            }
        }
        return -1;
    }
}
