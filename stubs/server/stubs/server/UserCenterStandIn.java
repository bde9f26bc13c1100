package stubs.server;

import static stubs.server.MumuStandIn.error;
import static stubs.server.MumuStandIn.ok;

import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the user centre part of the com.mumu.services SDK server
 * https://sdk.service.example/api/v1/ (api.service.MumuApiService): the user centre's menu, VIP
 * level and unread count (added to AccountStandIn's user/info), messages, gift codes, Mu coin and
 * purchase orders by page, the wallet's config and coin amounts, coupons, their exchange and the
 * coupons an order can use, feedback, and the popup shown after a login. Each account gets its
 * messages, gifts, orders and coupons on first use; exchanges, seen coupons, feedback and a popup's
 * no-more-display change that state. Requests are checked like MumuStandIn's (signature, client
 * version, app id, known device, user token).
 */
public final class UserCenterStandIn {
    private static final String WEB = "https://" + MumuStandIn.HOST + "/";
    /** Exchange codes the server knows: each gives one coupon of this value (cents), once a user. */
    private static final Map<String, Integer> EXCHANGE_CODES = Map.of("MUMU2026", 500, "VIP888", 1000);
    private static final String POPUP_ID = "1001";

    /** Whether the server has its popup out: each account gets it after a login until it asks not to
     * see it again. The start sets it with -Dmumu.popup=true. */
    public static volatile boolean popupOut;

    private static final Map<Integer, State> states = new ConcurrentHashMap<>();
    /** Feedback received: uid, content and contact number. */
    public static final List<String[]> feedback = new ArrayList<>();

    private UserCenterStandIn() {
    }

    /** One account's user centre data. */
    private static final class State {
        final List<JSONObject> messages = new ArrayList<>();
        final List<JSONObject> gifts = new ArrayList<>();
        final List<JSONObject> coinOrders = new ArrayList<>();
        final List<JSONObject> consumeOrders = new ArrayList<>();
        final List<JSONObject> coupons = new ArrayList<>();
        final Set<String> hiddenPopups = new HashSet<>();
        final Set<String> usedCodes = new HashSet<>();
        int seenCoupons;
        long balance = 120;

        State(int uid) throws Exception {
            long now = System.currentTimeMillis() / 1000;
            String[] titles = {"系统维护公告", "新服开启活动", "充值返利活动", "账号安全提醒", "周末双倍经验", "欢迎来到MuMu"};
            for (int i = 0; i < titles.length; i++) {
                // newest first, ids counting down
                messages.add(new JSONObject().put("id", titles.length - i).put("redot", 2).put("msg_type", i % 2 + 1)
                        .put("title", titles[i]).put("created_time", now - 3600L * (i + 1)));
            }
            gifts.add(gift("新手礼包", "元宝x100、体力药水x5", "MUMU-" + uid + "-0001", now - 86400, now + 30 * 86400L));
            gifts.add(gift("VIP专属礼包", "金币x2000、强化石x10", "MUMU-" + uid + "-0002", now - 86400, now + 7 * 86400L));
            gifts.add(gift("公测纪念礼包", "纪念头像框x1", "MUMU-" + uid + "-0003", now - 60 * 86400L, now - 86400));
            for (int i = 0; i < 13; i++) {
                coinOrders.add(new JSONObject().put("coin", (i + 1) * 10).put("occurred_time", time(now - 86400L * i))
                        .put("order_id", "C" + uid + "-" + i).put("order_type", i % 3 == 2 ? 1 : 0)
                        .put("pay_method", i % 2 == 0 ? "支付宝" : "微信支付").put("product_name", i % 3 == 2 ? "Mu币支付" : "Mu币充值")
                        .put("status", i == 0 ? 0 : 1));
            }
            for (int i = 0; i < 12; i++) {
                consumeOrders.add(new JSONObject().put("order_price", 6 * (i + 1)).put("occurred_time", time(now - 86400L * i))
                        .put("order_id", "G" + uid + "-" + i).put("pay_method", i % 2 == 0 ? "微信支付" : "Mu币")
                        .put("product_name", (60 * (i + 1)) + "元宝").put("status", i == 1 ? 0 : 1));
            }
            coupons.add(coupon(uid + "-1", "满10元减2元", 200, 1000, now + 30 * 86400L));
            coupons.add(coupon(uid + "-2", "满100元减20元", 2000, 10000, now + 30 * 86400L));
        }
    }

    private static JSONObject gift(String name, String content, String sn, long begin, long end) throws Exception {
        return new JSONObject().put("name", name).put("content", content).put("sn", sn).put("begin_use_time", begin)
                .put("expired_time", end).put("expired", end < System.currentTimeMillis() / 1000)
                .put("instructions", "进入游戏后，在设置-兑换码中输入礼包码即可领取，每个角色限领一次，请在有效期内使用。");
    }

