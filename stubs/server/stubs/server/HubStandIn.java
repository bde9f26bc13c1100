package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the hub server https://api.hub.example (fenvonix.core): device init, game config
 * and user registration, answered from the request as the hub would. The config answers can be
 * changed from a test through the static fields; register() restores their defaults (or the
 * start's settings hub.config and hub.unreachable).
 */
public final class HubStandIn {
    public static final String HOST = "api.hub.example";

    /**
     * Stands in for the app's signing certificate (Robolectric gives the package none): tests and
     * the start install it as the package's signature, and the config's pkg_sign holds its MD5.
     */
    public static final byte[] APP_CERT = "fenvonix stand-in signing certificate".getBytes(StandardCharsets.UTF_8);

    public static volatile boolean loginForbidden;
    public static volatile boolean paymentForbidden;
    public static volatile boolean wrongSignature;
    public static volatile boolean emptyAppId;
    /** Not 0: every hub call fails with HTTP 500 and this server code (e.g. 5001 busy). */
    public static volatile int failCode;
    /** Every hub call's connection closes unanswered, as when the hub cannot be reached. */
    public static volatile boolean unreachable;

    private HubStandIn() {
    }

    public static void register(StandInServer s) {
        // the start's -Dhub.config=loginForbidden,paymentForbidden,wrongSignature,emptyAppId sets those answers
        List<String> answers = Arrays.asList(System.getProperty("hub.config", "").split(","));
        loginForbidden = answers.contains("loginForbidden");
        paymentForbidden = answers.contains("paymentForbidden");
        wrongSignature = answers.contains("wrongSignature");
        emptyAppId = answers.contains("emptyAppId");
        failCode = 0;
        unreachable = Boolean.getBoolean("hub.unreachable");
        // device id -> device key, as issued by device init
        final Map<String, String> devices = new ConcurrentHashMap<>();

        s.route(HOST, "/api/v1/device_init", exchange -> {
            if (failed(exchange)) {
                return;
            }
            JSONObject params = new JSONObject(StandInServer.body(exchange));
            String pkg = params.optString("package_name");
            if (pkg.isEmpty()) {
                error(exchange, 400, 4001, "参数错误");
                return;
            }
            String deviceId = MumuStandIn.md5(pkg + "|" + params.optString("android_id") + "|" + params.optString("model")).substring(0, 16);
            String deviceKey = MumuStandIn.md5("key|" + deviceId);
            devices.put(deviceId, deviceKey);
            StandInServer.reply(exchange, 200, new JSONObject().put("device_id", deviceId).put("device_key", deviceKey).toString());
        });

        s.route(HOST, "/api/v1/game/config", exchange -> {
            if (failed(exchange) || !knownDevice(exchange, devices)) {
                return;
            }
            String channel = exchange.getRequestHeaders().getFirst("X-Param-channel");
            String appId = emptyAppId || channel == null ? "" : "app_" + channel;
            JSONObject forbidden = new JSONObject()
                    .put("register", false).put("login", loginForbidden).put("payment", paymentForbidden);
            JSONObject config = new JSONObject()
                    .put("channel_app_id", appId)
                    .put("channel_app_key", MumuStandIn.md5("app key|" + appId))
                    .put("pkg_sign", new JSONArray().put(wrongSignature ? MumuStandIn.md5("another certificate") : MumuStandIn.md5(APP_CERT)))
                    .put("forbidden", forbidden);
            StandInServer.reply(exchange, 200, config.toString());
        });

        s.route(HOST, "/api/v1/reg_user", exchange -> {
            if (failed(exchange) || !knownDevice(exchange, devices)) {
                return;
            }
            JSONObject params = new JSONObject(StandInServer.body(exchange));
            String channelUid = params.optString("channel_uid");
            if (channelUid.isEmpty() || params.optString("channel_token").isEmpty()) {
                error(exchange, 400, 4001, "参数错误");
                return;
            }
            StandInServer.reply(exchange, 200, new JSONObject().put("uid", "hub_" + channelUid).toString());
        });
    }

    private static boolean failed(HttpExchange exchange) throws Exception {
        if (unreachable) {
            exchange.close();
            return true;
        }
        if (failCode != 0) {
            error(exchange, 500, failCode, "服务器繁忙");
            return true;
        }
        return false;
    }

    /** Calls after device init carry its device id; an unknown one answers 1008 (init again). */
    private static boolean knownDevice(HttpExchange exchange, Map<String, String> devices) throws Exception {
        String deviceId = exchange.getRequestHeaders().getFirst("X-Param-device-id");
        if (deviceId == null || !devices.containsKey(deviceId)) {
            error(exchange, 401, 1008, "设备未初始化");
            return false;
        }
        return true;
    }

    private static void error(HttpExchange exchange, int status, int code, String msg) throws Exception {
        StandInServer.reply(exchange, status, new JSONObject().put("code", code).put("msg", msg).toString());
    }
}
