/*
 * The pay handlers are mounted through MumuStandIn.user, which hands each one an account along
 * with the query and form maps; register first empties the three order tables. Balances, coupons
 * and the pay-password check come from UserCenterStandIn and AccountStandIn and are not kept here.
 * Order ids come from one shared counter, prefixed P for coin payments and R for recharges, so ids
 * of both kinds stay distinct for the run. A coin payment is debited and stored with status 4 at
 * once. A recharge waits in rechargeOrders until markPaid credits the account and removes it, so a
 * second markPaid of the same id credits nothing. The billing route reports PAID only for ids
 * passed to markPaid, and it draws the QR image pixel by pixel from a 240-square matrix.
 */
package stubs.server;

import static stubs.server.MumuStandIn.error;
import static stubs.server.MumuStandIn.ok;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the pay part of the com.mumu.services SDK server https://sdk.service.example/api/v1/
 * (api.service.MumuApiService: pay methods, the coupon an order gets, Mu coin pay with the pay
 * password and its status, coin recharge orders), answered from the request and the account's
 * state (pay password, the coin balance UserCenterStandIn keeps), checked like MumuStandIn's
 * requests. Also the matrix pay SDK's billing server on the same host (/matrix/pay/: an order's
 * status and the Alipay QR image): every order is UNPAID until a test calls markPaid; a paid coin
 * recharge order adds its coins to the balance.
 */
public final class PayStandIn {
    private static final String API = "/api/v1/";
    /** Coin pay orders: order id to status (4 paid). */
    private static final Map<String, Integer> coinPayOrders = new ConcurrentHashMap<>();
    /** Coin recharge orders not paid yet: order id to [account, coins]. */
    private static final Map<String, Object[]> rechargeOrders = new ConcurrentHashMap<>();
    private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger nextOrder = new AtomicInteger(1);

    private PayStandIn() {
    }

    /** The payer paid order orderId in the pay app (only tests say so). */
    public static void markPaid(String orderId) throws Exception {
        paidOrders.add(orderId);
        Object[] recharge = rechargeOrders.remove(orderId);
        if (recharge != null) {
            UserCenterStandIn.addCoins((MumuStandIn.Account) recharge[0], (Integer) recharge[1], orderId, "Mu币充值");
        }
    }

    /** The Mu coin balance of the user token's account. */
    public static long coinBalance(String userToken) throws Exception {
        return UserCenterStandIn.coinBalance(MumuStandIn.byToken(userToken));
    }

