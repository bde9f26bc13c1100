package stubs.server;

import static stubs.server.MumuStandIn.error;
import static stubs.server.MumuStandIn.ok;
import static stubs.server.MumuStandIn.md5;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the login part of the com.mumu.services SDK server
 * https://sdk.service.example/api/v1/ (api.service.MumuApiService): login by SMS code (a new
 * mobile registers), quick registration with a password and its mobile bind or skip, the WeChat
 * login QR code and its status, and the web token list. Answers come from the request and
 * MumuStandIn's accounts; requests are checked like MumuStandIn's (signature, client version, app
 * id, known device). A code counts only as AccountStandIn sent it to that mobile.
 *
 * WeChat: the QR code's image is served at /weixin/qrcode/TICKET.png; until the phone confirms
 * (scanWechat(ticket), or GET /weixin/scan?ticket=TICKET) login/with_weixin answers 1302. A WeChat
 * user without a bound mobile gets 3002 and a register ticket to bind one.
 */
public final class LoginStandIn {
    private static final long SIGN_WINDOW_S = 300;

    /** Register tickets: the new account waiting for its mobile bind (or skip). */
    private static final Map<String, MumuStandIn.Account> registrations = new ConcurrentHashMap<>();
    /** WeChat QR code tickets (login, and AccountStandIn's bind and identity check): true once scanned. */
    private static final Map<String, Boolean> wechatTickets = new ConcurrentHashMap<>();

    /** The ticket of the last WeChat login QR code given out. */
    public static volatile String lastWechatTicket;

    private LoginStandIn() {
    }

    /** The phone scanned and confirmed this QR code; returns false for an unknown ticket. */
    public static boolean scanWechat(String ticket) {
        if (ticket == null || !wechatTickets.containsKey(ticket)) {
            return false;
        }
        wechatTickets.put(ticket, true);
        return true;
    }

    /** A new WeChat QR code's ticket and image address; the ticket waits for the phone's scan. */
    static JSONObject wechatQrCode() throws Exception {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        wechatTickets.put(ticket, false);
        lastWechatTicket = ticket;
        return new JSONObject().put("ticket", ticket)
                .put("qrcode_url", "https://" + MumuStandIn.HOST + "/weixin/qrcode/" + ticket + ".png");
    }

    /** Whether the ticket's QR code was scanned (the ticket is then used up); if not, answers 1301 or 1302. */
    static boolean wechatScanned(HttpExchange exchange, String ticket) throws Exception {
        Boolean scanned = wechatTickets.get(ticket == null ? "" : ticket);
        if (scanned == null) {
            error(exchange, 1301, "二维码已失效，请刷新");
        } else if (!scanned) {
            error(exchange, 1302, "等待扫码");
        } else {
            wechatTickets.remove(ticket);
            return true;
        }
        return false;
    }

