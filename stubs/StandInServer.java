/*
 * Stand-in for the platform's login, account and kernel (billing and licence) service, which
 * can't be had here. It answers every path the SDK posts to from the request's own values: it
 * prints each code it "sends" and checks the codes it is given, and keeps in memory the users,
 * phones and ID cards it was told of. As a licence server it always refuses activate and redeem;
 * pay is answered unpaid unless a test sets paid itself.
 * Run: java stubs/StandInServer.java [port]   (the settings expect 18380)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer implements HttpHandler {
    public final HttpServer server;
    /** The last code sent to each phone. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Users by username, each a map of what the server was told of it. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** Whether pay answers paid; only a test's own call sets it. */
    public volatile boolean paid;
    private final SecureRandom random = new SecureRandom();

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18380;
        new StandInServer(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer = answer(exchange.getRequestURI().getPath(), params);
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String answer(String path, Map<String, String> p) {
        String phone = p.get("phone");
        boolean known = users.containsKey(String.valueOf(p.get("username")));
        Map<String, String> user = p.containsKey("username") ? user(p.get("username")) : null;
        switch (path) {
            case "/message/send_sdk_phone_code":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("code " + code + " sent to " + phone + " for " + p.get("type"));
                return answer("0", "验证码已发送", Map.of("smsType", "mt"));
            case "/login/mobile!sdkOnClickLogin.action":
                // The carrier's token stands for the phone number here.
                phone = p.get("phoneToken");
                return phone == null || phone.isEmpty() ? answer("10003", "一键登录失败", null) : login(phone, p);
            case "/login/mobile!sdkCodeLogin.action":
            case "/login/mobile!bindAccount.action":
            case "/login/mobile!quickUpgrade.action":
                if (!codeOk(phone, p.get("code"))) {
                    return answer("10002", "验证码错误", null);
                }
                if (p.containsKey("idCard")) {
                    user(phone).put("idCard", p.get("idCard"));
                }
                return login(phone, p);
            case "/sdk/user/check_user_exists":
                return known ? answer("0", "用户存在", null)
                        : answer("10010", "用户不存在", null);
            case "/sdk/user/set_pwd":
            case "/sdk/user/modify_pwd":
                if (!codeOk(p.getOrDefault("phone", user.get("phone")), p.get("code"))) {
                    return answer("10002", "验证码错误", null);
                }
                user.put("password", p.get("password"));
                return answer("0", "密码已设置", null);
            case "/sdk/phone/get_bind_status":
                return bound(user, "phone", null);
            case "/sdk/id_card/get_bind_status":
                return bound(user, "idCard", null);
            case "/sdk/phone/bind":
                return codeOk(phone, p.get("code")) ? bound(user, "phone", phone) : answer("10002", "验证码错误", null);
            case "/sdk/id_card/bind":
            case "/sdk/id_card/modify_wallow":
                if (!codeOk(phone, p.get("code"))) {
                    return answer("10002", "验证码错误", null);
                }
                if (path.endsWith("modify_wallow")) {
                    user.remove("idCard");
                }
                // falls through: bound with the code checked
            case "/sdk/id_card/bind_new":
                return bound(user, "idCard", p.get("idCard"));
            case "/login/mobile/get_sdk_notice.do":
                return answer("0", "", Map.of("title", "游戏" + p.get("game") + "公告", "content", "欢迎你，" + p.get("username")));
            case "/terrace/pay/create_order.do":
                return paid ? "{\"status\":\"0\",\"resultMsg\":\"支付成功\"}"
                        : "{\"status\":\"-1\",\"resultMsg\":\"订单" + p.get("orderId") + "未支付\"}";
            case "/terrace/game_service/redeemCode.do":
                return answer("-1", "兑换码" + p.get("code") + "无效", null);
            case "/terrace/game_service/activateGame.do":
                return answer("-1", "激活码无效", null);
            default:
                return null;
        }
    }

    private Map<String, String> user(String username) {
        return users.computeIfAbsent(username, name -> new ConcurrentHashMap<>(Map.of("username", name,
                "userId", String.valueOf(users.size() + 1), "sid", UUID.randomUUID().toString())));
    }

    private boolean codeOk(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    private String login(String phone, Map<String, String> p) {
        Map<String, String> user = user(phone);
        user.put("phone", phone);
        if (p.containsKey("mmid")) {
            user.put("mmid", p.get("mmid"));
        }
        Map<String, String> data = new LinkedHashMap<>(user);
        data.put("game", p.get("game"));
        data.put("channelNo", p.get("channelNo"));
        data.put("token", UUID.randomUUID().toString());
        return answer("0", "登录成功", data);
    }

    /** Reads the field, or, given a value, sets it unless one is there; "10011" means bound. */
    private String bound(Map<String, String> user, String field, String value) {
        if (user.containsKey(field)) {
            return answer("10011", "已绑定", null);
        }
        if (value != null) {
            user.put(field, value);
        }
        return answer("0", value == null ? "未绑定" : "绑定成功", null);
    }

    private static String answer(String status, String message, Map<String, String> data) {
        StringBuilder json = new StringBuilder("{\"status\":\"" + status + "\",\"message\":" + quote(message));
        if (data != null) {
            json.append(",\"data\":{");
            for (Map.Entry<String, String> entry : data.entrySet()) {
                json.append(json.charAt(json.length() - 1) == '{' ? "" : ",")
                        .append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
            }
            json.append('}');
        }
        return json.append('}').toString();
    }

    private static String quote(String s) {
        return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
