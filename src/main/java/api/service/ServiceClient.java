/*
 * Turns each screen's request into one HTTP call. A public method gathers the fixed client version
 * and the app values stored by setAppInfo. It reads the device id, token and scene type from
 * AccountManager at call time. It then calls the matching method of the endpoint proxy that create
 * builds, and subscribes the caller's callback. The proxy reads each interface method's
 * annotations to pick GET or POST, the path, and which arguments go into the query string or the
 * form body, dropping null arguments. One shared instance holds the proxy and app values, and a
 * few helpers build web page URLs from the same values.
 */
package api.service;

import android.net.Uri;
import android.text.TextUtils;

import com.mumu.services.api.annotation.Form;
import com.mumu.services.api.annotation.GET;
import com.mumu.services.api.annotation.POST;
import com.mumu.services.api.annotation.Query;
import com.mumu.services.api.envelope.PrivacyDialogInfo;
import com.mumu.services.api.network.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import app.net.http.ApiRequest;
import app.net.http.HttpClient;
import app.net.http.Preconditions;
import app.net.http.ResponseCallback;
import app.net.http.UrlConnectionClient;
import app.sdk.util.ActivityCallback;
import app.sdk.util.SystemInfo;
import core.util.Md5Util;
import sdk.account.AccountManager;
import sdk.impl.SdkApiImpl;

/**
 * The SDK server's requests as the screens ask for them. Each method fills the values every
 * endpoint shares (client version, client id, app id, channel, device id, the user's token) and
 * sends the MumuApiService endpoint it stands for; the reply reaches the callback on a worker
 * thread.
 */
public class ServiceClient {
    /** API base URL; ApiRequest.getQuery() strips it minus "/api/v1/" from a URL to get the signed path. */
    public static final String BASE_URL = "https://sdk.service.example/api/v1/";
    /** SDK version code, sent as cv. */
    public static final String CLIENT_VERSION = "643";
    /** The SDK's web pages (user centre pages, help). */
    public static final String WEB_URL = "https://sdk.service.example/";

    /**
     * Created on the first getInstance call; volatile so that the double-checked lock publishes a
     * fully built client.
     */
    private static volatile ServiceClient instance;

    private final MumuApiService api;
    /**
     * appId, clientId and channel stay null until setAppInfo runs; the proxy skips null arguments,
     * so requests sent earlier carry no such parameter.
     */
    private String appId;
    private String clientId;
    private String channel;

    /**
     * The proxy is built once, with a UrlConnectionClient, so every request of this client goes
     * through that one HTTP client.
     */
    private ServiceClient() {
        api = create(MumuApiService.class, new UrlConnectionClient());
    }