    /** The popup's page: its notice, a no-more-display box and close, calling the SDK's window.MuMuSdk. */
    private static String popupPage() {
        return "<html><body style=\"margin:0\"><div style=\"margin:40% 10%;padding:16px;background:#fff;text-align:center\">"
                + "<h3>新服开启活动</h3><p>新服今日开启，登录即领元宝x100。</p>"
                + "<label><input type=\"checkbox\" onchange=\"MuMuSdk.noMoreDisplay(JSON.stringify({no_more_display:this.checked,popup_id:'"
                + POPUP_ID + "'}))\">不再显示</label> <button onclick=\"MuMuSdk.closeWindow('')\">关闭</button></div></body></html>";
    }

    private static JSONObject coupon(String id, String name, int value, int minPrice, long expired) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("value", value).put("min_price", minPrice).put("expired_time", expired);
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static State state(MumuStandIn.Account account) throws Exception {
        State state = states.get(account.uid);
        if (state == null) {
            state = new State(account.uid);
            states.put(account.uid, state);
        }
        return state;
    }

    /** The user centre part of user/info, added to the account part. */
    static synchronized JSONObject userCentre(MumuStandIn.Account account, JSONObject info) throws Exception {
        State state = state(account);
        int unread = 0;
        for (JSONObject message : state.messages) {
            unread += message.getInt("redot") == 2 ? 1 : 0;
        }
        int exp = 0;
        for (JSONObject order : state.consumeOrders) {
            exp += order.getInt("status") == 1 ? order.getInt("order_price") : 0;
        }
        JSONArray items = new JSONArray()
                .put(item("my_message", 1, "我的消息").put("unread_count", unread))
                .put(item("gift", 1, "礼包").put("count", state.gifts.size()))
                .put(item("wallet", 1, "钱包"))
                .put(item("coupon", 1, "优惠券").put("count", validCoupons(account).length()))
                .put(item("feedback", 1, "意见反馈"))
                .put(item("service", 2, "客服中心").put("url", WEB + "#/sdk/service?uid=" + account.uid))
                .put(info.getBoolean("set_psw") ? item("change_psw", 1, "修改密码") : item("set_psw", 1, "设置密码"));
        if (info.getBoolean("bind_mobile")) {
            items.put(item("change_mobile", 1, "更换手机"));
        }
        return info.put("unread_msg_count", unread).put("items", items)
                .put("vip_info", new JSONObject().put("level", 1).put("level_name", "VIP1").put("expired_at", "2027-12-31到期")
                        .put("current_exp", exp).put("promotion_progress", exp * 100 / 1000)
                        .put("next_level_distance", String.valueOf(1000 - exp)).put("url", WEB + "#/sdk/vip?uid=" + account.uid));
    }

    /** The account's Mu coin balance (PayStandIn pays from it). */
    static synchronized long coinBalance(MumuStandIn.Account account) throws Exception {
        return state(account).balance;
    }

    /** Adds coins to the balance (negative: spends them) and puts the order first in the coin history. */
    static synchronized void addCoins(MumuStandIn.Account account, long coins, String orderId, String productName) throws Exception {
        State state = state(account);
        state.balance += coins;
        state.coinOrders.add(0, new JSONObject().put("coin", Math.abs(coins)).put("occurred_time", time(System.currentTimeMillis() / 1000))
                .put("order_id", orderId).put("order_type", coins < 0 ? 1 : 0).put("pay_method", coins < 0 ? "Mu币" : "支付宝")
                .put("product_name", productName).put("status", 1));
    }

    /** The user's coupons still valid now (for the pay screen's stand-in too). */
    static synchronized JSONArray validCoupons(MumuStandIn.Account account) throws Exception {
        JSONArray valid = new JSONArray();
        for (JSONObject coupon : state(account).coupons) {
            if (coupon.getLong("expired_time") > System.currentTimeMillis() / 1000) {
                valid.put(coupon);
            }
        }
        return valid;
    }

    private static JSONObject item(String action, int type, String name) throws Exception {
        return new JSONObject().put("action", action).put("action_type", type).put("display_name", name).put("icon", "");
    }

    private interface UserHandler {
        void handle(HttpExchange exchange, MumuStandIn.Account account, State state, Map<String, String> query) throws Exception;
    }

