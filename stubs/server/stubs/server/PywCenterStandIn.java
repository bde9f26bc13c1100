package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the PYW SDK API's user centre and pay part (same hosts, body cipher and signs as
 * PywStandIn, whose passports and game accounts it uses): balance and Alipay binding, the level
 * red packets of a role and their history, cash exchange, setting a password by SMS, the game
 * accounts of a phone, customer service, pay orders (createOrder, signAndPay) and the pay pages
 * (https://pay.sdkhost.example/pay/wx_checkout redirects to the pay app's link,
 * https://pay.gamesdk.example/pay/wx_checkout answers the Alipay order string). An order stays
 * unpaid unless a test calls pay(orderSn); a paid signAndPay order makes the account a super member.
 */
public final class PywCenterStandIn {
    public static final String PAY_SDKHOST = "pay.sdkhost.example";
    public static final String PAY_GAMESDK = "pay.gamesdk.example";
    /** The level red packets: id, text, money, role level needed. */
    private static final String[][] PACKETS = {
            {"lv10", "角色达到10级", "2.00", "10"},
            {"lv30", "角色达到30级", "5.00", "30"},
            {"lv50", "角色达到50级", "10.00", "50"}};
    private static final Map<String, Wallet> wallets = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static long activityEnd;
    private static int serial;

    private PywCenterStandIn() {
    }

    /** What the server keeps for one game account beyond PywStandIn's. */
    private static final class Wallet {
        BigDecimal balance = BigDecimal.ZERO;
        String alipayName;
        String alipayAccount;
        /** role id + "|" + packet id -> time taken, in the order taken */
        final Map<String, Long> taken = new LinkedHashMap<>();
        long memberExpire;
    }

    private static final class Order {
        String sn;
        String account;
        String payType;
        String amount;
        String desc;
        String token;
        boolean paid;
    }

    public static void register(StandInServer s) {
        synchronized (PywStandIn.class) {
            wallets.clear();
            orders.clear();
            activityEnd = System.currentTimeMillis() + 7 * 24 * 3600 * 1000L;
        }

        PywStandIn.serve(s, PywStandIn.GAMESDK, "userCenter", p -> {
            PywStandIn.checkSign(p, p.get("account"));
            Wallet wallet = wallet(p);
            return PywStandIn.ok("", new JSONObject().put("amount", money(wallet.balance)).put("bind_type", "2")
                    .put("is_bind_alipay", wallet.alipayAccount == null ? "0" : "1").put("is_bind_wechat", "0")
                    .put("bind_alipay_val", wallet.alipayAccount == null ? "" : wallet.alipayAccount));
        });

        PywStandIn.serve(s, PywStandIn.GAMESDK, "accountBindAlipayInfo", p -> {
            PywStandIn.checkSign(p, p.get("account"));
            Wallet wallet = wallet(p);
            if (blank(p.get("name")) || blank(p.get("bind_val"))) {
                throw new PywStandIn.Refusal(1014, "请填写姓名和支付宝账号");
            }
            if (wallet.alipayAccount != null) {
                throw new PywStandIn.Refusal(1015, "已绑定支付宝账号");
            }
            wallet.alipayName = p.get("name");
            wallet.alipayAccount = p.get("bind_val");
            return PywStandIn.ok("绑定成功", null);
        });

        PywStandIn.serve(s, PywStandIn.SERVICE, "redEnvelopeCenter", p -> {
            PywStandIn.checkSign(p, p.get("account"));
            Wallet wallet = wallet(p);
            JSONArray packets = new JSONArray();
            for (String[] packet : PACKETS) {
                packets.put(new JSONObject().put("reward_id", packet[0]).put("reward_info", packet[1])
                        .put("reward_money", packet[2])
                        .put("status", wallet.taken.containsKey(p.get("role_id") + "|" + packet[0]) ? "2" : "1"));
            }
            long left = Math.max(0, (activityEnd - System.currentTimeMillis()) / 1000);
            return PywStandIn.ok("", new JSONObject().put("status", 1)
                    .put("activity_info", new JSONObject().put("title", "活动规则")
                            .put("content", "角色每达到10、30、50级可各领一个等级红包，红包金额计入余额，余额可兑换到游戏内。")
                            .put("share_game_links", "https://" + PywStandIn.SDKHOST + "/share?account=" + p.get("account"))
                            .put("share_game_qrcode", "https://" + PywStandIn.SDKHOST + "/static/share.png"))
                    .put("reward_info", new JSONObject().put("surplus_money", money(wallet.balance))
                            .put("countdown", String.valueOf(left)))
                    .put("level_red_envelope_info", packets));
        });

        PywStandIn.serve(s, PywStandIn.SERVICE, "getRedEnvelope", p -> {
            PywStandIn.checkSign(p, p.get("account"));
            Wallet wallet = wallet(p);
            String[] packet = packet(p.get("reward_id"));
            if (packet == null) {
                throw new PywStandIn.Refusal(1016, "红包不存在");
            }
            String key = p.get("role_id") + "|" + packet[0];
            if (wallet.taken.containsKey(key)) {
                throw new PywStandIn.Refusal(1017, "该红包已领取");
            }
            if (!p.get("game_level").matches("\\d+") || Integer.parseInt(p.get("game_level")) < Integer.parseInt(packet[3])) {
                throw new PywStandIn.Refusal(1018, "角色等级未达到");
            }
            wallet.taken.put(key, System.currentTimeMillis());
            wallet.balance = wallet.balance.add(new BigDecimal(packet[2]));
            return PywStandIn.ok("领取成功", null);
        });

        PywStandIn.serve(s, PywStandIn.SERVICE, "accountReceiveRedEnvelopeDetail", p -> {
            PywStandIn.checkSign(p, p.get("account"));
            Wallet wallet = wallet(p);
            JSONArray list = new JSONArray();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (Map.Entry<String, Long> entry : wallet.taken.entrySet()) {
                if (entry.getKey().startsWith(p.get("role_id") + "|")) {
                    String[] packet = packet(entry.getKey().substring(entry.getKey().indexOf('|') + 1));
                    list.put(new JSONObject().put("reward_info", packet[1]).put("reward_money", packet[2])
                            .put("reward_time", format.format(new Date(entry.getValue()))).put("status", "1"));
                }
            }
            return new JSONObject().put("ack", 200).put("msg", "").put("data", list);
        });

        PywStandIn.serve(s, PywStandIn.SDKHOST, "takeRedEnvelope", p -> {
            PywStandIn.checkSign(p, p.get("account"));
            Wallet wallet = wallet(p);
            BigDecimal money = new BigDecimal(p.get("money"));
            if (money.signum() <= 0 || wallet.balance.compareTo(money) < 0) {
                throw new PywStandIn.Refusal(1019, "余额不足");
            }
            wallet.balance = wallet.balance.subtract(money);
            return PywStandIn.ok("兑换成功", null);
        });

        PywStandIn.serve(s, PywStandIn.GAMESDK, "setSmsCodeNewPwd", p -> {
            String phone = p.get("phone");
            String password = PywStandIn.readPassword(p.get("new_pwd"));
            PywStandIn.checkSign(p, password + p.get("smscode") + phone);
            PywStandIn.Account account = PywStandIn.account(p);
            PywStandIn.checkCode(phone, "2", p.get("smscode"));
            if (password.length() < 6) {
                throw new PywStandIn.Refusal(1013, "密码格式不正确");
            }
            if (blank(p.get("passport"))) {
                if (!phone.equals(account.phone)) {
                    throw new PywStandIn.Refusal(1020, "请先绑定手机");
                }
                account.password = password;
            } else {
                PywStandIn.passport(p).password = password;
            }
            return PywStandIn.ok("设置成功", null);
        });

        PywStandIn.serve(s, PywStandIn.SDKHOST, "accountList", p -> {
            PywStandIn.checkSign(p, p.get("gameid") + p.get("passport"));
            JSONArray games = new JSONArray();
            for (String name : PywStandIn.passport(p).accounts) {
                games.put(new JSONObject().put("account", name));
            }
            return PywStandIn.ok("", new JSONObject().put("game_account", games));
        });

        PywStandIn.serve(s, PywStandIn.SDKHOST, "customerService", p ->
                PywStandIn.ok("", new JSONObject().put("phone", "400-000-0000").put("qq", "800000000")
                        .put("time", "每天 9:00-22:00")));

        PywStandIn.serve(s, PywStandIn.SDKHOST, "createOrder", p -> {
            PywStandIn.checkSign(p, p.get("account") + p.get("charge_type") + p.get("cp_prodid"));
            PywStandIn.account(p);
            String type = p.get("pay_type");
            if (!"2".equals(type) && !"3".equals(type) && !"7".equals(type)) {
                throw new PywStandIn.Refusal(1021, "不支持的支付方式");
            }
            Order order = order(p);
            JSONObject reply = new JSONObject().put("ack", 200).put("msg", true);
            if ("3".equals(type)) {
                return reply.put("data", "partner=\"2088000000000000\"&seller_id=\"pay@sdkhost.example\"&out_trade_no=\""
                        + order.sn + "\"&subject=\"" + order.desc + "\"&total_fee=\"" + order.amount + "\"");
            }
            return reply.put("data", new JSONObject().put("2".equals(type) ? "order_sn" : "orderNum", order.sn));
        });

        PywStandIn.serve(s, PywStandIn.GAMESDK, "signAndPay", p -> {
            PywStandIn.checkSign(p, p.get("passport") + p.get("account"));
            PywStandIn.account(p);
            Order order = order(p);
            return new JSONObject().put("ack", 200).put("msg", true).put("data", new JSONObject().put("order_sn", order.sn));
        });

        PywStandIn.serve(s, PywStandIn.SDKHOST, "getAutopayMemberStatus", p -> {
            PywStandIn.checkSign(p, p.get("passport") + p.get("account"));
            Wallet wallet = wallet(p.get("account"));
            boolean member = wallet.memberExpire > System.currentTimeMillis();
            return PywStandIn.ok("", new JSONObject().put("sign", member)
                    .put("expire", member ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(wallet.memberExpire)) : ""));
        });

        // the WeChat / Alipay H5 pay page of an order: it sends the browser on to the pay app
        s.route(PAY_SDKHOST, "/pay/", exchange -> {
            Map<String, String> q = StandInServer.params(exchange.getRequestURI().getRawQuery());
            Order order;
            synchronized (PywStandIn.class) {
                order = orders.get(q.get("out_trade_no"));
            }
            if (order == null || !order.token.equals(q.get("token"))) {
                page(exchange, 404, "订单不存在");
                return;
            }
            String link = "3".equals(order.payType)
                    ? "alipays://platformapi/startApp?orderSuffix=" + encode(orderInfo(order))
                    : "weixin://wap/pay?prepayid%3Dwx" + order.sn + "%26package%3D" + order.amount
                    + "%26noncestr%3D" + MumuStandIn.md5(order.sn).substring(0, 16) + "%26sign%3D" + MumuStandIn.md5("wx|" + order.sn);
            exchange.getResponseHeaders().set("Location", link);
            page(exchange, 302, "正在打开支付…");
        });

        // the super-member order's pay string, which the app hands to the Alipay SDK
        s.route(PAY_GAMESDK, "/pay/", exchange -> {
            Map<String, String> q = StandInServer.params(exchange.getRequestURI().getRawQuery());
            Order order;
            synchronized (PywStandIn.class) {
                order = orders.get(q.get("out_trade_no"));
            }
            if (order == null) {
                page(exchange, 404, "订单不存在");
                return;
            }
            StandInServer.reply(exchange, 200, "text/plain; charset=UTF-8", orderInfo(order).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The pay platform's notice that an order was paid; a paid signAndPay order signs the member. */
    public static boolean pay(String orderSn) {
        synchronized (PywStandIn.class) {
            Order order = orders.get(orderSn);
            if (order == null || order.paid) {
                return false;
            }
            order.paid = true;
            if ("6".equals(order.payType)) {
                wallet(order.account).memberExpire = System.currentTimeMillis() + 30 * 24 * 3600 * 1000L;
            }
            return true;
        }
    }

    /** The last order created for account (null if none). */
    public static String lastOrder(String account) {
        synchronized (PywStandIn.class) {
            String last = null;
            for (Order order : orders.values()) {
                if (order.account.equals(account) && (last == null || order.sn.compareTo(last) > 0)) {
                    last = order.sn;
                }
            }
            return last;
        }
    }

    private static Wallet wallet(Map<String, String> p) throws PywStandIn.Refusal {
        return wallet(PywStandIn.account(p).name);
    }

    private static Wallet wallet(String account) {
        return wallets.computeIfAbsent(account, k -> new Wallet());
    }

    private static Order order(Map<String, String> p) throws Exception {
        if (!p.get("cp_price").matches("\\d+(\\.\\d{1,2})?")) {
            throw new PywStandIn.Refusal(1022, "金额错误");
        }
        Order order = new Order();
        order.sn = String.format("PYW%tY%<tm%<td%06d", new Date(), ++serial);
        order.account = p.get("account");
        order.payType = p.get("pay_type");
        order.amount = p.get("cp_price");
        order.desc = p.get("order_desc");
        order.token = p.get("token");
        orders.put(order.sn, order);
        return order;
    }

    private static String orderInfo(Order order) throws IOException {
        String biz = "{\"out_trade_no\":\"" + order.sn + "\",\"total_amount\":\"" + order.amount + "\",\"subject\":\""
                + order.desc + "\",\"product_code\":\"" + ("6".equals(order.payType) ? "CYCLE_PAY_AUTH" : "QUICK_MSECURITY_PAY") + "\"}";
        // The sign here is only an MD5 hex of "ali|" and the order number, and no sign_type is
        // sent, unlike Alipay's app pay, whose order string carries an RSA signature over its
        // sorted parameters made with the merchant's private key.
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + encode(biz)
                + "&sign=" + MumuStandIn.md5("ali|" + order.sn);
    }

    private static String[] packet(String id) {
        for (String[] packet : PACKETS) {
            if (packet[0].equals(id)) {
                return packet;
            }
        }
        return null;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static void page(HttpExchange exchange, int status, String text) throws IOException {
        StandInServer.reply(exchange, status, "text/html; charset=UTF-8", ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