    public static void register(StandInServer s) {
        registrations.clear();
        wechatTickets.clear();
        MumuStandIn.api(s, "login/by_mobile", (exchange, query, form) -> {
            String mobile = query.getOrDefault("mobile", "");
            if (!mobile.matches("1\\d{10}")) {
                error(exchange, 1005, "请输入正确的手机号");
                return;
            }
            if (!AccountStandIn.takeCode(mobile, query.get("code"))) {
                error(exchange, 1003, "验证码错误或已失效");
                return;
            }
            MumuStandIn.Account account = MumuStandIn.byMobile(mobile);
            boolean register = account == null;
            if (register) {
                account = MumuStandIn.newAccount(mobile, null);
            }
            ok(exchange, MumuStandIn.loginReply(account, query.get("app_id")).put("register", register));
        });
        MumuStandIn.api(s, "register/quick/with_psw", (exchange, query, form) -> {
            String password = form.get("password");
            String text = "password=" + password + "&timestamp=" + query.get("timestamp") + "&mumu_uuid=" + query.get("mumu_uuid");
            long age = System.currentTimeMillis() / 1000 - Long.parseLong(query.getOrDefault("timestamp", "0"));
            if (password == null || !md5(text).equals(query.get("sign")) || Math.abs(age) > SIGN_WINDOW_S) {
                error(exchange, 1001, "参数错误");
                return;
            }
            if (password.length() < 6) {
                error(exchange, 1001, "密码至少6位");
                return;
            }
            MumuStandIn.Account account = MumuStandIn.newAccount(null, password);
            ok(exchange, new JSONObject().put("uid", account.uid).put("nick_name", account.name)
                    .put("ticket", registration(account)).put("register", true).put("set_psw", true)
                    .put("web_url_map", new JSONObject().put("entry_url", "https://" + MumuStandIn.HOST + "/")));
        });
        MumuStandIn.api(s, "register/mobile_bind", (exchange, query, form) -> {
            MumuStandIn.Account account = registrations.get(query.getOrDefault("ticket", ""));
            String mobile = query.getOrDefault("mobile", "");
            if (account == null) {
                error(exchange, 1004, "注册已失效，请重新注册");
            } else if (!mobile.matches("1\\d{10}")) {
                error(exchange, 1005, "请输入正确的手机号");
            } else if (MumuStandIn.byMobile(mobile) != null) {
                error(exchange, 1010, "该手机号已绑定其他账号");
            } else if (!AccountStandIn.takeCode(mobile, query.get("code"))) {
                error(exchange, 1003, "验证码错误或已失效");
            } else {
                registrations.remove(query.get("ticket"));
                account.mobile = mobile;
                ok(exchange, MumuStandIn.loginReply(account, query.get("app_id")).put("register", true));
            }
        });
        MumuStandIn.api(s, "register/mobile_bind/skip", (exchange, query, form) -> {
            MumuStandIn.Account account = registrations.remove(query.getOrDefault("ticket", ""));
            if (account == null) {
                error(exchange, 1004, "注册已失效，请重新注册");
                return;
            }
            ok(exchange, MumuStandIn.loginReply(account, query.get("app_id")).put("register", true));
        });
        MumuStandIn.api(s, "login/with_weixin/get_qr_code", (exchange, query, form) -> ok(exchange, wechatQrCode()));
        MumuStandIn.api(s, "login/with_weixin", (exchange, query, form) -> {
            if (wechatScanned(exchange, query.get("ticket"))) {
                // the WeChat user who scanned: a new account
                MumuStandIn.Account account = MumuStandIn.newAccount("wx_" + query.get("ticket").substring(0, 8), null);
                account.bindWechat = true;
                if (account.mobile == null) {
                    StandInServer.reply(exchange, 200, new JSONObject().put("code", 3002).put("msg", "请绑定手机号")
                            .put("uid", account.uid).put("ticket", registration(account)).toString());
                } else {
                    ok(exchange, MumuStandIn.loginReply(account, query.get("app_id")));
                }
            }
        });
        MumuStandIn.user(s, "login/get_web_token", (exchange, account, query, form) ->
                ok(exchange, new JSONObject().put("web_tokens", new JSONArray().put(new JSONObject()
                        .put("host", MumuStandIn.HOST).put("token", md5("web|" + query.get("user_token")))))));
        s.route(MumuStandIn.HOST, "/weixin/qrcode/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String ticket = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
            if (!wechatTickets.containsKey(ticket)) {
                StandInServer.reply(exchange, 404, "");
                return;
            }
            StandInServer.reply(exchange, 200, "image/png", qrImage(ticket));
        });
        s.route(MumuStandIn.HOST, "/weixin/scan", exchange -> {
            Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
            StandInServer.reply(exchange, scanWechat(query.get("ticket")) ? 200 : 404, "");
        });
    }

    private static String registration(MumuStandIn.Account account) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        registrations.put(ticket, account);
        return ticket;
    }

    /** A 21x21 black-and-white pattern from the ticket's digest, 8 pixels a cell: the QR code's picture. */
    private static byte[] qrImage(String ticket) throws java.io.IOException {
        byte[] bits = md5(ticket).getBytes(StandardCharsets.US_ASCII);
        BufferedImage image = new BufferedImage(168, 168, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 168; y++) {
            for (int x = 0; x < 168; x++) {
                int cell = (y / 8) * 21 + x / 8;
                boolean black = (bits[cell % bits.length] >> (cell % 5) & 1) == 1;
                image.setRGB(x, y, black ? 0x000000 : 0xFFFFFF);
            }
        }
        return StandInServer.png(image);
    }
}