    public static void register(StandInServer s) {
        states.clear();
        feedback.clear();
        popupOut = Boolean.getBoolean("mumu.popup");
        user(s, "user/messages", (exchange, account, state, query) -> {
            int from = Integer.parseInt(query.getOrDefault("from_id", "0"));
            boolean newer = !"2".equals(query.get("fetch_type"));
            JSONArray items = new JSONArray();
            for (JSONObject message : state.messages) {
                int id = message.getInt("id");
                if ((newer ? id > from : id < from) && items.length() < 4) {
                    items.put(message);
                }
            }
            ok(exchange, new JSONObject().put("items", items).put("flush", newer && from == 0 ? 1 : 0));
        });
        user(s, "user/gifts", (exchange, account, state, query) -> ok(exchange, new JSONObject().put("gift_list", new JSONArray(state.gifts))));
        user(s, "wallet/coin/order/history", (exchange, account, state, query) -> page(exchange, state.coinOrders, query));
        user(s, "wallet/order/history", (exchange, account, state, query) -> page(exchange, state.consumeOrders, query));
        user(s, "wallet/configs", (exchange, account, state, query) -> ok(exchange, new JSONObject().put("data", new JSONObject()
                .put("coin", new JSONObject().put("enabled", true).put("is_selected", true).put("unread_count", 0))
                .put("coupon", new JSONObject().put("enabled", true).put("is_selected", false)
                        .put("unread_count", Math.max(0, state.coupons.size() - state.seenCoupons))))));
        user(s, "wallet/coin/choices", (exchange, account, state, query) -> {
            JSONArray choices = new JSONArray();
            int[] prices = {6, 30, 68, 128};
            for (int i = 0; i < prices.length; i++) {
                choices.put(new JSONObject().put("price", prices[i]).put("coins", prices[i] * 100).put("label", "").put("choice_id", i + 1));
            }
            // 1 coin a cent, as PayFragment counts a price in coins and PayStandIn's coin pay takes them
            ok(exchange, new JSONObject().put("data", new JSONObject().put("rate", 100).put("custom_choice_id", 99)
                    .put("balance", state.balance).put("choices", choices)));
        });
        user(s, "user/coupons", (exchange, account, state, query) -> {
            state.seenCoupons = state.coupons.size();
            ok(exchange, new JSONObject().put("coupons", new JSONArray(state.coupons)));
        });
        user(s, "exchange_code/exchange", (exchange, account, state, query) -> {
            String code = query.getOrDefault("exchange_code", "").trim().toUpperCase(Locale.ROOT);
            Integer value = EXCHANGE_CODES.get(code);
            if (value == null || !state.usedCodes.add(code)) {
                error(exchange, 2001, value == null ? "兑换码无效" : "该兑换码已使用");
                return;
            }
            JSONObject coupon = coupon(account.uid + "-" + code, "无门槛减" + value / 100 + "元", value, 0,
                    System.currentTimeMillis() / 1000 + 30 * 86400L);
            state.coupons.add(0, coupon);
            ok(exchange, new JSONObject().put("coupon", coupon));
        });
        user(s, "coupons/order_choice_list", (exchange, account, state, query) -> {
            int price = Integer.parseInt(query.getOrDefault("order_price", "0"));
            JSONArray coupons = validCoupons(account);
            JSONArray reasons = new JSONArray();
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject coupon = coupons.getJSONObject(i);
                if (coupon.getInt("min_price") > price) {
                    reasons.put(new JSONObject().put("coupon_id", coupon.getString("id"))
                            .put("reason", "订单满" + coupon.getInt("min_price") / 100 + "元可用"));
                }
            }
            ok(exchange, new JSONObject().put("coupons", coupons).put("reasons", reasons));
        });
        user(s, "user/notifications", (exchange, account, state, query) -> {
            JSONArray popups = new JSONArray();
            if (popupOut && !state.hiddenPopups.contains(POPUP_ID)) {
                popups.put(new JSONObject().put("id", POPUP_ID).put("content", popupPage()));
            }
            ok(exchange, new JSONObject().put("popups", popups));
        });
        user(s, "popups/not_show", (exchange, account, state, query) -> {
            state.hiddenPopups.add(query.getOrDefault("popup_id", ""));
            ok(exchange, new JSONObject());
        });
        user(s, "other/feedback", (exchange, account, state, query) -> {
            String content = query.getOrDefault("content", "").trim();
            String mobile = query.getOrDefault("mobile", "");
            if (content.isEmpty() || !mobile.matches("\\d{0,11}")) {
                error(exchange, 1001, content.isEmpty() ? "反馈内容不能为空" : "联系方式格式错误");
                return;
            }
            synchronized (feedback) {
                feedback.add(new String[]{String.valueOf(account.uid), content, mobile});
            }
            ok(exchange, new JSONObject());
        });
    }

    /** One page (current_page from 0) of page_size orders. */
    private static void page(HttpExchange exchange, List<JSONObject> orders, Map<String, String> query) throws Exception {
        int page = Integer.parseInt(query.getOrDefault("current_page", "0"));
        int size = Integer.parseInt(query.getOrDefault("page_size", "10"));
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(orders.size(), (page + 1) * size); i++) {
            items.put(orders.get(i));
        }
        ok(exchange, new JSONObject().put("items", items));
    }

    private static void user(StandInServer s, String path, UserHandler handler) {
        MumuStandIn.user(s, path, (exchange, account, query, form) -> {
            synchronized (UserCenterStandIn.class) {
                handler.handle(exchange, account, state(account), query);
            }
        });
    }
}
