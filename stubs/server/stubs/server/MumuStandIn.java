package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stands in for the com.mumu.services SDK server https://sdk.service.example/api/v1/ (api.service
 * .MumuApiService): user agreement config, device init, configs and the token logins, answered
 * from the request. Every request must carry the X-Client-Sign signature the app's RequestSigner
 * makes (HMAC-SHA256 over method, path and query, the signed headers and a POST's form body);
 * unsigned or wrongly signed requests get HTTP 401. Devices, accounts and tokens live in memory.
 */
public final class MumuStandIn {
    public static final String HOST = "sdk.service.example";
    private static final String PREFIX = "/" + HOST;
    private static final String SECRET = "YOUR_CLIENT_SIGN_SECRET";
    private static final String[] SIGNED_HEADERS = {"X-Client-Nonce", "X-Client-Ts", "Player-UUID", "Player-Channel", "Player-Engine"};

    /** Version time of the user agreement; the app shows it once per newer time. 0: not asked. */
    public static volatile long agreementTime;
    /** Version code of the newest game package; an older one is told to upgrade. 0: none;
     * the start sets it with -Dmumu.latestVersionCode. */
    public static volatile int latestVersionCode;

    private static final Map<String, String> devices = new ConcurrentHashMap<>();
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Account> userTokens = new ConcurrentHashMap<>();
    private static final AtomicInteger nextUid = new AtomicInteger(10001);

    private MumuStandIn() {
    }

    /** An account's state; AccountStandIn changes its password, mobile, pay password and WeChat binding. */
    static final class Account {
        final int uid;
        final String name;
        String password;
        String mobile;
        String payPassword;
        boolean bindWechat;

        Account(int uid, String name, String password) {
            this.uid = uid;
            this.name = name;
            this.password = password;
            this.mobile = name.matches("1\\d{10}") ? name : null;
        }
    }

    /** The account a user token was issued for, or null. */
    static Account byToken(String userToken) {
        return userToken == null ? null : userTokens.get(userToken);
    }

    /** The account whose bound mobile is this number, or null. */
    static Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (mobile != null && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    static boolean knownDevice(String deviceId) {
        return deviceId != null && devices.containsKey(deviceId);
    }

    /** Opens an account on the server and returns a user token for it, as a past login left it. */
    public static String addAccount(String name, String password) {
        Account account = accounts.computeIfAbsent(name, n -> new Account(nextUid.getAndIncrement(), n, password));
        return issueToken(account);
    }

    /** The uid of the account a user token was issued for (a past login left it with the SDK). */
    public static int uid(String userToken) {
        return byToken(userToken).uid;
    }

    /** A new account (LoginStandIn's registrations): named name, or its uid when name is null. */
    static Account newAccount(String name, String password) {
        int uid = nextUid.getAndIncrement();
        Account account = new Account(uid, name == null ? String.valueOf(uid) : name, password);
        accounts.put(account.name, account);
        return account;
    }

    /** The reply of a login of this account: a new user token, the game's token and the web pages. */
    static JSONObject loginReply(Account account, String appId) throws Exception {
        return login(account, issueToken(account), appId);
    }

    public static void register(StandInServer s) {
        agreementTime = 1717200000L;
        latestVersionCode = Integer.getInteger("mumu.latestVersionCode", 0);
        s.route(HOST, "/api/v1/", exchange -> {
            String body = StandInServer.body(exchange);
            if (!signed(exchange, body)) {
                StandInServer.reply(exchange, 401, new JSONObject().put("code", 401).put("msg", "签名错误").toString());
                return;
            }
            Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath().substring((PREFIX + "/api/v1/").length());
            if (query.getOrDefault("cv", "").isEmpty()) {
                error(exchange, 1001, "参数错误");
                return;
            }
            switch (path) {
                case "other/user_agreement/config":
                    ok(exchange, new JSONObject().put("last_show_time", agreementTime)
                            .put("privacy_url", "https://" + HOST + "/#/agreement/privacy")
                            .put("content", "欢迎使用 MuMu 游戏服务。请阅读并同意《用户协议》和《隐私政策》，我们将按协议收集和使用设备信息以提供登录、支付等服务。"));
                    return;
                case "device_init":
                    deviceInit(exchange, query);
                    return;
                default:
                    if (checked(exchange, body, query)) {
                        StandInServer.reply(exchange, 404, new JSONObject().put("code", 404).put("msg", "not found").toString());
                    }
            }
        });
        api(s, "other/get_configs", (exchange, query, form) -> ok(exchange, new JSONObject()
                .put("config", new JSONObject().put("contacts", "客服电话：400-000-0000")
                        .put("feedback", new JSONObject().put("content", "https://" + HOST + "/#/feedback?app_id=" + query.get("app_id"))))
                .put("online_interval", 300)));
        api(s, "login/by_psw", (exchange, query, form) -> {
            Account account = accounts.get(query.getOrDefault("account", ""));
            if (account == null) {
                account = byMobile(query.get("account"));
            }
            if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
                error(exchange, 1002, "账号或密码错误");
                return;
            }
            ok(exchange, loginReply(account, query.get("app_id")));
        });
        api(s, "login/by_pa_token", (exchange, query, form) -> {
            String token = form.getOrDefault("pa_token", "");
            Account account = userTokens.get(token);
            if (account == null) {
                error(exchange, 4012, "登录已过期，请重新登录");
                return;
            }
            ok(exchange, login(account, token, query.get("app_id")));
        });
        user(s, "login/to_game", (exchange, account, query, form) -> ok(exchange, gameToken(new JSONObject(), account, query.get("app_id"))));
        api(s, "login/log_out", (exchange, query, form) -> {
            userTokens.remove(query.getOrDefault("user_token", ""));
            ok(exchange, new JSONObject());
        });
    }

    private static void deviceInit(HttpExchange exchange, Map<String, String> query) throws Exception {
        String clientId = query.getOrDefault("ci", "");
        String info = query.getOrDefault("device_info", "");
        if (clientId.isEmpty() || info.isEmpty() || query.getOrDefault("app_id", "").isEmpty()) {
            error(exchange, 1001, "参数错误");
            return;
        }
        String deviceId = md5(clientId + "|" + new JSONObject(info).optString("login_id")).substring(0, 16);
        String deviceKey = md5("key|" + deviceId);
        devices.put(deviceId, deviceKey);
        ok(exchange, new JSONObject().put("device_id", deviceId).put("device_key", deviceKey));
    }

    private static String issueToken(Account account) {
        String token = md5("user|" + account.uid + "|" + System.nanoTime());
        userTokens.put(token, account);
        return token;
    }

    private static JSONObject login(Account account, String userToken, String appId) throws Exception {
        JSONObject reply = new JSONObject().put("uid", account.uid).put("user_token", userToken)
                .put("platform_token", md5("platform|" + userToken)).put("nick_name", account.name)
                .put("register", false).put("bind_mobile", account.mobile != null)
                .put("set_psw", account.password != null).put("bind_wechat", account.bindWechat);
        return gameToken(reply, account, appId);
    }

    /** The game's token and user id for this account in this app. */
    private static JSONObject gameToken(JSONObject reply, Account account, String appId) throws Exception {
        String gameUid = appId + "_" + account.uid;
        return reply.put("game_uid", gameUid).put("game_token", md5("game|" + gameUid + "|" + System.nanoTime()))
                .put("matrix_token", md5("matrix|" + gameUid))
                .put("web_url_map", new JSONObject().put("entry_url", "https://" + HOST + "/")
                        .put("wallet_url", "https://" + HOST + "/#/sdk/wallet"));
    }

    /** Recomputes the app's X-Client-Sign from what arrived. */
    static boolean signed(HttpExchange exchange, String body) throws Exception {
        Headers headers = exchange.getRequestHeaders();
        String sign = headers.getFirst("X-Client-Sign");
        if (sign == null || headers.getFirst("X-Client-Nonce") == null || headers.getFirst("X-Client-Ts") == null) {
            return false;
        }
        TreeMap<String, String> signedHeaders = new TreeMap<>();
        for (String name : SIGNED_HEADERS) {
            if (headers.getFirst(name) != null) {
                signedHeaders.put(name.toLowerCase(), headers.getFirst(name));
            }
        }
        StringBuilder text = new StringBuilder(exchange.getRequestMethod().toUpperCase());
        text.append(exchange.getRequestURI().getRawPath().substring(PREFIX.length()));
        if (exchange.getRequestURI().getRawQuery() != null) {
            text.append('?').append(exchange.getRequestURI().getRawQuery());
        }
        String separator = "";
        for (Map.Entry<String, String> entry : signedHeaders.entrySet()) {
            text.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = "&";
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            text.append(body);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return sign.equals(String.format("%064x", new BigInteger(1, mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)))));
    }

    static void ok(HttpExchange exchange, JSONObject reply) throws Exception {
        StandInServer.reply(exchange, 200, reply.put("code", 0).put("msg", reply.optString("msg")).toString());
    }

    /** Result codes travel in a 200 reply, as ActivityCallback reads them from the envelope. */
    static void error(HttpExchange exchange, int code, String msg) throws Exception {
        StandInServer.reply(exchange, 200, new JSONObject().put("code", code).put("msg", msg).toString());
    }

    /** An endpoint of the SDK's API, with its query and form body parsed. */
    interface Endpoint {
        void handle(HttpExchange exchange, Map<String, String> query, Map<String, String> form) throws Exception;
    }

    /** An endpoint that takes the user's token. */
    interface UserEndpoint {
        void handle(HttpExchange exchange, Account account, Map<String, String> query, Map<String, String> form) throws Exception;
    }

    /** Serves API path PATH; a request that fails the checks below is refused first. */
    static void api(StandInServer s, String path, Endpoint endpoint) {
        s.route(HOST, "/api/v1/" + path, exchange -> {
            String body = StandInServer.body(exchange);
            Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
            if (checked(exchange, body, query)) {
                endpoint.handle(exchange, query, StandInServer.params(body));
            }
        });
    }

    /** Serves API path PATH for a logged-in user: an unknown token logs the user out. */
    static void user(StandInServer s, String path, UserEndpoint endpoint) {
        api(s, path, (exchange, query, form) -> {
            Account account = byToken(query.get("user_token"));
            if (account == null) {
                error(exchange, 4001, "登录状态已失效，请重新登录");
            } else {
                endpoint.handle(exchange, account, query, form);
            }
        });
    }

    /** The checks every signed SDK request passes first; false once it has answered the refusal. */
    static boolean checked(HttpExchange exchange, String body, Map<String, String> query) throws Exception {
        if (!signed(exchange, body)) {
            StandInServer.reply(exchange, 401, new JSONObject().put("code", 401).put("msg", "签名错误").toString());
        } else if (query.getOrDefault("cv", "").isEmpty() || query.getOrDefault("app_id", "").isEmpty()) {
            error(exchange, 1001, "参数错误");
        } else if (!knownDevice(query.get("device_id"))) {
            error(exchange, 1006, "设备信息已失效");
        } else {
            return true;
        }
        return false;
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Lowercase hex MD5 of the bytes. */
    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
