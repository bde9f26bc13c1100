package stubs.server;

import static stubs.server.MumuStandIn.error;
import static stubs.server.MumuStandIn.ok;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;

/**
 * Stands in for the account and security part of the com.mumu.services SDK server
 * https://sdk.service.example/api/v1/ (api.service.MumuApiService): SMS codes, identity checks
 * (password, SMS code, pay password, WeChat), password and pay-password changes, mobile bind and
 * change, WeChat bind and unbind and user/info (its account part; UserCenterStandIn adds the user
 * centre's), answered from the request and kept in MumuStandIn's accounts.
 * Requests are checked like MumuStandIn's: signature, client version, app id, known device, and
 * the user token where the endpoint takes one.
 *
 * An SMS code is six random digits kept per mobile until it is used; the send reply's message
 * tells it, as a test server's would. Other stand-ins check a code with takeCode(mobile, code).
 */
public final class AccountStandIn {
    private static final int PAY_CHANCES = 5;

    /** The last code sent to each mobile. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Identity-check tickets: the account checked, or for a mibao check the mobile checked. */
    private static final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> payChances = new ConcurrentHashMap<>();

    private AccountStandIn() {
    }

    private static final class Ticket {
        final MumuStandIn.Account account;
        final String mobile;

        Ticket(MumuStandIn.Account account, String mobile) {
            this.account = account;
            this.mobile = mobile;
        }
    }

    /** The code last sent to mobile, or null. */
    public static String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Whether code is the one sent to mobile; a right code is used up. */
    public static boolean takeCode(String mobile, String code) {
        return mobile != null && code != null && codes.remove(mobile, code);
    }

    /** Sets an account's password, bound mobile, pay password and WeChat binding (null: none), as earlier use left them. */
    public static void setAccount(String userToken, String password, String mobile, String payPassword, boolean bindWechat) {
        MumuStandIn.Account account = MumuStandIn.byToken(userToken);
        account.password = password;
        account.mobile = mobile;
        account.payPassword = payPassword;
        account.bindWechat = bindWechat;
    }

