// Stand-in for the SDK's server (a sign-in and billing service): plain, in-memory, on 127.0.0.1.
// Its switches and keys come from its own settings file (stubs/stubserver/backend.properties, or the
// path in the system property "stub.backend.settings"). It prints each SMS code it "texts" and takes
// no payment: only test code may mark an order paid.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubBackend {

    private static final String[] INIT_KEYS = {"taptapLoginSwitch", "show_privacy_policy", "agreePrivate",
            "ryAppKey", "jlAppId", "csjAppId", "csjRewardId"};

    /** Its own settings, reloaded by reset(); tests may change them. */
    public final Properties settings = new Properties();
    /** mobile -> last SMS code it "texted". */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** orderId -> order record; "status" "0" unpaid, "1" paid (set only by test code). */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    private final List<Map<String, String>> accounts = new ArrayList<>();
    /** uid/serverId/roleId -> the role the game last sent. */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /** A refusal: answered as code 0 with this message. */
    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    public static StubBackend start(int port) throws IOException {
        StubBackend backend = new StubBackend();
        backend.reset();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        System.out.println("[StubBackend] listening on http://127.0.0.1:" + port + "/");
        return backend;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Thread.currentThread().join();
    }

    public void stop() {
        server.stop(0);
    }

    /** Clears every account, code, role and order and reloads the settings file. */
    public synchronized void reset() throws IOException {
        accounts.clear();
        roles.clear();
        codes.clear();
        orders.clear();
        settings.clear();
        String path = System.getProperty("stub.backend.settings", "stubs/stubserver/backend.properties");
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        if ("GET".equals(ex.getRequestMethod())) {
            get(ex, path, host);
            return;
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 0);
        try {
            Map<String, String> p = form(ex.getRequestBody());
            check(settings.getProperty("game_id").equals(p.get("gameId"))
                    && settings.getProperty("client_secret").equals(p.get("gameKey")), "游戏参数错误");
            answer.put("data", post(path, p, host, ex.getRequestHeaders().getFirst("authorization")));
            answer.put("code", 1);
            answer.put("msg", "success");
        } catch (Refused r) {
            answer.put("msg", r.getMessage());
        } catch (Exception e) {
            answer.put("msg", "服务器错误: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object post(String path, Map<String, String> p, String host, String auth) throws Exception {
        String mobile = p.getOrDefault("mobile", "");
        Map<String, String> a;
        switch (path) {
            case "sdk/init":
                JSONObject init = new JSONObject();
                for (String key : INIT_KEYS) {
                    init.put(key, settings.getProperty(key, ""));
                }
                if ("1".equals(settings.getProperty("update_offer"))) {
                    init.put("update", new JSONObject().put("isForce", settings.getProperty("update_force", "0"))
                            .put("content", settings.getProperty("update_content", ""))
                            .put("tapAppId", settings.getProperty("update_tap_app_id", ""))
                            .put("packageUrl", settings.getProperty("update_package_url", "")));
                }
                return init;
            case "user/phoneCode":
                check(!mobile.isEmpty() && md5(mobile + "YOUR_SIGN_SALT").equals(p.get("sign")), "签名错误");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[StubBackend] SMS to " + mobile + ": " + code);
                return new JSONObject();
            case "user/phoneLogin":
                check(!mobile.isEmpty() && md5(mobile + "YOUR_SIGN_SALT").equals(p.get("sign")), "签名错误");
                check(p.getOrDefault("code", "").equals(codes.get(mobile)), "验证码错误");
                a = find("mobile", mobile);
                boolean isNew = a == null;
                a = isNew ? create("mobile", mobile, mobile) : a;
                return login(a).put("isPassword", !a.get("password").isEmpty()).put("isLoginUser", isNew ? "0" : "1");
            case "user/autoLogin":
                check(md5(mobile + "YOUR_PHONE_SIGN_KEY").equals(p.get("sign")), "签名错误");
                a = auth == null || !auth.startsWith("Bearer") ? null : find("token", auth.substring(6));
                check(a != null && a.get("mobile").equals(mobile), "登录已过期，请重新登录");
                return login(a);
            case "user/pwdLogin":
                a = find("mobile", mobile);
                check(a != null && !a.get("password").isEmpty()
                        && a.get("password").equals(p.get("password")), "账号或密码错误");
                return login(a);
            case "user/setPwd":
                a = user(p);
                check(!p.getOrDefault("password", "").isEmpty(), "密码不能为空");
                a.put("password", p.get("password"));
                return new JSONObject();
            case "user/resetPwd":
                check(!mobile.isEmpty() && p.getOrDefault("code", "").equals(codes.get(mobile)), "验证码错误");
                a = find("mobile", mobile);
                check(a != null, "账号不存在");
                check(!p.getOrDefault("password", "").isEmpty(), "密码不能为空");
                a.put("password", p.get("password"));
                return new JSONObject();
            case "user/realName":
                a = user(p);
                String idCard = p.getOrDefault("idCard", "");
                check(!p.getOrDefault("name", "").isEmpty() && idCard.matches("\\d{17}[\\dXx]"), "身份证信息错误");
                LocalDate birth;
                try {
                    birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (Exception e) {
                    throw new Refused("身份证信息错误");
                }
                a.put("isReal", "true");
                a.put("age", String.valueOf(Period.between(birth, LocalDate.now()).getYears()));
                return new JSONObject().put("isReal", true).put("age", Integer.parseInt(a.get("age")));
            case "user/tapLogin":
                String openId = p.getOrDefault("openId", "");
                check(!openId.isEmpty(), "TapTap账号错误");
                a = find("openId", openId);
                boolean tapNew = a == null;
                a = tapNew ? create("openId", openId, p.getOrDefault("username", openId)) : a;
                return login(a).put("isLoginUser", tapNew ? "0" : "1");
            case "user/bindLogin":
                String bindCode = p.getOrDefault("code", "");
                check(!bindCode.isEmpty(), "账号code不能为空");
                a = find("bindCode", bindCode);
                a = a == null ? create("bindCode", bindCode, "user" + bindCode) : a;
                return new JSONObject().put("uid", a.get("uid")).put("sign", a.get("sign"))
                        .put("token", a.get("token")).put("userName", a.get("name"));
            case "role/enterServer":
            case "role/update":
                a = user(p);
                Map<String, String> role = roles.computeIfAbsent(a.get("uid") + "/" + p.get("serverId")
                        + "/" + p.get("roleId"), k -> new HashMap<>());
                for (String key : new String[]{"serverId", "serverName", "roleId", "roleName", "level", "vip"}) {
                    role.put(key, p.getOrDefault(key, ""));
                }
                if (path.equals("role/update") || role.put("entered", "1") != null) {
                    return new JSONObject();
                }
                return new JSONObject().put("invite", new JSONObject().put("awardStatus", "1")
                        .put("desc", "去TapTap写下你的评价，领取礼包码")
                        .put("url", "taptap://taptap.com/app?tab_name=review&app_id=" + settings.getProperty("review_app_id", ""))
                        .put("images", new JSONArray().put(host + "img/award1.png")
                                .put(host + "img/award2.png").put(host + "img/award3.png")));
            case "user/loginTime":
                user(p).put("loginTime", String.valueOf(System.currentTimeMillis() / 1000));
                return new JSONObject();
            case "user/giftCode":
                return user(p).get("giftCode");
            case "order/create":
                a = user(p);
                check(!p.getOrDefault("outTradeNo", "").isEmpty() && !p.getOrDefault("totalPayMoney", "").isEmpty(), "订单参数错误");
                String orderId = "HG" + System.currentTimeMillis() + orders.size();
                Map<String, String> order = new HashMap<>(p);
                order.remove("token");
                order.remove("gameKey");
                order.put("orderId", orderId);
                order.put("status", "0");
                orders.put(orderId, order);
                return new JSONObject().put("orderId", orderId).put("payUrl", host + "order/page?orderId=" + orderId);
            case "order/query":
                a = user(p);
                Map<String, String> o = orders.get(p.getOrDefault("orderId", ""));
                check(o != null && a.get("uid").equals(o.get("uid")), "订单不存在");
                JSONObject q = new JSONObject();
                for (String key : new String[]{"orderId", "outTradeNo", "subject", "totalPayMoney", "status"}) {
                    q.put(key, o.get(key));
                }
                return q;
            default:
                throw new Refused("未知请求: " + path);
        }
    }

    private void get(HttpExchange ex, String path, String host) throws IOException {
        String html = null;
        if (path.equals("protocol/user")) {
            html = "<h1>用户协议</h1><p>本服务为演示用替身服务器，不收集任何信息。</p>";
        } else if (path.equals("protocol/privacy")) {
            html = "<h1>隐私政策</h1><p>本服务为演示用替身服务器，账号只保存在内存中。</p>";
        } else if (path.equals("order/page")) {
            String query = ex.getRequestURI().getQuery();
            Map<String, String> order = orders.get(query == null ? "" : form(query).getOrDefault("orderId", ""));
            html = order == null ? null : "<h1>订单 " + order.get("orderId") + "</h1><p>" + order.get("subject")
                    + " ¥" + order.get("totalPayMoney") + "</p><p>替身服务器不收款，订单保持未支付。</p>";
        } else if (path.matches("img/award[123]\\.png")) {
            int rgb = new int[]{0xE53935, 0x43A047, 0x1E88E5}[path.charAt(9) - '1'];
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 48 * 48; i++) {
                image.setRGB(i % 48, i / 48, rgb);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
            return;
        }
        if (html == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Refused(msg);
        }
    }

    /** The account the request's uid and token name, else refused. */
    private Map<String, String> user(Map<String, String> p) {
        Map<String, String> a = find("uid", p.get("uid"));
        check(a != null && a.get("token").equals(p.get("token")), "登录已失效");
        return a;
    }

    private Map<String, String> find(String field, String value) {
        for (Map<String, String> a : accounts) {
            if (a.get(field).equals(value)) {
                return a;
            }
        }
        return null;
    }

    /** A new account (not real-named, age 0), found later by the given field. */
    private Map<String, String> create(String field, String value, String name) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String key : new String[]{"mobile", "openId", "bindCode", "password"}) {
            a.put(key, "");
        }
        a.put(field, value);
        a.put("uid", String.valueOf(100001 + accounts.size()));
        a.put("token", new BigInteger(128, random).toString(16));
        a.put("sign", md5(a.get("uid") + a.get("token")));
        a.put("name", name);
        a.put("isReal", "false");
        a.put("age", "0");
        a.put("giftCode", "GIFT" + (100000 + random.nextInt(900000)));
        accounts.add(a);
        return a;
    }

    private static JSONObject login(Map<String, String> a) throws Exception {
        return new JSONObject().put("uid", a.get("uid")).put("token", a.get("token")).put("sign", a.get("sign"))
                .put("isReal", Boolean.parseBoolean(a.get("isReal"))).put("age", Integer.parseInt(a.get("age")));
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return form(body.toString(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