    public static ServiceClient getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building a client.
        if (instance == null) {
            synchronized (ServiceClient.class) {
                if (instance == null) {
                    instance = new ServiceClient();
                }
            }
        }
        return instance;
    }

    /**
     * Plain field writes with no locking; later requests pick up whichever values were written
     * last.
     */
    public void setAppInfo(String appId, String clientId, String channel) {
        this.appId = appId;
        this.clientId = clientId;
        this.channel = channel;
    }

    /**
     * Replaces only the client id and leaves app id and channel as they were set.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Read anew for every request, so a login, logout or device registration between two calls
     * changes what the next request sends.
     */
    private static String deviceId() {
        return AccountManager.getInstance().getDeviceId();
    }

    private static String token() {
        return AccountManager.getInstance().getToken();
    }

    /**
     * Sent by the coupon and pay-method requests, and read at call time like the token.
     */
    private static int sceneType() {
        return AccountManager.getInstance().getSceneType();
    }

    /** The device description sent to device_init. */
    private static String deviceInfo() {
        // Built as a JSON object and sent as one string parameter, which appendParam then
        // URL-encodes as a whole.
        JSONObject info = new JSONObject();
        try {
            info.put("login_id", SystemInfo.getLoginId(SdkApiImpl.getApplication()));
            info.put("os_name", SystemInfo.getPlatformName());
            info.put("os_ver", SystemInfo.getOsVersion());
            info.put("device_model", SystemInfo.getModel());
            info.put("app_ver", SystemInfo.getAppVersionName());
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return info.toString();
    }

    // 初始化

    /** 用户协议配置 (init's privacy check). */
    public void fetchPrivacyDialog(ActivityCallback<PrivacyDialogInfo> callback) {
        // Sends only the client version, so it needs neither setAppInfo nor a registered device.
        api.getUserAgreement(CLIENT_VERSION).subscribe(callback);
    }

    /** 设备注册: the device id and key for this install. */
    public void initDevice(ResponseCallback callback) {
        // Unlike the other calls, it sends no device id and no token; it sends the player uuid and
        // the device description instead.
        api.initDevice(CLIENT_VERSION, clientId, appId, channel, deviceInfo(), SystemInfo.getPlayerUuid()).subscribe(callback);
    }

    public void fetchConfigs(ResponseCallback callback) {
        // Arguments are positional: their order must follow the interface method's parameters,
        // whose @Query or @Form names give the wire names. That is why deviceId() and channel swap
        // places between endpoints.
        api.getConfigs(CLIENT_VERSION, clientId, appId, deviceId(), channel).subscribe(callback);
    }

    public void checkUpdate(int versionCode, String pkgName, String pkgSign, ResponseCallback callback) {
        api.checkUpdate(CLIENT_VERSION, clientId, appId, deviceId(), channel, versionCode, pkgName, pkgSign).subscribe(callback);
    }

    public void fetchAds(ResponseCallback callback) {
        // A null token is left out of the request, as any null argument is.
        api.getAds(CLIENT_VERSION, clientId, appId, channel, deviceId(), token()).subscribe(callback);
    }

    // 登录

    public void fetchGameToken(String deviceId, String userToken, ResponseCallback callback) {
        // Uses the device id and user token given by the caller instead of the ones stored in
        // AccountManager.
        api.loginToGame(CLIENT_VERSION, clientId, appId, channel, deviceId, userToken).subscribe(callback);
    }

    public void loginByPaToken(String paToken, ResponseCallback callback) {
        api.loginByPaToken(CLIENT_VERSION, clientId, appId, channel, deviceId(), paToken, SystemInfo.getPlayerUuid()).subscribe(callback);
    }

    public void loginByAccount(String account, String password, ResponseCallback callback) {
        api.loginByPassword(CLIENT_VERSION, clientId, appId, channel, deviceId(), account, password, SystemInfo.getPlayerUuid()).subscribe(callback);
    }

    public void loginByMobile(String mobile, String code, ResponseCallback callback) {
        api.loginByMobile(CLIENT_VERSION, clientId, appId, channel, deviceId(), mobile, code, SystemInfo.getPlayerUuid()).subscribe(callback);
    }

    /**
     * 快速注册: a new account with this password. sign = md5 (lowercase hex) of
     * "password=P&timestamp=T&mumu_uuid=U", T in seconds, so the server can tell the request is fresh and whole.
     */
    public void registerQuickWithPassword(String password, ResponseCallback callback) {
        // Seconds, truncated by integer division: 12,345 ms since the epoch gives 12.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String uuid = SystemInfo.getPlayerUuid();
        // The field names and their order in the signed text are fixed. With password abc, T 12
        // and uuid u1 the text is password=abc&timestamp=12&mumu_uuid=u1, hashed with the password
        // unencoded.
        String text = "password=" + password + "&timestamp=" + timestamp + "&mumu_uuid=" + uuid;
        String sign = Md5Util.md5(text);
        // The same timestamp and uuid go out beside the sign, so the request carries every value
        // the signed text was built from.
        api.registerQuickWithPassword(CLIENT_VERSION, clientId, appId, channel, deviceId(), password, timestamp, sign, uuid).subscribe(callback);
    }

    public void skipRegisterMobileBind(String ticket, ResponseCallback callback) {
        // A null ticket is dropped from the request rather than rejected here.
        api.skipRegisterMobileBind(CLIENT_VERSION, clientId, appId, channel, deviceId(), ticket).subscribe(callback);
    }

    public void bindRegisterMobile(String ticket, String mobile, String code, ResponseCallback callback) {
        api.bindRegisterMobile(CLIENT_VERSION, clientId, appId, channel, deviceId(), ticket, mobile, code, SystemInfo.getPlayerUuid()).subscribe(callback);
    }

    public void logout(ResponseCallback callback) {
        // Sends the current token; local login state is not changed by this method.
        api.logOut(CLIENT_VERSION, clientId, appId, channel, deviceId(), token()).subscribe(callback);
    }

    /** The server's web address, the base of pages it sends as HTML. */
    public String getBaseHost() {
        return WEB_URL;
    }

    /** The verify page of a login that needs verification (code 3001), with its ticket. */
    public String getTicketUrl(String url, String ticket) {
        // A null or empty url comes back unchanged, with no ticket added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "ticket=" + Uri.encode(ticket);
    }

    // 微信

    public void loginWithWechat(String wechatTicket, ResponseCallback callback) {
        api.loginWithWechat(CLIENT_VERSION, clientId, appId, channel, deviceId(), SystemInfo.getPlayerUuid(), wechatTicket).subscribe(callback);
    }

    public void fetchWechatLoginQrcode(ResponseCallback callback) {
        api.getWechatLoginQrcode(CLIENT_VERSION, clientId, appId, channel, deviceId()).subscribe(callback);
    }

    public void fetchWechatQrcode(String userToken, String type, ResponseCallback callback) {
        api.genWechatQrcode(CLIENT_VERSION, clientId, appId, channel, deviceId(), userToken, type).subscribe(callback);
    }

    public void fetchWechatBindQrcode(String userToken, ResponseCallback callback) {
        api.genWechatBindQrcode(CLIENT_VERSION, clientId, appId, channel, deviceId(), userToken).subscribe(callback);
    }

    public void verifyWechatLogin(String userToken, String wechatTicket, ResponseCallback callback) {
        api.getWechatVerifyTicket(CLIENT_VERSION, clientId, appId, channel, deviceId(), userToken, wechatTicket).subscribe(callback);
    }

    public void fetchWechatBindResult(String userToken, String wechatTicket, ResponseCallback callback) {
        api.getWechatBindResult(CLIENT_VERSION, clientId, appId, channel, deviceId(), userToken, wechatTicket).subscribe(callback);
    }

    public void unbindWechat(String userToken, ResponseCallback callback) {
        api.unbindWechat(CLIENT_VERSION, clientId, appId, channel, deviceId(), userToken).subscribe(callback);
    }

    // 账号与安全

    public void fetchUserCenter(int concisely, ResponseCallback callback) {
        // concisely comes first because the interface method declares it first; the server gets it
        // by its annotated name, not by its position.
        api.getUserInfo(concisely, CLIENT_VERSION, clientId, appId, channel, deviceId(), token()).subscribe(callback);
    }

    /** An SMS code of this type to the logged-in user's own mobile. */
    public void sendMobileCode(String type, ResponseCallback callback) {
        api.sendMobileCode(CLIENT_VERSION, clientId, appId, channel, deviceId(), token(), type).subscribe(callback);
    }

    public void sendMibaoMobileCode(String mobile, String type, ResponseCallback callback) {
        // Unlike sendMobileCode, the mobile is given explicitly and no token is sent.
        api.sendMibaoMobileCode(CLIENT_VERSION, clientId, appId, channel, deviceId(), mobile, type).subscribe(callback);
    }

    public void verifyMibaoMobile(String mobile, String code, ResponseCallback callback) {
        api.verifyMibaoMobile(CLIENT_VERSION, clientId, appId, channel, deviceId(), mobile, code).subscribe(callback);
    }

    public void verifyCode(String code, ResponseCallback callback) {
        api.verifyMobile(CLIENT_VERSION, clientId, appId, channel, deviceId(), token(), code).subscribe(callback);
    }

    public void checkPassword(String password, String type, ResponseCallback callback) {
        api.checkPassword(CLIENT_VERSION, clientId, appId, channel, deviceId(), password, token(), type).subscribe(callback);
    }

    public void checkPayPassword(String password, String type, ResponseCallback callback) {
        api.checkPayPassword(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), password, type).subscribe(callback);
    }

    public void forgetPassword(String mobile, String code, String newPassword, ResponseCallback callback) {
        api.changeLoginPasswordByMobileCode(CLIENT_VERSION, clientId, appId, channel, deviceId(), mobile, code, newPassword).subscribe(callback);
    }

    public void changeMobile(String mobile, String code, String ticket, ResponseCallback callback) {
        api.changeMobile(CLIENT_VERSION, clientId, appId, channel, deviceId(), mobile, code, ticket, token()).subscribe(callback);
    }

    public void bindMobile(String mobile, String code, String ticket, ResponseCallback callback) {
        api.bindMobile(CLIENT_VERSION, clientId, appId, channel, deviceId(), mobile, code, ticket, token()).subscribe(callback);
    }

    public void resetPasswordByMobileCode(String code, String newPassword, ResponseCallback callback) {
        // Sends the code and the new password with the current token, and no mobile number.
        api.resetPasswordByMobileCode(CLIENT_VERSION, clientId, appId, channel, deviceId(), code, newPassword, token()).subscribe(callback);
    }

    /**
     * Chosen over the two-password overload by argument count: this one sends a ticket and the
     * caller's token, the other sends the old password and the stored token.
     */
    public void updatePassword(String userToken, String ticket, String newPassword, ResponseCallback callback) {
        api.changePasswordByTicket(CLIENT_VERSION, clientId, appId, channel, deviceId(), userToken, ticket, newPassword).subscribe(callback);
    }

    public void updatePassword(String oldPassword, String newPassword, ResponseCallback callback) {
        api.changePasswordByOld(CLIENT_VERSION, clientId, appId, channel, deviceId(), oldPassword, newPassword, token()).subscribe(callback);
    }

    public void changePayPassword(String ticket, String newPayPassword, ResponseCallback callback) {
        api.changePayPassword(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), ticket, newPayPassword).subscribe(callback);
    }

    public void setPassword(String userToken, String password, ResponseCallback callback) {
        api.setPassword(CLIENT_VERSION, clientId, appId, channel, deviceId(), userToken, password).subscribe(callback);
    }

    public void submitFeedback(String content, String mobile, ResponseCallback callback) {
        api.submitFeedback(CLIENT_VERSION, clientId, appId, channel, deviceId(), content, mobile, token()).subscribe(callback);
    }

    public void fetchMessages(int fromId, int fetchType, ResponseCallback callback) {
        api.getMessages(CLIENT_VERSION, clientId, appId, channel, deviceId(), token(), fromId, fetchType).subscribe(callback);
    }

    public void hidePopup(String popupId, ResponseCallback callback) {
        api.hidePopup(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), popupId).subscribe(callback);
    }

    /** The popups for the user after a login. */
    public void fetchNotifications(ResponseCallback callback) {
        api.getNotifications(CLIENT_VERSION, clientId, appId, channel, deviceId(), token()).subscribe(callback);
    }

    // 心跳与防沉迷

    public void sendHeartBeat(String gameUserId, String gameUserToken, String sessionId, ResponseCallback callback) {
        // Sends both the stored SDK token and the game user's own token and session id.
        api.sendGameHeartbeat(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), gameUserId, gameUserToken, sessionId).subscribe(callback);
    }

    public void updateScreenTime(String userToken, String updateSn, long screenTime, ResponseCallback callback) {
        // screenTime is narrowed to int, so a value above 2147483647 wraps around instead of
        // failing.
        api.updateScreenTime(CLIENT_VERSION, clientId, appId, deviceId(), channel, userToken, updateSn, (int) screenTime).subscribe(callback);
    }

    /** amount in yuan as the pay screen holds it; the server takes cents. */
    public void fetchConsumeLimit(String userToken, String amount, int payType, ResponseCallback callback) {
        // Double.valueOf throws on a null or non-numeric amount; otherwise the cast truncates
        // toward zero, so 12.5 gives 1250 and 9.999 gives 999.
        api.getConsumeLimit(CLIENT_VERSION, clientId, appId, deviceId(), channel, userToken, (int) (Double.valueOf(amount) * 100), payType).subscribe(callback);
    }

    // 钱包与支付

    public void fetchWalletConfig(ResponseCallback callback) {
        api.getWalletConfigs(CLIENT_VERSION, clientId, appId, deviceId(), channel, token()).subscribe(callback);
    }

    public void fetchCoinChoices(ResponseCallback callback) {
        api.getCoinChoices(CLIENT_VERSION, clientId, appId, deviceId(), channel, token()).subscribe(callback);
    }

    public void createRechargeOrder(double price, int coin, int choiceId, ResponseCallback callback) {
        // price travels as a double and reaches the request as String.valueOf text, so 6 is sent
        // as 6.0.
        api.createCoinRechargeOrder(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), price, coin, choiceId).subscribe(callback);
    }

    public void createPayOrder(int orderPrice, String payPassword, String appOrderId, String productId, String productName,
                               int productCount, float productPrice, String notifyUrl, String serverId, String roleId,
                               String reserved, ResponseCallback callback) {
        // Any of these optional strings left null, such as reserved, is omitted from the request.
        api.createCoinPayOrder(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), orderPrice, payPassword, appOrderId,
                productId, productName, productCount, productPrice, notifyUrl, serverId, roleId, reserved).subscribe(callback);
    }

    public void fetchPayResult(String orderId, ResponseCallback callback) {
        api.getCoinPayOrderStatus(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), orderId).subscribe(callback);
    }

    public void fetchCoinHistory(int page, int pageSize, ResponseCallback callback) {
        api.getCoinHistoryOrders(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), page, pageSize).subscribe(callback);
    }

    public void fetchConsumeHistory(int page, int pageSize, ResponseCallback callback) {
        api.getNormalConsumeHistoryOrders(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), page, pageSize).subscribe(callback);
    }

    public void fetchCouponChoices(int orderPrice, int payType, ResponseCallback callback) {
        // The scene type is read from AccountManager now rather than passed in by the caller.
        api.getCouponsChoice(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), orderPrice, sceneType(), payType).subscribe(callback);
    }

    public void fetchCouponChoiceList(int orderPrice, String checkedCouponId, ResponseCallback callback) {
        api.getCouponsChoiceList(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), orderPrice, checkedCouponId, sceneType()).subscribe(callback);
    }

    public void fetchPayMethods(int payType, ResponseCallback callback) {
        api.getPayMethods(CLIENT_VERSION, clientId, appId, channel, deviceId(), token(), sceneType(), payType).subscribe(callback);
    }

    // 用户中心 (礼包、优惠券、消息)

    public void fetchGifts(ResponseCallback callback) {
        // The final null leaves that parameter out, since the proxy skips null arguments.
        api.getGifts(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), null).subscribe(callback);
    }

    public void fetchCoupons(ResponseCallback callback) {
        api.getCoupons(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), null).subscribe(callback);
    }

    public void exchangeCoupon(String exchangeCode, ResponseCallback callback) {
        api.exchangeCode(CLIENT_VERSION, clientId, appId, deviceId(), channel, token(), exchangeCode).subscribe(callback);
    }

    /** The values every endpoint shares, as a query string for the SDK's web pages. */
    public String getCommonQueryString() {
        // Each value goes through Uri.encode, and the device id and token are read at call time,
        // so the string reflects the current login.
        return "cv=" + Uri.encode(CLIENT_VERSION) + "&ci=" + Uri.encode(clientId) + "&app_id=" + Uri.encode(appId)
                + "&sub_channel=" + Uri.encode(channel) + "&device_id=" + Uri.encode(deviceId()) + "&user_token=" + Uri.encode(token());
    }

    /** The web page of one user centre message. */
    public String getMessageUrl(int id) {
        // The id and shared values sit after #, in the URL fragment, which a browser keeps out of
        // the HTTP request.
        return WEB_URL + "#/sdk/message?id=" + id + "&" + getCommonQueryString();
    }

    public String getCoinIntroUrl() {
        return WEB_URL + "#/sdk/coin_intro";
    }

    public String getCouponFaqUrl() {
        return WEB_URL + "#/sdk/coupon_faq";
    }

    /** The page that explains the minors' consumption limits (the pay page's help). */
    public String getScreenTimeFaqUrl() {
        return WEB_URL + "#/sdk/screen_time_faq";
    }

    /**
     * An implementation of an endpoint interface: each call becomes an Observable of the request
     * its annotations describe (@GET/@POST path under BASE_URL, @Query values in the query string,
     * @Form values in the form body, reply type from Observable's type argument).
     */
    @SuppressWarnings("unchecked")
    static <S> S create(final Class<S> service, final HttpClient client) {
        Preconditions.validateApiInterface(service);
        // A dynamic proxy: every call on the returned object lands in invoke below, with the
        // interface Method and its arguments.
        return (S) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as toString or hashCode run on the handler itself instead of
                // becoming HTTP requests.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                String httpMethod;
                String path;
                // GET is checked before POST, so a method carrying both annotations is sent as
                // GET.
                if (method.isAnnotationPresent(GET.class)) {
                    httpMethod = "GET";
                    path = method.getAnnotation(GET.class).value();
                } else if (method.isAnnotationPresent(POST.class)) {
                    httpMethod = "POST";
                    path = method.getAnnotation(POST.class).value();
                } else {
                    // A method without GET or POST throws here, when it is called.
                    throw new IllegalArgumentException("HTTP method annotation is required: " + method.getName());
                }
                StringBuilder query = new StringBuilder();
                StringBuilder form = new StringBuilder();
                Annotation[][] annotations = method.getParameterAnnotations();
                for (int i = 0; i < annotations.length; i++) {
                    // A null argument adds no pair at all, which is how optional parameters are
                    // left out. A method with no parameters never enters this loop.
                    if (args[i] == null) {
                        continue;
                    }
                    // A parameter carrying both @Query and @Form is written to both places.
                    for (Annotation annotation : annotations[i]) {
                        if (annotation instanceof Query) {
                            appendParam(query, ((Query) annotation).value(), args[i]);
                        } else if (annotation instanceof Form) {
                            appendParam(form, ((Form) annotation).value(), args[i]);
                        }
                    }
                }
                // The return type must be a parameterized type such as Observable<X>, and X must
                // be a plain class, or the cast to Class below throws ClassCastException.
                Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                // For path configs and query cv=643&ci=x, the url is BASE_URL followed by
                // configs?cv=643&ci=x; with no query pairs, no ? is added.
                String url = BASE_URL + path + (query.length() > 0 ? "?" + query : "");
                // Empty when no non-null @Form argument was given.
                String body = form.toString();
                // Each ServiceClient method subscribes its callback to this Observable right away.
                return new Observable<Object>(client, new ApiRequest(url, BASE_URL, httpMethod, body, BASE_URL, (Class<?>) type));
            }
        });
    }

    /**
     * URLEncoder does form encoding: a space becomes +, so name a b with value 1 is written a+b=1,
     * and & goes before every pair but the first. UTF-8 is always supported, so the declared
     * exception does not occur.
     */
    private static void appendParam(StringBuilder out, String name, Object value) throws UnsupportedEncodingException {
        if (out.length() > 0) {
            out.append('&');
        }
        out.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
    }
}
