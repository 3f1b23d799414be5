/*
 * Stand-in for the app's backend server: the "HealthManagerAPI" JSON API, the resource and web
 * hosts (assistantweb, webapp, FILE/HHY pages, stored files) and the Aliyun OSS endpoint, all on one
 * port of 127.0.0.1. Uses only the JDK's com.sun.net.httpserver and fastjson, so it runs inside the
 * Robolectric tests and alone (from the project root, with fastjson on the class path):
 *   java -cp <classes>:<fastjson jar> stubserver.StubServer [port]
 * start() sets the system property jkhydoc.server to its base URL; ServiceHost.withServer reads it
 * and points every host of the app here. Records: see Store (seeded from stubs/stubserver/data,
 * or the directory named by the system property jkhydoc.server.data).
 * Replies are {result:"success"|"fail", message, errorcode, data[, token]}; a failure repeats message as error.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
    /** The setting that points the app at this server (read by ServiceHost.withServer). */
    public static final String SETTING = "jkhydoc.server";
    private static final String API = "/HealthManagerAPI/";
    private static final SimplePropertyPreFilter HIDDEN = new SimplePropertyPreFilter();

    static {
        HIDDEN.getExcludes().add("password");
        HIDDEN.getExcludes().add("getcashPassword");
    }

    /** Web pages: path (under assistantweb/ or the webapp's #/ route) → collection of the record shown. */
    private static final String[][] PAGES = {
            {"drugDetail.html", "drugs"}, {"diseaseDetail.html", "diseases"}, {"infoDetail.html", "infos"},
            {"itemDetail.html", "physicalItems"}, {"clinicCaseDetail.html", "cases"},
            {"detail/phyExamDetail.html", "physicalItems"}, {"detail/docMaterialShare.html", "doctorEducations"},
            {"detail/nutritionRecipe.html", "recipes"}, {"detail/physicalPackage.html", "physicalPackages"},
            {"ghd/education/", "educations"}, {"ghd/questionnaire/", "questionnaires"},
            {"ghd/share/list/", "doctors"}, {"ghp/person/activity/detail/", "activityRegisters"},
    };

    /** Device report pages (detail/dataReport.html?reportType=): collection, title, fields shown. */
    private static final String[][] REPORTS = {
            {"bloodPressures", "血压分析报告", "sbp:收缩压", "dbp:舒张压", "pulseRate:脉率"},
            {"bloodSugars", "血糖分析报告", "bloodGlucose:血糖(mmol/L)"},
            {"bmis", "体脂分析报告", "weight:体重(kg)", "bmi:BMI", "fatPrecentage:体脂率(%)"},
    };

    private static StubServer running;
    private static boolean log;

    private final HttpServer http;
    private final File dataDir;
    private final String url;
    final Store store;
    /** token → doctorIdNo of the doctor who logged in. */
    final Map<String, Integer> tokens = new HashMap<>();
    /** mobile phone → the last verify code sent to it. */
    final Map<String, String> codes = new HashMap<>();
    final Set<String> stsTokens = new HashSet<>();
    /** Stored files by path (OSS objects, multipart uploads), their types, and upload ids → path. */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<String, String> fileIds = new HashMap<>();
    private final Random random = new Random();

    private StubServer(int port) throws IOException {
        String dir = System.getProperty(SETTING + ".data");
        dataDir = new File(dir != null ? dir : "stubs/stubserver/data");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(dataDir, url);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts the server on a free port (once; later calls return the same URL), seeds it, and sets
     * the jkhydoc.server setting to its base URL, e.g. http://127.0.0.1:40123.
     */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port);
            System.setProperty(SETTING, running.url);
        }
        return running.url;
    }

    /** Stops the server, drops its records and clears the setting. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
            System.clearProperty(SETTING);
        }
    }

    /** The base URL while running, else null. */
    public static synchronized String url() {
        return running == null ? null : running.url;
    }

    /** The live records of a collection (data/<collection>.json as changed since), for a test to read or set up. */
    public static synchronized List<JSONObject> records(String collection) {
        return running.store.table(collection);
    }

    /** The last verify code the server sent to phone (as an SMS would), or null. */
    public static synchronized String lastCode(String phone) {
        return running == null ? null : running.codes.get(phone);
    }

    public static void main(String[] args) throws Exception {
        log = true;
        System.out.println("stub server: " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> query = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    query.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
            if (log) {
                System.out.println("stub: " + method + " " + ex.getRequestURI());
            }
            if (path.startsWith(API)) {
                String reply;
                synchronized (this) {
                    reply = api(ex, path.substring(API.length()), method, query, body);
                }
                if (reply != null) {
                    send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
                }
            } else if (method.equals("PUT")) {
                ossPut(ex, path, body);
            } else {
                getFile(ex, path, query);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers one API call; returns the JSON reply, or null when a file was sent instead. */
    private String api(HttpExchange ex, String path, String method, Map<String, String> query, byte[] raw)
            throws IOException {
        JSONObject reply = new JSONObject(true);
        reply.put("result", "success");
        reply.put("message", "");
        reply.put("errorcode", "");
        reply.put("data", null);
        try {
            String token = query.get("token");
            Integer self = token == null ? null : tokens.get(token);
            if (token != null && self == null) {
                throw new Store.Fail("登录已失效，请重新登录", "ESYS0001");
            }
            Object body = body(ex, raw);
            if (body instanceof JSONObject) {
                for (Map.Entry<String, String> q : query.entrySet()) {
                    if (!q.getKey().equals("token") && !((JSONObject) body).containsKey(q.getKey())) {
                        ((JSONObject) body).put(q.getKey(), q.getValue());
                    }
                }
            }
            JSONObject params = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
            int slash = path.lastIndexOf('/');
            if (slash > 0 && path.substring(0, slash).endsWith("/download")) {
                String file = fileIds.get(path.substring(slash + 1));
                if (file == null) {
                    file = Signing.file(store, path.substring(slash + 1));
                }
                if (file == null) {
                    throw new Store.Fail("文件不存在");
                }
                getFile(ex, file, query);
                return null;
            }
            switch (path) {
                case "doctor/login":
                    login(reply, doctorByPhone(params), params.getString("password"));
                    break;
                case "doctor/verifyCodeLogin":
                    codeLogin(reply, params);
                    break;
                case "verifyCode/sendCode":
                    sendCode(params);
                    reply.put("message", "验证码已发送");
                    break;
                case "verifyCode/confirmCode":
                    checkCode(params);
                    break;
                case "doctor/upPwd":
                case "Person/upPwd":
                    checkCode(params);
                    setPassword(doctorByPhone(params), first(params, "password", "newPwd"));
                    codes.remove(params.getString("mobilephone"));
                    break;
                case "doctor/changePwd":
                    changePassword(params, self);
                    break;
                case "doctor/authenticationDoctor":
                    // The certification is kept on the doctor, who waits for review (status 2).
                    JSONObject doctor = store.byId("doctors", self);
                    doctor.putAll(params);
                    doctor.put("authenticationStatus", 2);
                    reply.put("data", doctor);
                    reply.put("message", "提交成功，请等待审核");
                    break;
                case "sts/getToken":
                    reply.put("data", sts());
                    break;
                case "sysDict/queryByType":
                    reply.put("data", dictionaries(body));
                    break;
                case "monitorReport/getBmiScore":
                    reply.put("data", bodyScore(params));
                    break;
                case "disease/listDisease":
                    // classCode names a body part (classNorm 1) or a department (classNorm 2).
                    params.put("1".equals(params.getString("classNorm")) ? "partCode" : "deptCode", params.remove("classCode"));
                    reply.put("data", store.generic(store.route(path), "listDisease", method, params, self));
                    break;
                case "privateOrder/query":
                    if (params.getBooleanValue("isTeam")) {
                        // 科室患者: the team orders of the doctors in the asking doctor's teams.
                        params.put("doctorIdNoList", Mine.teamDoctors(store, params.remove("doctorIdNo")));
                    }
                    reply.put("data", store.generic(store.route(path), "", method, params, self));
                    break;
                case "privateOrder/mypatients":
                    // The asking doctor's signed patients only.
                    params.put("doctorIdNo", self);
                    reply.put("data", store.generic(store.route(path), "", method, params, self));
                    break;
                default:
                    if (Mine.answer(this, path, params, self, reply) || Signing.answer(store, path, params, self, reply)) {
                        break;
                    }
                    Object contacts = Contacts.answer(store, path, body, self, reply);
                    if (contacts != Contacts.NONE) {
                        reply.put("data", contacts);
                        break;
                    }
                    Object home = HomeTools.answer(store, path, body, self);
                    if (home != HomeTools.NONE) {
                        reply.put("data", home);
                        break;
                    }
                    Store.Route r = store.route(path);
                    if (r == null) {
                        reply.put("result", "fail");
                        reply.put("message", "接口不存在: " + path);
                        String text = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue);
                        send(ex, 404, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
                        return null;
                    }
                    String rest = path.length() > r.prefix.length() ? path.substring(r.prefix.length()) : "";
                    reply.put("data", store.generic(r, rest.startsWith("/") ? rest.substring(1) : rest, method, body, self));
            }
        } catch (Store.Fail f) {
            reply.put("result", "fail");
            reply.put("message", f.getMessage());
            reply.put("errorcode", f.errorcode);
            reply.put("data", null);
            // Some requesters read a failure's text from "error".
            reply.put("error", f.getMessage());
        }
        return JSON.toJSONString(reply, HIDDEN, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    /** The request body: JSON, a multipart form (files stored, listed under fileInfos), or {}. */
    private Object body(HttpExchange ex, byte[] raw) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            return multipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty() || text.equals("null")) {
            return new JSONObject(true);
        }
        try {
            return JSON.parse(text, Feature.OrderedField);
        } catch (RuntimeException e) {
            throw new Store.Fail("请求格式错误");
        }
    }

    private JSONObject doctorByPhone(JSONObject params) {
        String phone = params.getString("mobilephone");
        return Store.blank(phone) ? null : store.find("doctors", "mobilephone", phone);
    }

    private void login(JSONObject reply, JSONObject doctor, String password) {
        if (doctor == null || Store.blank(password) || !password.equals(doctor.getString("password"))) {
            throw new Store.Fail("手机号或密码错误");
        }
        issue(reply, doctor);
    }

    /** A new session: data is the doctor record, token the key the app sends back as ?token=. */
    private void issue(JSONObject reply, JSONObject doctor) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, doctor.getInteger("doctorIdNo"));
        reply.put("data", doctor);
        reply.put("token", token);
    }

    /** Login by SMS code; a doctor with no password yet is told to set one (EDOC0024). */
    private void codeLogin(JSONObject reply, JSONObject params) {
        checkCode(params);
        JSONObject doctor = doctorByPhone(params);
        if (doctor == null) {
            throw new Store.Fail("该手机号未注册");
        }
        issue(reply, doctor);
        if (Store.blank(doctor.getString("password"))) {
            // The code stays valid for the password reset that follows (upPwd).
            reply.put("errorcode", "EDOC0024");
            reply.put("message", "请设置登录密码");
        } else {
            codes.remove(params.getString("mobilephone"));
        }
    }

    /** getType 7 (login) and 3 (forgotten password) need a registered phone. */
    private void sendCode(JSONObject params) {
        String phone = params.getString("mobilephone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Store.Fail("请输入正确的手机号码");
        }
        String type = first(params, "getType", "type");
        if (("7".equals(type) || "3".equals(type)) && doctorByPhone(params) == null) {
            throw new Store.Fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        if (log) {
            System.out.println("stub: 验证码 " + phone + " → " + code);
        }
    }

    private void checkCode(JSONObject params) {
        String code = first(params, "code", "verifyCode");
        if (code == null || !code.equals(codes.get(params.getString("mobilephone")))) {
            throw new Store.Fail("验证码错误");
        }
    }

    private void setPassword(JSONObject doctor, String password) {
        if (doctor == null) {
            throw new Store.Fail("该手机号未注册");
        }
        if (Store.blank(password)) {
            throw new Store.Fail("请输入密码");
        }
        doctor.put("password", password);
    }

    private void changePassword(JSONObject params, Integer self) {
        JSONObject doctor = doctorByPhone(params);
        if (doctor == null && self != null) {
            doctor = store.find("doctors", "doctorIdNo", self);
        }
        if (doctor == null || !Store.same(doctor.get("password"), params.get("oldPwd"))) {
            throw new Store.Fail("原密码错误");
        }
        setPassword(doctor, params.getString("newPwd"));
    }

    private static String first(JSONObject params, String a, String b) {
        return params.containsKey(a) ? params.getString(a) : params.getString(b);
    }

    /** Temporary OSS credentials; PutObject accepts only a security token issued here. */
    private JSONObject sts() {
        JSONObject c = new JSONObject(true);
        c.put("accessKeyId", "STS." + Long.toHexString(random.nextLong()));
        c.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        c.put("securityToken", UUID.randomUUID().toString());
        c.put("expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600000)));
        stsTokens.add(c.getString("securityToken"));
        JSONObject data = new JSONObject(true);
        data.put("credentials", c);
        return data;
    }

    /**
     * A body-composition score out of 100: points off for a BMI outside 18.5–23.9 and a body fat
     * rate outside 10–20 % (men) or 20–30 % (women).
     */
    private static double bodyScore(JSONObject p) {
        double bmi = p.getDoubleValue("bmi");
        double fat = p.getDoubleValue("fatPrecentage");
        double low = "女".equals(p.getString("gender")) ? 20 : 10;
        double off = Math.max(0, 18.5 - bmi) + Math.max(0, bmi - 23.9) + Math.max(0, low - fat) + Math.max(0, fat - low - 10);
        return Math.max(0, Math.round(100 - 4 * off));
    }

    /** sysDict/queryByType: a JSON array of types → {type: [rows of that type]}. */
    private JSONObject dictionaries(Object body) {
        JSONObject data = new JSONObject(true);
        if (body instanceof JSONArray) {
            for (Object type : (JSONArray) body) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject rec : store.table("sysDicts")) {
                    if (Store.same(rec.get("type"), type)) {
                        rows.add(rec);
                    }
                }
                data.put(String.valueOf(type), rows);
            }
        }
        return data;
    }

    /** Text parts become fields (repeated names an array); each file is stored and listed in fileInfos. */
    private JSONObject multipart(byte[] b, String boundary) {
        JSONObject form = new JSONObject(true);
        JSONArray fileInfos = new JSONArray();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                String id = String.valueOf(fileIds.size() + 1);
                String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
                String filePath = "FILE/UPLOAD/" + id + ext;
                files.put("/" + filePath, content);
                fileIds.put(id, "/" + filePath);
                JSONObject info = new JSONObject(true);
                info.put("fileIdNo", Integer.valueOf(id));
                info.put("fileName", fileName);
                info.put("filePath", filePath);
                info.put("fileURL", url + "/" + filePath);
                fileInfos.add(info);
            } else if (name != null) {
                String value = new String(content, StandardCharsets.UTF_8);
                Object old = form.get(name);
                if (old instanceof JSONArray) {
                    ((JSONArray) old).add(value);
                } else if (old != null) {
                    form.put(name, new JSONArray(new ArrayList<>(java.util.Arrays.asList(old, value))));
                } else {
                    form.put(name, value);
                }
            }
            pos = next;
        }
        Object renames = form.remove("renames");
        for (int i = 0; i < fileInfos.size(); i++) {
            String rename = renames instanceof JSONArray && i < ((JSONArray) renames).size() ? ((JSONArray) renames).getString(i)
                    : i == 0 && renames instanceof String ? (String) renames : null;
            if (rename != null) {
                fileInfos.getJSONObject(i).put("fileName", rename);
            }
        }
        if (!fileInfos.isEmpty()) {
            form.put("fileInfos", fileInfos);
        }
        return form;
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** OSS PutObject: PUT /<bucket>/<key> (path style, as the SDK sends it to an IP endpoint). */
    private void ossPut(HttpExchange ex, String path, byte[] body) throws Exception {
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        // Only membership of the x-oss-security-token header in stsTokens is checked here, so any
        // issued token is accepted for as long as this server runs. Real OSS also verifies the
        // request's Authorization signature made with the access key secret, rejects a security
        // token past its expiration, and checks a Content-MD5 header against the body. This stub
        // does none of those three things.
        if (token == null || !stsTokens.contains(token)) {
            send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                    + "<Message>The security token you provided is invalid.</Message><RequestId>0</RequestId>"
                    + "<HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            // Kept at /<bucket>/<key> and at /<key>, the link the API answers for a saved key.
            for (String p : new String[]{path, path.substring(path.indexOf('/', 1))}) {
                files.put(p, body);
                fileTypes.put(p, ex.getRequestHeaders().getFirst("Content-Type"));
            }
        }
        StringBuilder etag = new StringBuilder();
        for (byte d : MessageDigest.getInstance("MD5").digest(body)) {
            etag.append(String.format("%02X", d));
        }
        ex.getResponseHeaders().add("ETag", "\"" + etag + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        send(ex, 200, null, new byte[0]);
    }

    /** A stored file (uploaded, or seeded under data/files), else a web page. */
    private void getFile(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        byte[] content;
        String type;
        synchronized (this) {
            content = files.get(path);
            type = fileTypes.get(path);
        }
        File seeded = new File(dataDir, "files" + path);
        if (content == null && !path.contains("..") && seeded.isFile()) {
            content = Files.readAllBytes(seeded.toPath());
        }
        if (content == null) {
            page(ex, path.substring(1), query);
            return;
        }
        if (type == null) {
            String p = path.toLowerCase();
            type = p.endsWith(".pdf") ? "application/pdf" : p.endsWith(".png") ? "image/png"
                    : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".html") ? "text/html;charset=UTF-8"
                    : "application/octet-stream";
        }
        send(ex, 200, type, ex.getRequestMethod().equals("HEAD") ? null : content);
    }

    /**
     * Web pages: webapp/… answers a page whose script opens /page/<its #/ route>; other paths
     * (assistantweb/…, page/…, FILE/HHY/…) show a record: a webPages row with that route, a row of
     * the collection PAGES names (id from ?id=, another …Id parameter, or the path's end), or a
     * device report.
     */
    private void page(HttpExchange ex, String p, Map<String, String> query) throws IOException {
        if (p.startsWith("webapp")) {
            html(ex, 200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>健康管家</title><script>"
                    + "var r = location.hash.replace(/^#\\/?/, ''); if (r) location.replace('/page/' + r);"
                    + "</script></head><body>健康管家</body></html>");
            return;
        }
        p = p.startsWith("page/") ? p.substring(5) : p.startsWith("assistantweb/") ? p.substring(13) : p;
        JSONObject rec;
        synchronized (this) {
            rec = store.find("webPages", "route", p);
            for (int i = 0; rec == null && i < PAGES.length; i++) {
                if (p.startsWith(PAGES[i][0])) {
                    String id = query.get("id");
                    for (Map.Entry<String, String> q : query.entrySet()) {
                        if (id == null && (q.getKey().endsWith("Id") || q.getKey().endsWith("IdNo"))) {
                            id = q.getValue();
                        }
                    }
                    rec = store.byId(PAGES[i][1], id != null ? id : p.substring(PAGES[i][0].length()));
                }
            }
            if (rec == null && p.equals("detail/dataReport.html")) {
                html(ex, 200, report(query));
                return;
            }
        }
        if (rec == null) {
            html(ex, 404, render("页面不存在", new String[]{p}));
            return;
        }
        // Title: the first name or title field; text: the content-like fields, else every other text.
        String title = null;
        List<String> text = new ArrayList<>();
        List<String> other = new ArrayList<>();
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            String k = e.getKey();
            if (!(e.getValue() instanceof String) || ((String) e.getValue()).isEmpty() || k.endsWith("Pic") || k.endsWith("Path")
                    || k.endsWith("Url") || k.endsWith("Code") || k.equals("route") || k.equals("password")) {
                continue;
            }
            if (title == null && (k.endsWith("Name") || k.endsWith("Title") || k.equals("title"))) {
                title = (String) e.getValue();
            } else {
                (k.matches("(?i).*(content|overview|abstract|describe|text|introduction|summary|advice).*") ? text : other)
                        .add((String) e.getValue());
            }
        }
        html(ex, 200, render(title == null ? "健康管家" : title, (text.isEmpty() ? other : text).toArray(new String[0])));
    }

    /** detail/dataReport.html: the person's measurements of that type between from and to (ms). */
    private String report(Map<String, String> query) {
        int type = Store.number(query.get("reportType"), 0);
        if (type < 1 || type > REPORTS.length) {
            return render("分析报告", new String[]{"未知的报告类型"});
        }
        String[] r = REPORTS[type - 1];
        long from = Long.parseLong(query.getOrDefault("from", "0"));
        long to = Long.parseLong(query.getOrDefault("to", String.valueOf(Long.MAX_VALUE)));
        List<String> lines = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JSONObject m : store.table(r[0])) {
            Long at = m.getLong("measureDatetime");
            if (!Store.same(m.get("personIdNo"), query.get("userId")) || at == null || at < from || at > to) {
                continue;
            }
            StringBuilder line = new StringBuilder(day.format(new Date(at)));
            for (int i = 2; i < r.length; i++) {
                String[] f = r[i].split(":");
                line.append("  ").append(f[1]).append(' ').append(Store.text(m.get(f[0])));
            }
            lines.add(line.toString());
        }
        lines.add(0, lines.isEmpty() ? "暂无数据" : "共" + lines.size() + "次测量");
        return render(r[1], lines.toArray(new String[0]));
    }

    private static String render(String title, String[] paragraphs) {
        StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
        for (String p : paragraphs) {
            s.append("<p>").append(escape(p)).append("</p>");
        }
        return s.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void html(HttpExchange ex, int code, String page) throws IOException {
        send(ex, code, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