    public static void register(StandInServer s) {
        coinPayOrders.clear();
        rechargeOrders.clear();
        paidOrders.clear();
        MumuStandIn.user(s, "get_pay_methods", (exchange, account, query, form) -> {
            JSONArray items = new JSONArray()
                    .put(method("payment_alipay_qrcode", "支付宝扫码", ""))
                    .put(method("payment_weixin_qrcode", "微信扫码", ""))
                    .put(method("payment_alipay_app", "支付宝", ""))
                    .put(method("payment_weixin_h5", "微信支付", ""));
            // coins are not bought with coins
            if (!"2".equals(query.get("pay_type"))) {
                items.put(method("payment_sdk_coin", "Mu币", "余额" + UserCenterStandIn.coinBalance(account)));
            }
            ok(exchange, new JSONObject().put("coin_balance", UserCenterStandIn.coinBalance(account))
                    .put("has_recharge_activity", false).put("items", items).put("default_choice", "payment_alipay_qrcode"));
        });
        MumuStandIn.user(s, "coupons/order_choice", (exchange, account, query, form) -> {
            int price = Integer.parseInt(query.getOrDefault("order_price", "0"));
            JSONObject order = new JSONObject().put("should_pay", price);
            int usable = 0;
            if (!"2".equals(query.get("pay_type"))) {
                JSONArray coupons = UserCenterStandIn.validCoupons(account);
                JSONObject best = null;
                for (int i = 0; i < coupons.length(); i++) {
                    JSONObject coupon = coupons.getJSONObject(i);
                    if (coupon.getInt("min_price") <= price) {
                        usable++;
                        if (best == null || coupon.getInt("value") > best.getInt("value")) {
                            best = coupon;
                        }
                    }
                }
                if (best != null) {
                    int deduct = Math.min(best.getInt("value"), price - 1);
                    order.put("coupon_id", best.getString("id")).put("coupon_name", best.getString("name"))
                            .put("coupon_par", best.getInt("value")).put("deduct_price", deduct).put("should_pay", price - deduct);
                }
            }
            ok(exchange, new JSONObject().put("order_info", order).put("usable_count", usable));
        });
        MumuStandIn.user(s, "wallet/coin/pay/order/create", PayStandIn::coinPay);
        MumuStandIn.user(s, "wallet/coin/pay/order/status", (exchange, account, query, form) -> {
            Integer status = coinPayOrders.get(query.getOrDefault("orderid", ""));
            if (status == null) {
                error(exchange, 1001, "订单不存在");
                return;
            }
            ok(exchange, new JSONObject().put("data", new JSONObject().put("status", status)));
        });
        MumuStandIn.user(s, "wallet/coin/recharge/order/create", (exchange, account, query, form) -> {
            double price = Double.parseDouble(query.getOrDefault("order_price", "0"));
            int coins = Integer.parseInt(query.getOrDefault("coin", "0"));
            if (price <= 0 || coins <= 0) {
                error(exchange, 1001, "充值金额错误");
                return;
            }
            String orderId = "R" + account.uid + "-" + nextOrder.getAndIncrement();
            rechargeOrders.put(orderId, new Object[]{account, coins});
            ok(exchange, new JSONObject().put("data", new JSONObject().put("order_id", orderId)
                    .put("product_id", Integer.parseInt(query.getOrDefault("choice_id", "0")))
                    .put("product_name", coins + "Mu币").put("product_price", price)
                    .put("notify_url", "https://" + MumuStandIn.HOST + API + "wallet/coin/recharge/notify")));
        });
        s.route(MumuStandIn.HOST, "/matrix/pay/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String orderId = StandInServer.params(exchange.getRequestURI().getRawQuery()).getOrDefault("order_id", "");
            if (path.endsWith("/status")) {
                StandInServer.reply(exchange, 200, new JSONObject().put("code", 0).put("order_id", orderId)
                        .put("status", paidOrders.contains(orderId) ? "PAID" : "UNPAID").toString());
            } else if (path.endsWith("/qrcode") && !orderId.isEmpty()) {
                qrImage(exchange, "https://qr.alipay.example/" + orderId);
            } else {
                StandInServer.reply(exchange, 404, new JSONObject().put("code", 404).put("msg", "not found").toString());
            }
        });
    }

    /** Pays the order in Mu coins (1 coin a cent) with the pay password from the form. */
    private static synchronized void coinPay(HttpExchange exchange, MumuStandIn.Account account, Map<String, String> query,
                                             Map<String, String> form) throws Exception {
        int coins = Integer.parseInt(query.getOrDefault("order_price", "0"));
        if (!AccountStandIn.payPasswordChecked(exchange, account, form.get("pay_password"))) {
            return;
        }
        if (coins <= 0 || query.getOrDefault("app_orderid", "").isEmpty()) {
            error(exchange, 1001, "参数错误");
            return;
        }
        if (UserCenterStandIn.coinBalance(account) < coins) {
            error(exchange, 2001, "Mu币余额不足");
            return;
        }
        String orderId = "P" + account.uid + "-" + nextOrder.getAndIncrement();
        UserCenterStandIn.addCoins(account, -coins, orderId, query.getOrDefault("product_name", "Mu币支付"));
        coinPayOrders.put(orderId, 4);
        ok(exchange, new JSONObject().put("data", new JSONObject().put("order_id", orderId)));
    }

    private static JSONObject method(String key, String name, String label) throws Exception {
        return new JSONObject().put("key", key).put("name", name).put("label", label).put("enabled", true);
    }

    private static void qrImage(HttpExchange exchange, String content) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        StandInServer.reply(exchange, 200, "image/png", StandInServer.png(image));
    }
}
