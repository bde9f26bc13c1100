package stubs.server;

import static stubs.server.MumuStandIn.md5;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the PYW SDK API (https://api.sdkservice.example, https://apisdk.sdkhost.example and
 * https://api.gamesdk.example, paths /ApiAndroidForSdk/NAME). It reads the body as the SDK writes
 * it (param = AES-128/ECB/PKCS5 body cipher over the JSON [{"k":"v",...}]), checks each endpoint's
 * sign (md5 of its fields + md5(tid + apisecret)), keeps phone passports and game accounts, and
 * answers {ack, msg, data} under the same cipher. An SMS code is printed and kept per phone and
 * SMS type; only that code is accepted.
 */
public final class PywStandIn {
    public static final String SERVICE = "api.sdkservice.example";
    public static final String SDKHOST = "apisdk.sdkhost.example";
    public static final String GAMESDK = "api.gamesdk.example";
    private static final String PATH = "/ApiAndroidForSdk/";
    private static final byte[] KEY = "pyw.sdk.api.body".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Tip times in minutes ([0], [1]; "*" = never), as init sends them. */
    public static volatile String[] tipRealName;
    public static volatile String[] tipBindPhone;
    /** init's payment.transtype: "4" turns the super-member pay on; -Dpyw.transtype sets it for the start. */
    public static volatile String transtype;

    private static final Map<String, String> secrets = new HashMap<>();
    static final Map<String, Passport> passports = new HashMap<>();
    static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static int serial;

    private PywStandIn() {
    }

    static final class Passport {
        final String phone;
        String password;
        String token;
        boolean verified;
        boolean immature;
        final List<String> accounts = new ArrayList<>();

        Passport(String phone) {
            this.phone = phone;
        }
    }

    static final class Account {
        final String name;
        final String uid;
        String password;
        String token;
        String phone = "";
        boolean verified;
        boolean immature;

        Account(String name, String password) {
            this.name = name;
            this.password = password;
            this.uid = String.valueOf(100000 + serial);
        }
    }

    /** A refused call: answered as {ack, msg}. */
    static final class Refusal extends Exception {
        final int ack;

        Refusal(int ack, String msg) {
            super(msg);
            this.ack = ack;
        }
    }

    interface Endpoint {
        JSONObject answer(Map<String, String> p) throws Exception;
    }

    /** The last SMS code sent to phone for smstype (1 login/register, 2 reset password, 3 bind). */
    public static synchronized String smsCode(String phone, String smsType) {
        return smsCodes.get(phone + "|" + smsType);
    }

    public static void register(StandInServer s) {
        transtype = System.getProperty("pyw.transtype", "3");
        tipRealName = new String[]{System.getProperty("pyw.tipRealName", "0"), "*"};
        tipBindPhone = new String[]{"1", "*"};
        synchronized (PywStandIn.class) {
            secrets.clear();
            passports.clear();
            accounts.clear();
            smsCodes.clear();
        }

        serve(s, SERVICE, "init", p -> {
            String gamekey = p.get("gamekey");
            if (gamekey == null || gamekey.isEmpty()) {
                throw new Refusal(1001, "游戏参数错误");
            }
            String gameId = String.valueOf(1000 + Integer.parseInt(md5(gamekey).substring(0, 3), 16));
            String secret = md5("apisecret|" + gamekey);
            secrets.put(gameId, secret);
            JSONObject tip = new JSONObject()
                    .put("use_bind_idcard_verify", new JSONArray().put(tipRealName[0]).put(tipRealName[1]))
                    .put("use_bind_phone", new JSONArray().put(tipBindPhone[0]).put(tipBindPhone[1]))
                    .put("use_fcm", new JSONArray().put("*").put("*"))
                    .put("use_perfect_info", new JSONArray().put("*").put("*"));
            return ok("", new JSONObject().put("apisecret", secret).put("gameid", gameId)
                    .put("auto_login", "0").put("reg_open", true).put("fast_reg", "1")
                    .put("w_red_envelopes", "1").put("logo_pic", "https://" + SDKHOST + "/static/logo.png")
                    .put("tip", tip)
                    .put("payment", new JSONObject().put("discount", "0").put("transtype", transtype)));
        });

        serve(s, SERVICE, "getSmsCode", p -> {
            String phone = p.get("passport");
            checkSign(p, p.get("gameid") + phone);
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new Refusal(1008, "手机号格式错误");
            }
            Passport passport = passports.get(phone);
            if ("2".equals(p.get("smstype")) && passport == null) {
                throw new Refusal(1005, "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            smsCodes.put(phone + "|" + p.get("smstype"), code);
            StandInServer.lastSms = code;
            System.out.println("[PYW stand-in] SMS code for " + phone + " (type " + p.get("smstype") + "): " + code);
            return ok("验证码已发送", new JSONObject().put("is_check_smscode", "1")
                    .put("is_pwd_status", passport != null && passport.password != null ? 1 : 0));
        });

        serve(s, SERVICE, "mobileRegister", p -> {
            String phone = p.get("passport");
            checkSign(p, phone + "1");
            checkCode(phone, "1", p.get("is_check_smscode"));
            Passport passport = passports.get(phone);
            if (passport == null) {
                passport = new Passport(phone);
                passports.put(phone, passport);
            }
            passport.token = token();
            return ok("登录成功", passportData(passport));
        });

        serve(s, SERVICE, "resetPassportNewPwd", p -> {
            String phone = p.get("passport");
            String password = readPassword(p.get("new_pwd"));
            checkSign(p, password + p.get("is_check_smscode") + phone);
            Passport passport = passports.get(phone);
            if (passport == null) {
                throw new Refusal(1005, "该手机号未注册");
            }
            checkCode(phone, "2", p.get("is_check_smscode"));
            if (password.length() < 6) {
                throw new Refusal(1013, "密码格式不正确");
            }
            passport.password = password;
            return ok("密码重置成功", null);
        });

        serve(s, SERVICE, "accountLogin", p -> {
            String name = p.get("account");
            String type = p.get("type");
            checkSign(p, p.get("gameid") + name + type);
            if ("1".equals(type)) {
                String password = token().substring(0, 8);
                Account account = newAccount(password);
                return ok("注册成功", accountData(account, password));
            }
            Account account = accounts.get(name);
            if (account == null || !account.password.equals(readPassword(p.get("password")))) {
                throw new Refusal(1002, "账号或密码错误");
            }
            return ok("登录成功", accountData(account, ""));
        });

        serve(s, SERVICE, "passwordLogin", p -> {
            String name = p.get("account");
            checkSign(p, p.get("gameid") + name);
            String password = readPassword(p.get("password"));
            Passport passport = passports.get(name);
            if (passport != null && password.equals(passport.password)) {
                passport.token = token();
                return ok("登录成功", passportData(passport));
            }
            Account account = accounts.get(name);
            if (account != null && account.password.equals(password)) {
                return ok("登录成功", accountData(account, ""));
            }
            throw new Refusal(1002, "账号或密码错误");
        });

        serve(s, SERVICE, "tokenLogin", p -> {
            String name = p.get("account");
            checkSign(p, p.get("gameid") + name);
            Passport passport = passport(p);
            if (!passport.accounts.contains(name)) {
                throw new Refusal(1010, "游戏账号不存在");
            }
            Account account = accounts.get(name);
            account.token = token();
            return ok("登录成功", new JSONObject().put("token", account.token).put("cp_uid", account.uid)
                    .put("game_account", account.name).put("id_verify_show", !account.verified)
                    .put("Immaturity", account.immature).put("is_verify", account.verified));
        });

        serve(s, SERVICE, "accountRemove", p -> {
            String name = p.get("account");
            checkSign(p, p.get("gameid") + name);
            if (accounts.containsKey(name)) {
                accounts.get(name).token = null;
            }
            if (passports.containsKey(name)) {
                passports.get(name).token = null;
            }
            return ok("", null);
        });

        serve(s, SDKHOST, "accountRegister", p -> {
            checkSign(p, p.get("gameid") + p.get("passport"));
            Passport passport = passport(p);
            Account account = newAccount(token().substring(0, 8));
            account.phone = passport.phone;
            account.verified = passport.verified;
            account.immature = passport.immature;
            passport.accounts.add(account.name);
            return ok("创建成功", new JSONObject().put("token", account.token).put("cp_uid", account.uid)
                    .put("game_account", account.name));
        });

        serve(s, SDKHOST, "accountBindCheckIsPassport", p -> {
            checkSign(p, p.get("account"));
            account(p);
            return ok("", new JSONObject().put("is_passport", passports.containsKey(p.get("passport"))));
        });

        serve(s, SDKHOST, "getGiftCodeInfo", p -> {
            checkSign(p, p.get("account"));
            Account account = account(p);
            return ok("", new JSONObject().put("gift_code", "PYW" + md5("gift|" + account.name).substring(0, 8).toUpperCase())
                    .put("gift_icon", "https://" + SDKHOST + "/static/gift.png")
                    .put("gift_name", "绑定手机礼包").put("gift_info", "绑定手机即可领取：钻石×100、金币×5000"));
        });

        serve(s, GAMESDK, "accountBindToPassport", p -> {
            String phone = p.get("passport");
            checkSign(p, "3" + phone);
            Account account = account(p);
            if (!account.phone.isEmpty()) {
                throw new Refusal(1007, "该账号已绑定手机");
            }
            checkCode(phone, "3", p.get("smscode"));
            Passport passport = passports.get(phone);
            if (passport == null) {
                passport = new Passport(phone);
                passport.password = p.get("passport_pwd");
                passports.put(phone, passport);
            }
            account.phone = phone;
            passport.accounts.add(account.name);
            return ok("绑定成功", null);
        });

        serve(s, GAMESDK, "identityCardVerify", p -> {
            checkSign(p, p.get("account"));
            Account account = account(p);
            String name = URLDecoder.decode(String.valueOf(p.get("real_name")), "UTF-8").trim();
            if (name.isEmpty() || "null".equals(name)) {
                throw new Refusal(1011, "请输入真实姓名");
            }
            String card = String.valueOf(p.get("card_sn")).toUpperCase();
            if (!validIdCard(card)) {
                throw new Refusal(1012, "身份证号码有误");
            }
            Calendar adult = Calendar.getInstance();
            adult.add(Calendar.YEAR, -18);
            boolean immature = card.substring(6, 14).compareTo(String.format("%tY%<tm%<td", adult)) > 0;
            account.verified = true;
            account.immature = immature;
            Passport passport = passports.get(account.phone);
            if (passport != null) {
                passport.verified = true;
                passport.immature = immature;
            }
            return ok("认证成功", new JSONObject().put("Immaturity", immature));
        });

        s.route(SDKHOST, "/static/", exchange -> {
            byte[] png = image(exchange.getRequestURI().getPath().endsWith("gift.png") ? new Color(0xFFAA00) : new Color(0x3A7BD5));
            StandInServer.reply(exchange, 200, "image/png", png);
        });
    }

    static void serve(StandInServer s, String host, String name, Endpoint endpoint) {
        s.route(host, PATH + name, exchange -> {
            JSONObject reply;
            try {
                synchronized (PywStandIn.class) {
                    reply = endpoint.answer(params(exchange));
                }
            } catch (Refusal r) {
                reply = fail(r.ack, r.getMessage());
            } catch (Exception e) {
                System.out.println("[PYW stand-in] " + name + ": " + e);
                reply = fail(400, "参数错误");
            }
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(reply.toString().getBytes(StandardCharsets.UTF_8));
            StandInServer.reply(exchange, 200, "application/octet-stream", bytes);
        });
    }

    /** The request's params: param=URL-encoded(ISO-8859-1 of the cipher bytes) of [{"k":"v"}]. */
    private static Map<String, String> params(HttpExchange exchange) throws Exception {
        String body = StandInServer.body(exchange);
        if (!body.startsWith("param=")) {
            throw new Refusal(400, "参数错误");
        }
        byte[] sealed = URLDecoder.decode(body.substring(6), "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1);
        String json = new String(cipher(Cipher.DECRYPT_MODE).doFinal(sealed), StandardCharsets.UTF_8);
        JSONObject object = new JSONArray(json).getJSONObject(0);
        Map<String, String> params = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(URLDecoder.decode(key, "UTF-8"), object.getString(key));
        }
        return params;
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }

    /** sign = md5(signed + md5(tid + apisecret)) for the secret of a game init has answered. */
    static void checkSign(Map<String, String> p, String signed) throws Refusal {
        String sign = p.get("sign");
        for (String secret : secrets.values()) {
            if (md5(signed + md5(p.get("tid") + secret)).equals(sign)) {
                return;
            }
        }
        throw new Refusal(1003, "签名错误");
    }

    static void checkCode(String phone, String smsType, String code) throws Refusal {
        String sent = smsCodes.get(phone + "|" + smsType);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal(1009, "验证码错误");
        }
    }

    /** The passport of passport + passport_token. */
    static Passport passport(Map<String, String> p) throws Refusal {
        Passport passport = passports.get(p.get("passport"));
        if (passport == null || passport.token == null || !passport.token.equals(p.get("passport_token"))) {
            throw new Refusal(1004, "登录已失效，请重新登录");
        }
        return passport;
    }

    /** The game account of account + token. */
    static Account account(Map<String, String> p) throws Refusal {
        Account account = accounts.get(p.get("account"));
        if (account == null || account.token == null || !account.token.equals(p.get("token"))) {
            throw new Refusal(1004, "登录已失效，请重新登录");
        }
        return account;
    }

    private static Account newAccount(String password) {
        serial++;
        Account account = new Account("pyw" + (200000 + serial), password);
        account.token = token();
        accounts.put(account.name, account);
        return account;
    }

    /** The new_pwd / password field: Base64 of the body cipher over the UTF-8 password. */
    static String readPassword(String value) throws Exception {
        byte[] sealed = Base64.getDecoder().decode(String.valueOf(value));
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(sealed), StandardCharsets.UTF_8);
    }

    private static JSONObject passportData(Passport passport) throws Exception {
        JSONArray games = new JSONArray();
        for (String name : passport.accounts) {
            games.put(new JSONObject().put("account", name));
        }
        return new JSONObject().put("password", "").put("account_type", 1)
                .put("passport_token", passport.token).put("id_verify_show", !passport.verified)
                .put("cp_uid", "").put("passport", passport.phone).put("username", passport.phone)
                .put("AntiIndulgence", false).put("Immaturity", passport.immature)
                .put("id_info", new JSONObject().put("is_verify", passport.verified))
                .put("nickname", JSONObject.NULL).put("have_pay_pwd", 0).put("game_account", games);
    }

    private static JSONObject accountData(Account account, String password) throws Exception {
        account.token = token();
        return new JSONObject().put("password", password).put("account_type", 2)
                .put("token", account.token).put("id_verify_show", !account.verified)
                .put("cp_uid", account.uid).put("passport", account.phone).put("username", account.name)
                .put("AntiIndulgence", false).put("Immaturity", account.immature)
                .put("id_info", new JSONObject().put("is_verify", account.verified))
                .put("nickname", JSONObject.NULL).put("have_pay_pwd", 0).put("game_account", new JSONArray());
    }

    static JSONObject ok(String msg, JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("ack", 200).put("msg", msg);
        return data == null ? reply : reply.put("data", data);
    }

    private static JSONObject fail(int ack, String msg) {
        try {
            return new JSONObject().put("ack", ack).put("msg", msg).put("data", new JSONObject());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** GB 11643: 17 digits, then the check character of their weighted sum. */
    private static boolean validIdCard(String card) {
        if (!card.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == card.charAt(17);
    }

    private static String token() {
        return md5(System.nanoTime() + "|" + RANDOM.nextLong());
    }

    private static byte[] image(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRoundRect(4, 4, 56, 56, 16, 16);
        g.dispose();
        return StandInServer.png(image);
    }
}
