// Replacement for the request gateway the app's requests go to (a server that can't be had here):
// a small HTTP server on loopback keeping real state per signed-in user. Seed data are the JSON
// files in the data directory (system property "gateway.data", default stubs/gateway/data).
//
//   GET  /login?account=NAME          sign in: {"sid","userId","nick","ecode"} (unknown names get a new user)
//   GET|POST /gw/{api}/{v}/  data=JSON  a request: {"api","v","ret":["CODE::msg"],"data":{...}}; session in header x-sid
//   POST /upload?bizCode=&name=       stores the body: {"url": ".../files/img.alicdn.com/{bizCode}/{id}/{name}"}
//   GET  /files/{path}                an uploaded file; /files/{name} a file of the data directory
//   GET  /config[?group=NAME]         remote-config groups (config-groups.json), or one group
//   GET  /update/newest?version=V     newest app version (app-version.json) and whether it is newer than V
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Gateway {
    public static final String PORT_PROPERTY = "gateway.port";
    public static final String DATA_PROPERTY = "gateway.data";
    public static final String URL_PROPERTY = "gateway.url";
    /** The image host whose name uploaded files' URLs hold. */
    private static final String IMAGE_HOST = "img.alicdn.com";

    private final HttpServer server;
    private final File dataDir;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> usersById = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> readMessages = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonArray categories;
    private final JsonObject messages;
    private final JsonArray orders;
    private long nextStoreId = 30001;
    private long nextUserId = 2300001;

    private Gateway(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            usersById.put(str(u, "userId"), u);
            accounts.put(str(u, "account"), str(u, "userId"));
            if (u.has("shop")) {
                nextStoreId = Math.max(nextStoreId, Long.parseLong(str(u.getAsJsonObject("shop"), "storeId")) + 1);
            }
        }
        categories = read("categories.json").getAsJsonArray();
        messages = read("messages.json").getAsJsonObject();
        orders = read("orders.json").getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on the port of "gateway.port" (default: a free one) and points "gateway.url" at it. */
    public static Gateway start() throws IOException {
        Gateway g = new Gateway(new File(System.getProperty(DATA_PROPERTY, "stubs/gateway/data")),
                Integer.getInteger(PORT_PROPERTY, 0));
        g.server.start();
        System.setProperty(URL_PROPERTY, g.url());
        return g;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("gateway at " + start().url());
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Signs the account in (creating a user without a shop if it is new) and returns the session. */
    public synchronized JsonObject signIn(String account) {
        String userId = accounts.get(account);
        if (userId == null) {
            userId = String.valueOf(nextUserId++);
            JsonObject u = new JsonObject();
            u.addProperty("account", account);
            u.addProperty("userId", userId);
            u.addProperty("nick", account);
            u.addProperty("type", "NONE_STORE_ACCOUNT");
            u.addProperty("accountType", 0);
            u.addProperty("realNameCertificationStatus", 1);
            u.addProperty("zhimaScore", 600);
            usersById.put(userId, u);
            accounts.put(account, userId);
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, userId);
        JsonObject s = new JsonObject();
        s.addProperty("sid", sid);
        s.addProperty("userId", userId);
        s.addProperty("nick", str(usersById.get(userId), "nick"));
        s.addProperty("ecode", Integer.toHexString(sid.hashCode()));
        return s;
    }

    /** What the account's diagnose uploads sent (com.taobao.client.diagnose.upload), oldest first. */
    public synchronized JsonArray diagnoseUploads(String account) {
        JsonObject user = usersById.get(accounts.get(account));
        return user != null && user.has("diagnoseUploads") ? user.getAsJsonArray("diagnoseUploads") : new JsonArray();
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            JsonElement answer;
            synchronized (this) {
                if (path.startsWith("/gw/")) {
                    if ("POST".equals(ex.getRequestMethod())) {
                        params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                    }
                    String[] parts = path.split("/");
                    answer = api(parts[2], parts.length > 3 ? parts[3] : "", ex.getRequestHeaders().getFirst("x-sid"),
                            params.containsKey("data") ? JsonParser.parseString(params.get("data")).getAsJsonObject() : new JsonObject());
                } else if (path.equals("/login")) {
                    answer = signIn(params.getOrDefault("account", "shopowner"));
                } else if (path.equals("/upload")) {
                    // the path names the image host and the biz folder, as the app's own URL checks expect
                    String id = IMAGE_HOST + "/" + params.getOrDefault("bizCode", "file") + "/"
                            + UUID.randomUUID().toString().substring(0, 8) + "/" + params.getOrDefault("name", "file");
                    files.put(id, body);
                    JsonObject o = new JsonObject();
                    o.addProperty("url", url() + "/files/" + id);
                    answer = o;
                } else if (path.startsWith("/files/")) {
                    String id = path.substring("/files/".length());
                    File f = new File(dataDir, id);
                    byte[] bytes = files.containsKey(id) ? files.get(id)
                            : !id.contains("..") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
                    send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
                    return;
                } else if (path.equals("/config")) {
                    JsonObject groups = read("config-groups.json").getAsJsonObject();
                    String group = params.get("group");
                    answer = group == null ? groups : groups.has(group) ? groups.get(group) : new JsonObject();
                } else if (path.equals("/update/newest")) {
                    JsonObject v = read("app-version.json").getAsJsonObject();
                    v.addProperty("hasUpdate", compareVersions(str(v, "version"), params.getOrDefault("version", "0")) > 0);
                    v.addProperty("url", str(v, "file").isEmpty() ? "" : url() + "/files/" + str(v, "file"));
                    answer = v;
                } else {
                    send(ex, 404, new byte[0]);
                    return;
                }
            }
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String api, String v, String sid, JsonObject data) {
        JsonObject user;
        if (api.startsWith("mtop.wmc.use.queryMessageService.")) {
            user = usersById.get(str(data, "userNick"));
            if (user == null) {
                return fail(api, v, "FAIL_BIZ_USER_NOT_FOUND", "用户不存在");
            }
        } else {
            user = sid == null ? null : usersById.get(sessions.get(sid));
            if (user == null) {
                return fail(api, v, "FAIL_SYS_SESSION_EXPIRED", "Session过期");
            }
        }
        JsonObject shop = user.getAsJsonObject("shop");
        JsonObject out = new JsonObject();
        switch (api) {
            case "mtop.deepocean.daojia.getUserDaojiaInfo":
                String type = str(user, "type");
                out.addProperty("type", shop != null && type.equals("NONE_STORE_ACCOUNT") ? "SINGLE_STORE_MAIN_ACCOUNT" : type);
                out.addProperty("accountStatus", shop != null ? 1 : 0);
                for (String k : new String[]{"accountType", "realNameCertificationStatus", "realName", "idCardNum"}) {
                    if (user.has(k)) {
                        out.add(k, user.get(k));
                    }
                }
                if (shop != null) {
                    out.add("shopInfo", shop);
                }
                return ok(api, v, out);
            case "mtop.deepocean.daojia.createoctopusstore":
                if (str(data, "shopName").trim().isEmpty()) {
                    return fail(api, v, "FAIL_BIZ_PARAM_ERROR", "店铺名称不能为空");
                }
                if (data.has("mainBusinessId") && category(str(data, "mainBusinessId")) == null) {
                    return fail(api, v, "FAIL_BIZ_PARAM_ERROR", "经营类目不存在");
                }
                if (shop == null) {
                    shop = new JsonObject();
                    shop.addProperty("storeId", String.valueOf(nextStoreId++));
                    shop.addProperty("auditStatus", "NOT_SUBMIT"); // a new shop's qualification is yet to be sent
                    user.add("shop", shop);
                } else if (data.has("storeId") && !str(data, "storeId").equals(str(shop, "storeId"))) {
                    return fail(api, v, "FAIL_BIZ_STORE_NOT_MATCH", "店铺不存在");
                }
                for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                    String k = e.getKey();
                    if (k.equals("storeId")) {
                        continue;
                    }
                    if (k.equals("lat") || k.equals("lng")) {
                        shop.add(k.equals("lat") ? "shopLocationLat" : "shopLocationLng", e.getValue());
                    } else if (k.equals("bookingTime") && e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() == 1) {
                        JsonArray range = new JsonArray();
                        for (String t : e.getValue().getAsJsonArray().get(0).getAsString().split("-", 2)) {
                            range.add(t);
                        }
                        shop.add(k, range);
                    } else {
                        shop.add(k, e.getValue());
                    }
                }
                if (data.has("bizAreaStr")) {
                    try {
                        shop.add("bizArea", JsonParser.parseString(str(data, "bizAreaStr")).getAsJsonObject().get("bizArea"));
                    } catch (RuntimeException ignored) {
                        // not a JSON object: bizArea stays as it was
                    }
                }
                setCategory(shop, str(shop, "mainBusinessId"));
                return ok(api, v, shop);
            case "mtop.deepocean.daojia.getmainbusiness":
                out.add("result", categories);
                return ok(api, v, out);
            case "mtop.deepocean.life.seller.changemainbusiness":
                if (!ownStore(shop, data)) {
                    return fail(api, v, "FAIL_BIZ_STORE_NOT_MATCH", "店铺不存在");
                }
                if (category(str(data, "mainBusinessId")) == null) {
                    return fail(api, v, "FAIL_BIZ_PARAM_ERROR", "经营类目不存在");
                }
                setCategory(shop, str(data, "mainBusinessId"));
                out.addProperty("result", true);
                return ok(api, v, out);
            case "mtop.deepocean.life.seller.updateordersetting":
                if (!ownStore(shop, data)) {
                    return fail(api, v, "FAIL_BIZ_STORE_NOT_MATCH", "店铺不存在");
                }
                shop.add("autoReceive", data.get("autoReceive"));
                shop.add("loop", data.get("loop"));
                out.addProperty("result", true);
                return ok(api, v, out);
            case "mtop.deepocean.daojia.bindAlipayTrust":
                user.addProperty("alipayBound", true);
                out.addProperty("result", true);
                return ok(api, v, out);
            case "mtop.deepocean.daojia.getAlipayTrustScore":
                if (!user.has("alipayBound")) {
                    return fail(api, v, "FAIL_BIZ_ALIPAY_NOT_BOUND", "请先绑定支付宝");
                }
                out.add("result", user.get("zhimaScore"));
                return ok(api, v, out);
            case "mtop.deepocean.octopus.getprocessingordernum": {
                if (!ownStore(shop, data)) {
                    return fail(api, v, "FAIL_BIZ_STORE_NOT_MATCH", "店铺不存在");
                }
                int[] counts = new int[2];
                for (JsonObject o : orders(user)) {
                    int status = o.get("orderStatus").getAsInt();
                    if (status == 1 || status == 2) {
                        counts[status - 1]++;
                    }
                }
                JsonArray result = new JsonArray();
                result.add(counts[0]);
                result.add(counts[1]);
                out.add("result", result);
                return ok(api, v, out);
            }
            case "mtop.deepocean.octopus.getorderinfo":
                for (JsonObject o : orders(user)) {
                    if (str(o, "tbMainOrderId").equals(str(data, "tbMainOrderId"))) {
                        return ok(api, v, o);
                    }
                }
                return fail(api, v, "FAIL_BIZ_ORDER_NOT_EXIST", "订单不存在");
            case "mtop.deepocean.octopus.getorderlist": {
                if (!ownStore(shop, data)) {
                    return fail(api, v, "FAIL_BIZ_STORE_NOT_MATCH", "店铺不存在");
                }
                int status = data.has("orderStatus") ? data.get("orderStatus").getAsInt() : 0;
                List<JsonObject> matching = new ArrayList<>();
                for (JsonObject o : orders(user)) {
                    if (status == 0 || o.get("orderStatus").getAsInt() == status) {
                        matching.add(o);
                    }
                }
                int pageSize = Math.max(1, data.has("pageSize") ? data.get("pageSize").getAsInt() : 10);
                int pageNo = Math.max(1, data.has("pageNo") ? data.get("pageNo").getAsInt() : 1);
                JsonArray result = new JsonArray();
                for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
                    result.add(matching.get(i));
                }
                out.add("result", result);
                out.addProperty("totalCount", matching.size());
                return ok(api, v, out);
            }
            case "mtop.wmc.use.queryMessageService.queryMessageTypeList": {
                JsonArray list = new JsonArray();
                for (JsonElement t : messages.getAsJsonArray("types")) {
                    JsonObject type2 = t.getAsJsonObject().deepCopy();
                    List<JsonObject> ofType = messagesOfType(str(type2, "id"));
                    int unread = 0;
                    for (JsonObject m : ofType) {
                        unread += seen(user).contains(str(m, "id")) ? 0 : 1;
                    }
                    type2.addProperty("unReadMessageCount", String.valueOf(unread));
                    if (!ofType.isEmpty()) {
                        type2.addProperty("lastMessageSummary", str(ofType.get(0), "content"));
                        type2.addProperty("lastMessageTime", str(ofType.get(0), "time"));
                    }
                    list.add(type2);
                }
                JsonObject model = new JsonObject();
                model.add("list", list);
                out.add("model", model);
                return ok(api, v, out);
            }
            case "mtop.wmc.use.queryMessageService.queryMessageListByMessageTypeId": {
                String fromId = str(data, "fromId");
                boolean isOld = data.has("isOld") && data.get("isOld").getAsBoolean();
                int pageSize = data.has("pageSize") && data.get("pageSize").getAsInt() > 0 ? data.get("pageSize").getAsInt() : 10;
                JsonArray list = new JsonArray();
                for (JsonObject m : messagesOfType(str(data, "messageTypeId"))) {
                    long id = Long.parseLong(str(m, "id"));
                    if (list.size() < pageSize && (fromId.isEmpty() || (isOld ? id < Long.parseLong(fromId) : id > Long.parseLong(fromId)))) {
                        list.add(m);
                        seen(user).add(str(m, "id"));
                    }
                }
                JsonObject model = new JsonObject();
                model.add("list", list);
                out.add("model", model);
                return ok(api, v, out);
            }
            case "com.taobao.client.diagnose.upload":
                if (!user.has("diagnoseUploads")) {
                    user.add("diagnoseUploads", new JsonArray());
                }
                user.getAsJsonArray("diagnoseUploads").add(data);
                out.addProperty("result", true);
                return ok(api, v, out);
            default:
                return fail(api, v, "FAIL_SYS_API_NOT_FOUNDED", "API不存在");
        }
    }

    private boolean ownStore(JsonObject shop, JsonObject data) {
        return shop != null && str(shop, "storeId").equals(str(data, "storeId"));
    }

    private JsonObject category(String id) {
        for (JsonElement c : categories) {
            if (str(c.getAsJsonObject(), "id").equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private void setCategory(JsonObject shop, String id) {
        JsonObject c = category(id);
        if (c != null) {
            shop.addProperty("mainBusinessId", id);
            shop.addProperty("mainBusinessName", str(c, "name"));
        }
    }

    private List<JsonObject> orders(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement o : orders) {
            if (str(o.getAsJsonObject(), "userId").equals(str(user, "userId"))) {
                list.add(o.getAsJsonObject());
            }
        }
        return list;
    }

    /** Newest first. */
    private List<JsonObject> messagesOfType(String typeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement m : messages.getAsJsonArray("messages")) {
            if (str(m.getAsJsonObject(), "typeId").equals(typeId)) {
                list.add(m.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id"))));
        return list;
    }

    private Set<String> seen(JsonObject user) {
        return readMessages.computeIfAbsent(str(user, "userId"), k -> new HashSet<>());
    }

    private static JsonObject ok(String api, String v, JsonObject data) {
        return answer(api, v, "SUCCESS::调用成功", data);
    }

    private static JsonObject fail(String api, String v, String code, String msg) {
        return answer(api, v, code + "::" + msg, new JsonObject());
    }

    private static JsonObject answer(String api, String v, String ret, JsonObject data) {
        JsonObject a = new JsonObject();
        a.addProperty("api", api);
        a.addProperty("v", v);
        JsonArray r = new JsonArray();
        r.add(ret);
        a.add("ret", r);
        a.add("data", data);
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
