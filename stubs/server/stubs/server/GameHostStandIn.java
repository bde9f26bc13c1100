package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game hosts the game screens call (MainActivity g2.game-host.example, X5MainActivity
 * g1.gamesite.example; both serve the same two routes):
 * - GET /iosUrl/KEY[-EXTRA].txt: the game page address, encrypted as the app's
 *   address file is (AES-128/ECB, no padding, plain text padded with 0 bytes to 16-byte blocks, key
 *   "pyw-game-address"), then Base64. The address is this stand-in's /game.html?key=KEY&extra=EXTRA,
 *   on the host the request came to.
 * - GET /game.html: a small game page; its buttons call the JS interface
 *   window.AndroidTaldeDor and it shows the window.H5Sdk callbacks it gets.
 * - dt.game-host.example POST /ApiToutiao/activateLog: the activation report, JSON with "uniqueid".
 */
public final class GameHostStandIn {
    static final String HOST = "g2.game-host.example";
    static final String X5_HOST = "g1.gamesite.example";
    static final String REPORT_HOST = "dt.game-host.example";
    private static final Pattern FILE = Pattern.compile("/iosUrl/([^/-]+)(?:-([^/]+))?\\.txt");

    private GameHostStandIn() {
    }

    public static void register(StandInServer s) {
        s.route(HOST, "/iosUrl/", GameHostStandIn::address);
        s.route(HOST, "/game.html", GameHostStandIn::gamePage);
        s.route(X5_HOST, "/iosUrl/", GameHostStandIn::address);
        s.route(X5_HOST, "/game.html", GameHostStandIn::gamePage);
        s.route(REPORT_HOST, "/ApiToutiao/activateLog", GameHostStandIn::activate);
    }

    static void address(HttpExchange exchange) throws IOException {
        String host = exchange.getHttpContext().getPath().split("/")[1];
        String path = exchange.getRequestURI().getPath().substring(host.length() + 1);
        Matcher m = FILE.matcher(path);
        if (!"GET".equals(exchange.getRequestMethod()) || !m.matches()) {
            StandInServer.reply(exchange, 404, "not found");
            return;
        }
        String extra = m.group(2) == null ? "" : m.group(2);
        String address = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + host
                + "/game.html?key=" + m.group(1) + "&extra=" + extra;
        StandInServer.reply(exchange, 200, Base64.getEncoder().encodeToString(encrypt(address)));
    }

    /** The address file's cipher (see the class comment). */
    static byte[] encrypt(String text) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec("pyw-game-address".getBytes(StandardCharsets.US_ASCII), "AES"));
            return cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void gamePage(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
        String key = query.getOrDefault("key", "").replaceAll("[^\\w.-]", "");
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>游戏 " + key + "</title></head>"
                + "<body><h3>游戏 " + key + "</h3><div id=\"log\"></div>"
                + "<button onclick=\"call('init')\">初始化</button>"
                + "<button onclick=\"call('login')\">登录</button>"
                + "<button onclick=\"call('pay', {price: '6', orderID: 'o' + Date.now(), productId: 'p6', productName: '钻石', channel_order_sn: 'o' + Date.now(), channel_order_info: ''})\">支付</button>"
                + "<button onclick=\"call('logout')\">注销</button>"
                + "<script>"
                + "function show(t){var p=document.createElement('p');p.textContent=t;"
                + "document.getElementById('log').appendChild(p);}"
                + "function call(m,o){if(window.AndroidTaldeDor){AndroidTaldeDor[m](JSON.stringify(o||{}));}"
                + "else{show('AndroidTaldeDor 不可用');}}"
                + "window.H5Sdk=new Proxy({},{get:function(t,n){return function(r){show(n+' '+JSON.stringify(r));};}});"
                + "</script></body></html>";
        StandInServer.reply(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static void activate(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        Matcher m = Pattern.compile("\"uniqueid\"\\s*:\\s*\"([^\"]+)\"").matcher(body);
        if (!"POST".equals(exchange.getRequestMethod()) || !m.find()) {
            StandInServer.reply(exchange, 400, "{\"code\":400,\"msg\":\"缺少 uniqueid\"}");
            return;
        }
        StandInServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"uniqueid\":\"" + m.group(1) + "\"}");
    }
}