    public static void register(StandInServer s) {
        codes.clear();
        tickets.clear();
        payChances.clear();
        MumuStandIn.api(s, "mibao/mobile/code", AccountStandIn::sendMibaoCode);
        MumuStandIn.api(s, "mibao/mobile/verify", (exchange, query, form) -> {
            String mobile = query.getOrDefault("mobile", "");
            if (!takeCode(mobile, query.get("code"))) {
                wrongCode(exchange);
                return;
            }
            ok(exchange, new JSONObject().put("ticket", ticket(null, mobile)));
        });
        MumuStandIn.api(s, "login/password/change_by_mobile_code", (exchange, query, form) -> {
            String mobile = query.getOrDefault("mobile", "");
            MumuStandIn.Account account = MumuStandIn.byMobile(mobile);
            if (account == null) {
                error(exchange, 1011, "该手机号未绑定账号");
            } else if (!validPassword(exchange, form.get("new_password"))) {
                return;
            } else if (!takeCode(mobile, query.get("code"))) {
                wrongCode(exchange);
            } else {
                account.password = form.get("new_password");
                ok(exchange, new JSONObject());
            }
        });
        MumuStandIn.user(s, "user/info", (exchange, account, query, form) -> ok(exchange, UserCenterStandIn.userCentre(account, userInfo(account))));
        MumuStandIn.user(s, "user/mobile/code", (exchange, account, query, form) -> {
            if (account.mobile == null) {
                error(exchange, 1011, "账号未绑定手机号");
                return;
            }
            ok(exchange, sendCode(account.mobile));
        });
        MumuStandIn.user(s, "user/mobile/verify", (exchange, account, query, form) -> {
            if (account.mobile == null || !takeCode(account.mobile, query.get("code"))) {
                wrongCode(exchange);
                return;
            }
            ok(exchange, new JSONObject().put("ticket", ticket(account, null)));
        });
        MumuStandIn.user(s, "user/password/check", (exchange, account, query, form) -> {
            if (account.password == null || !account.password.equals(form.get("password"))) {
                error(exchange, 1002, "密码错误");
                return;
            }
            ok(exchange, new JSONObject().put("ticket", ticket(account, null)));
        });
        MumuStandIn.user(s, "user/pay_password/check", AccountStandIn::checkPayPassword);
        MumuStandIn.user(s, "user/mobile_bind", (exchange, account, query, form) -> {
            if (account.mobile != null) {
                error(exchange, 1012, "账号已绑定手机号");
            } else if (!checkedBy(account, query.get("ticket"))) {
                error(exchange, 1004, "身份验证已失效，请重新验证");
            } else {
                bindMobile(exchange, account, query);
            }
        });
        MumuStandIn.user(s, "user/mobile_change", (exchange, account, query, form) -> {
            if (account.mobile == null) {
                error(exchange, 1011, "账号未绑定手机号");
            } else if (!checkedBy(account, query.get("ticket"))) {
                error(exchange, 1004, "身份验证已失效，请重新验证");
            } else {
                bindMobile(exchange, account, query);
            }
        });
        MumuStandIn.user(s, "user/password/change_by_mobile_code", (exchange, account, query, form) -> {
            if (!validPassword(exchange, form.get("new_password"))) {
                return;
            }
            if (account.mobile == null || !takeCode(account.mobile, query.get("code"))) {
                wrongCode(exchange);
                return;
            }
            account.password = form.get("new_password");
            ok(exchange, new JSONObject());
        });
        MumuStandIn.user(s, "user/password/change_by_old", (exchange, account, query, form) -> {
            if (account.password == null || !account.password.equals(form.get("old_password"))) {
                error(exchange, 1002, "原密码错误");
            } else if (validPassword(exchange, form.get("new_password"))) {
                account.password = form.get("new_password");
                ok(exchange, new JSONObject());
            }
        });
        MumuStandIn.user(s, "user/password/change_by_ticket", (exchange, account, query, form) -> {
            if (!checkedBy(account, query.get("ticket"))) {
                error(exchange, 1004, "身份验证已失效，请重新验证");
            } else if (validPassword(exchange, form.get("new_password"))) {
                account.password = form.get("new_password");
                ok(exchange, new JSONObject());
            }
        });
        MumuStandIn.user(s, "user/password/set", (exchange, account, query, form) -> {
            if (account.password != null) {
                error(exchange, 1013, "已设置过登录密码");
            } else if (validPassword(exchange, form.get("password"))) {
                account.password = form.get("password");
                ok(exchange, new JSONObject());
            }
        });
        MumuStandIn.user(s, "user/pay_password/change", (exchange, account, query, form) -> {
            String password = form.getOrDefault("new_password", "");
            if (!checkedBy(account, query.get("ticket"))) {
                error(exchange, 1004, "身份验证已失效，请重新验证");
            } else if (!password.matches("\\d{6}")) {
                error(exchange, 1001, "支付密码须为6位数字");
            } else {
                account.payPassword = password;
                payChances.remove(account.uid);
                ok(exchange, new JSONObject());
            }
        });
        MumuStandIn.user(s, "user/weixin/unbind", (exchange, account, query, form) -> {
            if (!account.bindWechat) {
                error(exchange, 1014, "账号未绑定微信");
            } else if (account.mobile == null && account.password == null) {
                error(exchange, 1015, "请先绑定手机号或设置密码，再解绑微信");
            } else {
                account.bindWechat = false;
                ok(exchange, new JSONObject());
            }
        });
        // WeChat bind and identity check: a QR code whose ticket the phone's scan confirms (LoginStandIn)
        MumuStandIn.user(s, "user/weixin/bind/qrcode/gen", (exchange, account, query, form) -> {
            if (account.bindWechat) {
                error(exchange, 1017, "账号已绑定微信");
                return;
            }
            ok(exchange, LoginStandIn.wechatQrCode());
        });
        MumuStandIn.user(s, "user/weixin/bind/result/get", (exchange, account, query, form) -> {
            if (LoginStandIn.wechatScanned(exchange, query.get("ticket"))) {
                account.bindWechat = true;
                ok(exchange, new JSONObject().put("msg", "微信绑定成功"));
            }
        });
        MumuStandIn.user(s, "user/weixin/qrcode/gen", (exchange, account, query, form) -> {
            if (!account.bindWechat) {
                error(exchange, 1014, "账号未绑定微信");
                return;
            }
            ok(exchange, LoginStandIn.wechatQrCode());
        });
        MumuStandIn.user(s, "user/weixin/verify/ticket/get", (exchange, account, query, form) -> {
            if (LoginStandIn.wechatScanned(exchange, query.get("ticket"))) {
                ok(exchange, new JSONObject().put("ticket", ticket(account, null)).put("msg", "微信验证成功"));
            }
        });
    }

