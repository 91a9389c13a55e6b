/*
 * Stand-in for the app's backend, which can't be had. It answers, on 127.0.0.1 only, what the app's
 * code sends and reads (its Api classes, HttpClient and the pages it opens):
 *   /ringsetclientv3/phone.htm?service=...  every service; the hash is checked; replies {code,msg,data};
 *       the catalogue (rings, parts, banners, tags, constellations, daily pick, activities, messages,
 *       phone-number rules, newest version) comes from catalogue.json beside this file; users, SMS
 *       codes, VIP and colour-ring state, ring boxes, likes and DIY rings are kept in memory.
 *   /files/...           audio (mp3), placeholder images, the update package; /files/ring/<ringid>.mp3,
 *                        /files/diy/<name> (uploaded rings)
 *   /upload              the DIY form upload (policy + signature from get_uploadurl)
 *   /l/addLog.htm        event log lines;
 *   /m/*.html            help, share and activity pages.
 * Start: java stubs/server/RingServer.java <port> [catalogue.json]    (port 0 takes a free port)
 * Feedback, logs and uploads go to <java.io.tmpdir>/ringserver-<port>/ (printed at start).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RingServer {
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final int BOX_LIMIT = 10;
    static String base;
    static Path home, dataDir;
    static Map<String, Object> cat;
    static final Map<String, Map<String, Object>> rings = new LinkedHashMap<>(), parts = new LinkedHashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> vcodes = new HashMap<>();
    static final Set<String> verified = new HashSet<>();
    static final Map<String, Map<String, Object>> diyRings = new LinkedHashMap<>();
    static final Random random = new Random();
    static long seq = 100000;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8808");
        // The folder of this source file (single-file launch), else stubs/server under the working directory.
        java.security.CodeSource source = RingServer.class.getProtectionDomain().getCodeSource();
        home = source != null && "file".equals(source.getLocation().getProtocol()) ? Paths.get(source.getLocation().toURI()).getParent() : null;
        if (home == null || !Files.isRegularFile(home.resolve("catalogue.json"))) home = Paths.get("stubs", "server");
        Path catalogue = args.length > 1 ? Paths.get(args[1]) : home.resolve("catalogue.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        cat = map(new Json(Files.readString(catalogue).replace("{base}", base)).value());
        for (Object o : list(cat, "rings")) {
            Map<String, Object> r = map(o);
            rings.put(str(r, "ringid"), r);
            if (!Files.isRegularFile(home.resolve("files").resolve(str(r, "file")))) throw new IllegalStateException("no audio file for ring " + str(r, "ringid"));
        }
        for (Object o : list(cat, "parts")) parts.put(str(map(o), "pid"), map(o));
        dataDir = Paths.get(System.getProperty("java.io.tmpdir"), "ringserver-" + port);
        Files.createDirectories(dataDir.resolve("uploads"));
        server.createContext("/", RingServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("RingServer listening on " + base + " (catalogue " + catalogue + ": " + rings.size() + " rings, "
                + parts.size() + " parts); state in memory, files in " + dataDir);
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Object[]> files = new HashMap<>();
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                int b = type.indexOf("boundary=");
                if (type.startsWith("multipart/") && b > 0) parseMultipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim(), params, files);
                else params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            params.putAll(query);
            if (path.equals("/ringsetclientv3/phone.htm")) {
                Map<String, Object> reply = api(query.containsKey("hash") ? query : params, params);
                System.out.println("[api] " + params.get("service") + " uid=" + params.get("uid") + " -> " + reply.get("code") + " " + reply.get("msg"));
                sendJson(ex, 200, reply);
            } else if (path.startsWith("/files/ring/") && path.endsWith(".mp3")) {
                Map<String, Object> r = rings.get(path.substring(12, path.length() - 4));
                sendFile(ex, r == null ? null : home.resolve("files").resolve(str(r, "file")));
            } else if (path.startsWith("/files/diy/")) {
                sendFile(ex, safe(path.substring(11)) ? dataDir.resolve("uploads").resolve(path.substring(11)) : null);
            } else if (path.startsWith("/files/")) {
                sendFile(ex, safe(path.substring(7)) ? home.resolve("files").resolve(path.substring(7)) : null);
            } else if (path.equals("/upload")) {
                upload(ex, params, files);
            } else if (path.equals("/l/addLog.htm")) {
                String info = params.get("info");
                if (info != null) append("addlog.txt", info.endsWith("\n") ? info : info + "\n");
                sendJson(ex, 200, info == null ? reply(0, "info missing", null) : reply(1, "ok", null));
            } else if (path.startsWith("/m/") && path.endsWith(".html")) {
                sendPage(ex, path, params);
            } else {
                sendJson(ex, 404, reply(404, "no such path " + path, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, reply(500, String.valueOf(e), null));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Object[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name"), filename = attribute(head, "filename");
            if (filename != null) files.put(name, new Object[]{filename, data});
            else if (name != null) fields.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static boolean safe(String name) {
        return name.matches("[A-Za-z0-9_.-]+") && !name.startsWith(".");
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static void sendJson(HttpExchange ex, int status, Object o) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    static void sendFile(HttpExchange ex, Path f) throws IOException {
        if (f == null || !Files.isRegularFile(f)) {
            sendJson(ex, 404, reply(404, "file not found", null));
            return;
        }
        String n = f.getFileName().toString().toLowerCase();
        String type = n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".wav") ? "audio/wav" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    static void sendPage(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String title = "铃声活动", text = "活动页面：" + path.substring(3);
        for (Object o : list(cat, "activities")) {
            String url = str(map(o), "url");
            if ((base + path).startsWith(url.substring(0, url.length() - 5))) text = str(map(o), "name") + (p.containsKey("a") ? "（" + p.get("a") + "）" : "");
        }
        if (path.equals("/m/helps.html")) {
            title = "帮助";
            text = "<h4>如何开通会员？</h4><p>在“我的”页面登录手机号，按提示输入短信验证码即可开通。</p>"
                    + "<h4>如何设置彩铃？</h4><p>开通彩铃功能后，在铃音右侧点“设彩铃”，12小时内生效。</p>"
                    + "<h4>如何退订？</h4><p>在帮助页点“退订会员”，确认后即时生效。</p>";
        } else if (path.equals("/m/share.html")) {
            Map<String, Object> r = rings.get(p.getOrDefault("ringid", "")), part = parts.get(p.getOrDefault("pid", ""));
            title = "分享";
            text = r != null ? "《" + str(r, "name") + "》 - " + str(r, "songer") : part != null ? str(part, "name") + "：" + str(part, "summary") : "分享的内容不存在";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + text + "</body></html>";
        send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static synchronized void append(String file, String text) throws IOException {
        Files.writeString(dataDir.resolve(file), text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // ---------------------------------------------------------------- phone.htm

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static synchronized Map<String, Object> api(Map<String, String> signed, Map<String, String> p) throws IOException {
        if (!sign(signed).equals(signed.get("hash"))) return reply(-2, "签名校验失败", null);
        try {
            return service(p.getOrDefault("service", ""), p, findUser(p));
        } catch (Refusal r) {
            return reply(r.code, r.getMessage(), null);
        }
    }

    static Map<String, Object> service(String service, Map<String, String> p, User u) throws IOException {
        String phone = p.getOrDefault("phone", "");
        switch (service) {
            case "check_in": {
                Map<String, Object> v = map(cat.get("version"));
                String url = base + "/files/" + str(v, "file");
                return ok(map("ver", str(v, "ver"), "isshowpay", "0", "paytypes", "", "update", str(v, "ver"), "updateaddress", url,
                        "isupdate", str(v, "isupdate"), "webparturl", base + "/files/", "webringurl", base + "/files/",
                        "openinfo", map("info", str(v, "notice"), "infotype", "0"), "autodownrings", 0));
            }
            case "login":
                if (u == null) {
                    if ("0".equals(p.get("autoregister"))) throw new Refusal(0, "用户不存在");
                    u = new User(String.valueOf(++seq), p.getOrDefault("usercode", ""));
                    users.put(u.uid, u);
                }
                return reply(1, "登录成功", u.json());
            case "user_binding": {
                need(u);
                String info = p.getOrDefault("info", "");
                if (!"1".equals(p.get("type"))) throw new Refusal(0, "不支持的绑定类型");
                if (!"1".equals(p.get("operating"))) {
                    u.mobile = "";
                    return reply(1, "解绑成功", u.json());
                }
                if (!info.matches("1\\d{10}")) throw new Refusal(0, "手机号码格式错误");
                if (!verified.contains(info)) throw new Refusal(0, "请先验证手机号码");
                for (User other : users.values()) if (other != u && info.equals(other.mobile)) other.mobile = "";
                u.mobile = info;
                return reply(1, "绑定成功", u.json());
            }
            case "send_vcode": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) throw new Refusal(0, "手机号码格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                vcodes.put(mobile, code);
                System.out.println("[sms] verification code for " + mobile + ": " + code);
                return reply(1, "验证码已发送", map("vcode", "", "province", province(mobile)));
            }
            case "check_vcode": {
                String mobile = p.getOrDefault("mobile", ""), code = vcodes.get(mobile);
                // The user's own bound number was verified when it was bound: it needs no new code.
                if (u != null && !mobile.isEmpty() && mobile.equals(u.mobile) && p.getOrDefault("pwd", "").isEmpty())
                    return reply(1, "验证成功", map("mobile", mobile));
                if (code == null) throw new Refusal(0, "请先获取验证码");
                if (!code.equals(p.get("pwd"))) throw new Refusal(0, "验证码错误");
                verified.add(mobile);
                return reply(1, "验证成功", map("mobile", mobile));
            }
            case "get_user_crbt_state":
                need(u);
                return ok(map("iscrbt", u.crbt ? "1" : "0", "phonetype", carrier(phone.isEmpty() ? u.mobile : phone), "isfreecrbt", "0",
                        "errorcode", "0", "isdiy", u.crbt ? "1" : "0", "crbtmessage", u.crbt ? "彩铃功能已开通" : "彩铃功能未开通",
                        "diymessage", "", "crbtinfo", map("waitstate", "0", "isfree", "0", "ordertime", u.orderstart > 0 ? String.valueOf(u.orderstart) : "")));
            case "get_user_orderstate":
                return ok(need(u).orderState(u.isVip() ? "会员有效" : "未开通会员"));
            case "open_crbt": {
                need(u);
                String mobile = p.getOrDefault("userphone", "");
                if (!mobile.matches("1\\d{10}")) throw new Refusal(0, "手机号码格式错误");
                if (!verified.contains(mobile) && !p.getOrDefault("pwd", "").equals(vcodes.get(mobile))) throw new Refusal(0, "验证码错误");
                if (u.mobile.isEmpty()) u.mobile = mobile;
                boolean already = u.isVip();
                if (!already) {
                    u.orderstate = 3;
                    u.orderstart = System.currentTimeMillis();
                    u.orderend = -1;
                    u.orderid = "OD" + u.orderstart;
                    u.ordered = true;
                }
                u.crbt = true;
                for (Map<String, Object> r : rings.values())
                    if (num(r.get("gift")) == 1 && !u.box.contains(str(r, "ringid"))) u.box.add(str(r, "ringid"));
                return ok(map("res", 1, "message", already ? "您已是会员" : "开通成功"));
            }
            case "set_user_crbt": {
                need(u);
                String id = p.getOrDefault("ringid", "");
                boolean diy = "4".equals(p.get("idtype"));
                Map<String, Object> r = diy ? diyRings.get(id) : rings.get(id);
                if (r == null || diy && !u.uid.equals(r.get("uid"))) return ok(map("res", 1008, "message", "铃音不存在"));
                if (!u.crbt) return ok(map("res", -1, "message", "您还未开通彩铃功能"));
                u.box.remove(id);
                if (u.box.size() >= BOX_LIMIT) return ok(map("res", -2, "message", "您的彩铃铃音库已满"));
                u.box.add(0, id);
                u.setcrbtnum++;
                return ok(map("res", 1, "message", "彩铃设置成功"));
            }
            case "del_crbt_setting": {
                need(u);
                String id = p.getOrDefault("ringid", "");
                for (String boxed : u.box) {
                    Map<String, Object> r = boxRing(boxed);
                    if (!boxed.equals(id) && !id.equals(r.get("springid"))) continue;
                    if (num(r.get("gift")) == 1) throw new Refusal(0, "系统赠送铃音不能被删除");
                    u.box.remove(boxed);
                    return reply(1, "删除成功", map("ringid", boxed));
                }
                throw new Refusal(0, "彩铃盒中没有该铃音");
            }
            case "get_crbt_list": {
                need(u);
                List<Object> list = new ArrayList<>();
                for (String id : u.box) {
                    Map<String, Object> r = boxRing(id);
                    Map<String, Object> j = r.containsKey("uid") ? diyJson(r) : ringJson(r, u);
                    j.put("iscrbt", 1);
                    j.put("isringing", list.isEmpty() ? 1 : 0);
                    list.add(j);
                }
                return ok(ringList(list, p, "我的彩铃", "", "", "", "", "0"));
            }
            case "unsubscribe_ringset_order":
                if (!need(u).isVip()) throw new Refusal(0, "您当前没有订购会员，无需退订");
                u.orderstate = 4;
                u.orderend = 0;
                return ok(u.orderState("退订成功"));
            case "open_orderreport": {
                User holder = byMobile(phone);
                if (holder == null) throw new Refusal(0, "没有该号码的订购记录");
                return ok(map("code", 1, "msg", holder.isVip() ? "订购成功" : "未订购", "data",
                        map("orderid", p.getOrDefault("orderid", ""), "phone", phone, "orderstate", holder.orderstate, "orderendtime", holder.orderend)));
            }
            case "get_information":
                need(u);
                return ok(page(Arrays.asList(map("name", "uid", "value", u.uid), map("name", "mobile", "value", u.mobile),
                        map("name", "carrier", "value", carrier(u.mobile)), map("name", "orderstate", "value", String.valueOf(u.orderstate)),
                        map("name", "iscrbt", "value", u.crbt ? "1" : "0"), map("name", "crbtcount", "value", String.valueOf(u.box.size()))), p));
            case "get_phoneregular":
                return ok(page(list(cat, "phoneRules"), p));
            case "get_recommend": {
                List<Object> out = new ArrayList<>();
                for (Object o : list(cat, "recommend")) {
                    Map<String, Object> m = map(o);
                    if (String.valueOf(m.get("position")).equals(p.get("position")))
                        out.add(map("name", str(m, "name"), "picpath", str(m, "picpath"), "url", str(m, "url"), "editer", str(m, "editer")));
                }
                return ok(page(out, p));
            }
            case "getrecommenddaily": {
                Map<String, Object> d = map(cat.get("daily"));
                List<Object> ten = new ArrayList<>();
                for (Object id : list(d, "ten")) ten.add(ringJson(rings.get(String.valueOf(id)), u));
                Map<String, Object> one = rings.get(str(d, "one"));
                Map<String, Object> data = page(ten, p);
                data.putAll(map("tentitle", str(d, "tentitle"), "tenpicpath", str(d, "tenpicpath"), "tenshare", base + "/m/share.html?daily=10",
                        "tenshartpic", str(d, "tenpicpath"), "onetitle", str(d, "onetitle"), "oneringid", str(one, "ringid"),
                        "onepicpath", str(d, "onepicpath"), "oneringname", str(one, "name"), "oneringer", str(one, "songer"),
                        "onehpicpath", str(one, "picpath"), "onespringid", str(one, "springid"),
                        "oneshare", base + "/m/share.html?ringid=" + str(one, "ringid"), "onesharepic", str(d, "onepicpath")));
                return ok(data);
            }
            case "get_constellationlist": {
                List<Object> out = new ArrayList<>();
                for (Object o : list(cat, "constellations")) out.add(map("name", str(map(o), "name"), "picpath", str(map(o), "picpath")));
                return ok(page(out, p));
            }
            case "get_constellationringlist":
                for (Object o : list(cat, "constellations")) {
                    Map<String, Object> c = map(o);
                    if (!str(c, "name").equals(p.get("constellation"))) continue;
                    List<Object> out = new ArrayList<>();
                    for (Object id : list(c, "rings")) out.add(ringJson(rings.get(String.valueOf(id)), u));
                    Calendar day = Calendar.getInstance();
                    day.set(Calendar.HOUR_OF_DAY, 0);
                    day.set(Calendar.MINUTE, 0);
                    day.set(Calendar.SECOND, 0);
                    day.set(Calendar.MILLISECOND, 0);
                    Map<String, Object> data = page(out, p);
                    data.putAll(map("codate", day.getTimeInMillis(), "consdate", str(c, "consdate"), "constellation", str(c, "name"),
                            "picpath", str(c, "picpath"), "picspath", str(c, "picspath"), "sharepic", str(c, "picpath"),
                            "fortune", str(c, "fortune"), "share", base + "/m/share.html?constellation=" + (list(cat, "constellations").indexOf(o) + 1)));
                    return ok(data);
                }
                throw new Refusal(0, "没有这个星座");
            case "get_part_list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> part : parts.values())
                    if (String.valueOf(part.get("ptype")).equals(p.get("type")) && (p.getOrDefault("pid", "").isEmpty() || str(part, "pid").equals(p.get("pid"))))
                        out.add(partJson(part, u));
                return ok(page(out, p));
            }
            case "get_ring_list": {
                Map<String, Object> part = parts.get(p.getOrDefault("pid", ""));
                if (part == null) throw new Refusal(0, "栏目不存在");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> r : rings.values()) if (list(r, "parts").contains(str(part, "pid"))) out.add(ringJson(r, u));
                return ok(ringList(out, p, str(part, "name"), str(part, "picpath"), base + "/m/share.html?pid=" + str(part, "pid"),
                        str(part, "picpath"), str(part, "summary"), u != null && u.likedParts.containsKey(str(part, "pid")) ? "1" : "0"));
            }
            case "search_ring": {
                String key = p.getOrDefault("key", "").trim().toLowerCase();
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> r : rings.values())
                    if (!key.isEmpty() && !r.containsKey("gift") && (str(r, "name").toLowerCase().contains(key) || str(r, "songer").toLowerCase().contains(key)))
                        out.add(ringJson(r, u));
                return ok(ringList(out, p, p.getOrDefault("key", ""), "", "", "", "", "0"));
            }
            case "get_taglist": {
                List<Object> out = new ArrayList<>();
                for (Object o : list(cat, "tags"))
                    if (p.getOrDefault("type", "").isEmpty() || str(map(o), "type").equals(p.get("type"))) out.add(o);
                return ok(page(out, p));
            }
            case "get_fileurllist": {
                String id = p.getOrDefault("ringid", "");
                Map<String, Object> diy = diyRings.get(id);
                if (diy == null && !rings.containsKey(id)) throw new Refusal(0, "铃音不存在");
                String url = diy != null ? str(diy, "url") : base + "/files/ring/" + id + ".mp3";
                return ok(page(List.of(map("url", url, "ringid", id, "type", p.getOrDefault("type", ""))), p));
            }
            case "act_getlist": {
                List<Object> out = new ArrayList<>();
                for (Object o : list(cat, "activities")) {
                    Map<String, Object> a = map(o);
                    if (String.valueOf(a.get("atype")).equals(p.get("atype")))
                        out.add(map("name", str(a, "name"), "logopath", str(a, "logopath"), "url", str(a, "url")));
                }
                return ok(page(out, p));
            }
            case "getlogoinfo": {
                Map<String, Object> logo = map(cat.get("logo"));
                return ok(map("picPath", str(logo, "picpath"), "picpath", str(logo, "picpath"), "content", str(logo, "content")));
            }
            case "get_message": {
                long before = Long.MAX_VALUE;
                try {
                    before = Long.parseLong(p.getOrDefault("datetime", ""));
                } catch (NumberFormatException ignored) {
                }
                List<Map<String, Object>> out = new ArrayList<>();
                for (Object o : list(cat, "messages")) if (Long.parseLong(str(map(o), "time")) <= before) out.add(map(o));
                out.sort((a, b) -> Long.compare(Long.parseLong(str(b, "time")), Long.parseLong(str(a, "time"))));
                return ok(page(out, p));
            }
            case "get_userlikelist": {
                need(u);
                List<Object> out = new ArrayList<>();
                if ("1".equals(p.get("type"))) {
                    for (String id : u.likedRings.keySet()) out.add(ringJson(rings.get(id), u));
                } else {
                    for (Map.Entry<String, Long> like : u.likedParts.entrySet()) {
                        Map<String, Object> part = parts.get(like.getKey());
                        out.add(map("partediter", str(part, "editer"), "partsummary", str(part, "summary"), "partlogo", str(part, "picpath"),
                                "parttime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(str(part, "utime")))),
                                "partname", str(part, "name"), "rul_id", like.getKey(), "rul_lid", like.getKey(), "rul_phone", u.mobile,
                                "rul_time", String.valueOf(like.getValue())));
                    }
                }
                return ok(page(out, p));
            }
            case "setpartlike":
            case "setringlike": {
                need(u);
                String id = p.getOrDefault("lid", "");
                boolean ring = service.equals("setringlike");
                if (!(ring ? rings : parts).containsKey(id)) throw new Refusal(0, ring ? "铃音不存在" : "栏目不存在");
                Map<String, Long> likes = ring ? u.likedRings : u.likedParts;
                if ("1".equals(p.get("type"))) likes.put(id, System.currentTimeMillis());
                else likes.remove(id);
                return reply(1, likes.containsKey(id) ? "点赞成功" : "已取消点赞", map("lid", id, "islike", likes.containsKey(id) ? 1 : 0));
            }
            case "feedback": {
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) throw new Refusal(0, "反馈内容不能为空");
                append("feedback.txt", new Date() + "\tuid=" + (u == null ? "" : u.uid) + "\tver=" + p.getOrDefault("ver", "") + "\t"
                        + content.replace("\n", "\\n") + "\n");
                return reply(1, "感谢您的反馈", map("content", content));
            }
            case "get_uploadurl": {
                String name = p.getOrDefault("filename", "");
                String ext = name.matches(".*\\.[A-Za-z0-9]{1,4}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".mp3";
                String policy = Base64.getEncoder().encodeToString(Json.write(map("save-key", "/diy/u" + (++seq) + ext, "filename", name,
                        "expiration", System.currentTimeMillis() / 1000 + 1800)).getBytes(StandardCharsets.UTF_8));
                return ok(map("url", base + "/upload", "policy", policy, "signature", md5(policy + "&" + SIGN_KEY)));
            }
            case "upload_userring": {
                need(u);
                String url = p.getOrDefault("url", "");
                String prefix = base + "/files/diy/";
                if (!url.startsWith(prefix) || !safe(url.substring(prefix.length())) || !Files.isRegularFile(dataDir.resolve("uploads").resolve(url.substring(prefix.length()))))
                    throw new Refusal(0, "铃音文件不存在，请重新上传");
                String id = "d" + (++seq);
                diyRings.put(id, map("ringid", id, "name", p.getOrDefault("title", ""), "songer", u.mobile.isEmpty() ? "我的DIY" : u.mobile,
                        "playtime", num(p.get("playtime")), "url", url, "uid", u.uid, "usetype", p.getOrDefault("usetype", ""),
                        "ispublic", p.getOrDefault("ispublic", "")));
                return ok(map("diyringid", id));
            }
            default:
                throw new Refusal(0, "未知的服务: " + service);
        }
    }

    static Map<String, Object> ok(Object data) {
        return reply(1, "成功", data);
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    static Map<String, Object> page(List<?> all, Map<String, String> p) {
        int start = Math.max(0, num(p.get("start"))), records = p.containsKey("records") ? num(p.get("records")) : -1;
        int from = Math.min(start, all.size()), to = records < 0 ? all.size() : Math.min(all.size(), from + records);
        List<Object> list = new ArrayList<>(all.subList(from, to));
        return map("list", list, "list_count", list.size(), "total_count", all.size());
    }

    static Map<String, Object> ringList(List<Object> all, Map<String, String> p, String name, String pic, String url, String urlpic, String content, String islike) {
        Map<String, Object> data = page(all, p);
        data.putAll(map("list_name", name, "list_pic", pic, "list_url", url, "list_urlpic", urlpic, "list_content", content, "list_islike", islike));
        return data;
    }

    static Map<String, Object> ringJson(Map<String, Object> r, User u) {
        String id = str(r, "ringid");
        return map("ringid", id, "springid", str(r, "springid"), "name", str(r, "name"), "songer", str(r, "songer"),
                "picpath", str(r, "picpath"), "playtime", num(r.get("playtime")), "wavplaytime", num(r.get("playtime")),
                "type", 0, "iscrbt", 0, "isnew", num(r.get("isnew")), "ishot", num(r.get("ishot")), "rtime", r.get("rtime"),
                "source", 1, "isringing", 0, "isbell", 0, "issearch", 0, "isdiy", 0, "ringtype", 0, "diystate", 0,
                "islike", u != null && u.likedRings.containsKey(id) ? 1 : 0, "sourceid", id, "introduction", str(r, "introduction"),
                "caller", "", "sourcetype", 0, "sptype", 0, "shareurl", base + "/m/share.html?ringid=" + id,
                "synopsis", map("stype", "4", "sinfo", "", "surltype", "1"),
                "coprinfo", map("type", "1", "price", "0", "cflag", "0", "promote", ""));
    }

    static Map<String, Object> diyJson(Map<String, Object> d) {
        return map("ringid", str(d, "ringid"), "springid", str(d, "ringid"), "name", str(d, "name"), "songer", str(d, "songer"),
                "picpath", base + "/files/pic_grey.png", "playtime", d.get("playtime"), "url", str(d, "url"), "isdiy", 1, "diystate", 1,
                "source", 2, "islike", 0, "shareurl", base + "/m/share.html?ringid=" + str(d, "ringid"));
    }

    static Map<String, Object> partJson(Map<String, Object> part, User u) {
        String pid = str(part, "pid");
        return map("pid", pid, "ptype", num(part.get("ptype")), "name", str(part, "name"), "summary", str(part, "summary"),
                "picpath", str(part, "picpath"), "headpicpath", str(part, "headpicpath"), "spcode", str(part, "spcode"),
                "utime", str(part, "utime"), "shareurl", base + "/m/share.html?pid=" + pid, "sharenum", "0",
                "shareurlpic", str(part, "picpath"), "islike", u != null && u.likedParts.containsKey(pid) ? "1" : "0",
                "editer", str(part, "editer"), "synopsis", map("stype", "3", "sinfo", str(part, "header"), "surltype", "1"));
    }

    static Map<String, Object> boxRing(String id) {
        return rings.containsKey(id) ? rings.get(id) : diyRings.get(id);
    }

    // ---------------------------------------------------------------- users and phone numbers

    static class User {
        final String uid, usercode;
        String mobile = "", orderid = "";
        int orderstate, setcrbtnum;
        long orderstart, orderend;
        boolean crbt, ordered;
        final List<String> box = new ArrayList<>();
        final Map<String, Long> likedRings = new LinkedHashMap<>(), likedParts = new LinkedHashMap<>();

        User(String uid, String usercode) {
            this.uid = uid;
            this.usercode = usercode;
        }

        boolean isVip() {
            return orderend == -1 && (orderstate == 2 || orderstate == 3) || orderend > 0 && System.currentTimeMillis() <= orderend;
        }

        Map<String, Object> json() {
            return map("uid", uid, "mobile", mobile, "nickname", mobile.isEmpty() ? "铃友" + uid : "铃友" + mobile.substring(7),
                    "picpath", "", "username", mobile.isEmpty() ? uid : mobile, "orderid", orderid, "orderwarnmsg", "", "qq", "",
                    "weibo", "", "weixin", "", "type", 1, "orderstate", orderstate, "setcrbtnum", setcrbtnum, "isblacklist", 0,
                    "orderwarn", 0, "trywarn", 0, "bingdate", 0, "isorderwarn", 0, "istrywarn", 0, "ishistoryorder", ordered ? 1 : 0,
                    "orderstarttime", orderstart, "orderendtime", orderend, "trystarttime", 0, "tryendtime", 0);
        }

        Map<String, Object> orderState(String message) {
            return map("res", 1, "message", message, "orderid", orderid, "orderstate", orderstate, "orderstarttime", orderstart,
                    "orderendtime", orderend, "trystarttime", 0, "tryendtime", 0, "bingdate", 0, "orderwarn", 0, "trywarn", 0,
                    "isorderwarn", 0, "istrywarn", 0);
        }
    }

    static User findUser(Map<String, String> p) {
        User u = users.get(p.getOrDefault("uid", ""));
        String usercode = p.getOrDefault("usercode", "");
        if (u == null && !usercode.isEmpty())
            for (User each : users.values()) if (usercode.equals(each.usercode)) u = each;
        return u;
    }

    static User need(User u) {
        if (u == null) throw new Refusal(-1, "用户未登录，请先登录");
        return u;
    }

    static User byMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    static String carrier(String phone) {
        for (Object o : list(cat, "phoneRules")) if (phone.matches(str(map(o), "value"))) return str(map(o), "carrier");
        return "";
    }

    static String province(String phone) {
        String best = "", province = "";
        for (Object o : list(cat, "regions")) {
            String prefix = str(map(o), "prefix");
            if (phone.startsWith(prefix) && prefix.length() >= best.length()) {
                best = prefix;
                province = str(map(o), "province");
            }
        }
        return province;
    }

    // ---------------------------------------------------------------- other hosts

    static void upload(HttpExchange ex, Map<String, String> p, Map<String, Object[]> files) throws IOException {
        String policy = p.getOrDefault("policy", "");
        if (policy.isEmpty() || !md5(policy + "&" + SIGN_KEY).equals(p.get("signature"))) {
            sendJson(ex, 401, map("code", 401, "message", "signature not match"));
            return;
        }
        Map<String, Object> pol = map(new Json(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).value());
        Object[] file = files.get("file");
        if (num(pol.get("expiration")) < System.currentTimeMillis() / 1000) {
            sendJson(ex, 403, map("code", 403, "message", "policy expired"));
        } else if (file == null) {
            sendJson(ex, 400, map("code", 400, "message", "file part missing"));
        } else {
            String key = str(pol, "save-key"), name = key.substring(key.lastIndexOf('/') + 1);
            byte[] data = (byte[]) file[1];
            Files.write(dataDir.resolve("uploads").resolve(name), data);
            System.out.println("[upload] " + file[0] + " (" + data.length + " bytes) -> " + name);
            sendJson(ex, 200, map("code", 200, "message", "ok", "url", base + "/files/diy/" + name, "file-size", data.length,
                    "time", System.currentTimeMillis() / 1000));
        }
    }

    // ---------------------------------------------------------------- small helpers

    static String sign(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sorted.putAll(params);
        sorted.remove("hash");
        StringBuilder b = new StringBuilder();
        for (String v : sorted.values()) b.append(v);
        return md5(b.append(SIGN_KEY).toString());
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    static String str(Map<String, Object> m, String key) {
        Object o = m == null ? null : m.get(key);
        return o == null ? "" : String.valueOf(o);
    }

    static int num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A small JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                skip();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) {
                    i++;
                } else {
                    do {
                        if (c == '{') {
                            skip();
                            String k = string();
                            skip();
                            expect(':');
                            m.put(k, value());
                        } else {
                            l.add(value());
                        }
                        skip();
                    } while (s.charAt(i++) == ',');
                    if (s.charAt(i - 1) != (c == '{' ? '}' : ']')) throw new IllegalArgumentException("bad JSON at " + (i - 1));
                }
                return c == '{' ? m : l;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"})
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                if (e == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                }
            }
            return b.toString();
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        static void write(Object o, StringBuilder b) {
            if (o == null) {
                b.append("null");
            } else if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(sep);
                    quote(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object e : (Collection<?>) o) {
                    b.append(sep);
                    write(e, b);
                    sep = ",";
                }
                b.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                b.append(o);
            } else {
                quote(o.toString(), b);
            }
        }

        static void quote(String s, StringBuilder b) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