    /** mibao/mobile/code: a code to the given number; a password reset needs a bound number. */
    private static void sendMibaoCode(HttpExchange exchange, Map<String, String> query, Map<String, String> form) throws Exception {
        String mobile = query.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            error(exchange, 1005, "请输入正确的手机号");
        } else if ("psw_change".equals(query.get("type")) && MumuStandIn.byMobile(mobile) == null) {
            error(exchange, 1011, "该手机号未绑定账号");
        } else {
            ok(exchange, sendCode(mobile));
        }
    }

    private static JSONObject sendCode(String mobile) throws Exception {
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        codes.put(mobile, code);
        StandInServer.lastSms = code;
        System.out.println("[stand-in] SMS code for " + mobile + ": " + code);
        return new JSONObject().put("msg", "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7)
                + "（测试服务器验证码：" + code + "）");
    }

    /** user/pay_password/check: an identity ticket for the right pay password. */
    private static void checkPayPassword(HttpExchange exchange, MumuStandIn.Account account, Map<String, String> query, Map<String, String> form) throws Exception {
        if (payPasswordChecked(exchange, account, form.get("password"))) {
            ok(exchange, new JSONObject().put("ticket", ticket(account, null)));
        }
    }

    /**
     * The one pay-password check, the user centre's and coin pay's: a wrong password counts down the
     * chances (code 2102); none left locks it. Answers the refusal itself; true when password is right.
     */
    static boolean payPasswordChecked(HttpExchange exchange, MumuStandIn.Account account, String password) throws Exception {
        if (account.payPassword == null) {
            error(exchange, 1016, "未设置支付密码");
            return false;
        }
        int chances = payChances.getOrDefault(account.uid, PAY_CHANCES);
        if (chances <= 0) {
            error(exchange, 2103, "支付密码错误次数过多，请稍后再试");
            return false;
        }
        if (!account.payPassword.equals(password)) {
            payChances.put(account.uid, chances - 1);
            StandInServer.reply(exchange, 200, new JSONObject().put("code", 2102).put("msg", "支付密码错误")
                    .put("error_count", PAY_CHANCES - chances + 1).put("remain_chance", chances - 1).toString());
            return false;
        }
        payChances.remove(account.uid);
        return true;
    }

    /** user/mobile_bind and user/mobile_change: the code sent to the new number binds it. */
    private static void bindMobile(HttpExchange exchange, MumuStandIn.Account account, Map<String, String> query) throws Exception {
        String mobile = query.getOrDefault("mobile", "");
        MumuStandIn.Account owner = MumuStandIn.byMobile(mobile);
        if (!mobile.matches("1\\d{10}")) {
            error(exchange, 1005, "请输入正确的手机号");
        } else if (owner != null) {
            error(exchange, 1010, owner == account ? "新手机号与当前绑定的手机号相同" : "该手机号已绑定其他账号");
        } else if (!takeCode(mobile, query.get("code"))) {
            wrongCode(exchange);
        } else {
            account.mobile = mobile;
            tickets.remove(query.get("ticket"));
            ok(exchange, new JSONObject());
        }
    }

    /** The account part of user/info: its id, name and bindings. */
    static JSONObject userInfo(MumuStandIn.Account account) throws Exception {
        return new JSONObject().put("uid", account.uid).put("nick_name", account.name)
                .put("mobile", account.mobile == null ? "" : account.mobile).put("bind_mobile", account.mobile != null)
                .put("bind_wechat", account.bindWechat).put("set_psw", account.password != null)
                .put("set_pay_psw", account.payPassword != null);
    }

    private static String ticket(MumuStandIn.Account account, String mobile) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, new Ticket(account, mobile));
        return ticket;
    }

    /** Whether the ticket is this account's identity check (by token, or by its bound mobile). */
    private static boolean checkedBy(MumuStandIn.Account account, String ticket) {
        Ticket checked = ticket == null ? null : tickets.get(ticket);
        return checked != null && (checked.account == account
                || checked.account == null && checked.mobile.equals(account.mobile));
    }

    private static boolean validPassword(HttpExchange exchange, String password) throws Exception {
        if (password == null || password.length() < 6) {
            error(exchange, 1001, "密码至少6位");
            return false;
        }
        return true;
    }

    private static void wrongCode(HttpExchange exchange) throws Exception {
        error(exchange, 1003, "验证码错误或已失效");
    }
}
