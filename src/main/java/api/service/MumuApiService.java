/*
 * Declares the client's remote call contract. Each method pairs a GET or POST path with its
 * arguments and returns an Observable of an envelope type. Arguments are tied to their keys by
 * @Query, or by @Form for password and token fields. Nearly every call repeats one set of leading
 * arguments: client version, client id, app id, sub channel and device id. Calls made for an
 * account add user_token. Some flows hand a ticket from one call to the next, such as WeChat
 * verify and bind, phone binding, and password changes. The order of sub_channel and device_id
 * differs between methods. All five are Strings, so a call site that follows the wrong pattern
 * still compiles but sends values under the wrong keys.
 */
package api.service;

import com.mumu.services.api.annotation.Form;
import com.mumu.services.api.annotation.GET;
import com.mumu.services.api.annotation.POST;
import com.mumu.services.api.annotation.Query;
import com.mumu.services.api.envelope.AdsEnvelope;
import com.mumu.services.api.envelope.CaptchaEnvelope;
import com.mumu.services.api.envelope.CheckPayPasswordEnvelope;
import com.mumu.services.api.envelope.CoinChoicesEnvelope;
import com.mumu.services.api.envelope.ConfigsEnvelop;
import com.mumu.services.api.envelope.ConsumeLimitEnvelope;
import com.mumu.services.api.envelope.CouponsChoiceEnvelope;
import com.mumu.services.api.envelope.CouponsChoiceListEnvelope;
import com.mumu.services.api.envelope.CouponsEnvelope;
import com.mumu.services.api.envelope.CouponsExchangeEnvelope;
import com.mumu.services.api.envelope.DeviceEnvelope;
import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.api.envelope.GiftEnvelope;
import com.mumu.services.api.envelope.HeartBeatResultEnvelope;
import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.api.envelope.MessageEnvelop;
import com.mumu.services.api.envelope.NormalConsumeHistoryOrdersEnvelope;
import com.mumu.services.api.envelope.PayMethodEnvelope;
import com.mumu.services.api.envelope.PopupsBubblesEnvelope;
import com.mumu.services.api.envelope.PrivacyDialogInfo;
import com.mumu.services.api.envelope.ScreenTimeEnvelope;
import com.mumu.services.api.envelope.SdkCoinHistoryOrdersEnvelope;
import com.mumu.services.api.envelope.SdkCoinPayOrderEnvelope;
import com.mumu.services.api.envelope.SdkCoinPayOrderResultEnvelope;
import com.mumu.services.api.envelope.SdkCoinRechargeOrderEnvelope;
import com.mumu.services.api.envelope.UpgradeEnvelope;
import com.mumu.services.api.envelope.UserCenterEnvelope;
import com.mumu.services.api.envelope.WalletConfigEnvelope;
import com.mumu.services.api.envelope.WebTokenListEnvelope;
import com.mumu.services.api.envelope.WechatQrcodeEnvelope;
import com.mumu.services.api.envelope.WechatVerifyEnvelope;
import com.mumu.services.api.network.Observable;

/**
 * API 服务
 */
public interface MumuApiService {

  /**
   * Produces a LoginEnvelope from a ticket alone, with no mobile or code. It shares its path
   * prefix with bindRegisterMobile, which takes the same ticket plus mobile, code and mumu_uuid.
   * Here subChannel precedes deviceId.
   */
  @POST("register/mobile_bind/skip")
  Observable<LoginEnvelope> skipRegisterMobileBind(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("ticket") String ticket);

  /**
   * Here deviceId comes before subChannel, the reverse of the method above. Callers must follow
   * each signature rather than one shared argument order.
   */
  @GET("wallet/configs")
  Observable<WalletConfigEnvelope> getWalletConfigs(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken);

  @POST("user/pay_password/check")
  Observable<CheckPayPasswordEnvelope> checkPayPassword(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Form("password") String password, @Query("type") String action);

  /**
   * timestamp is declared int, so a caller holding a long time value must narrow it first. sign is
   * passed through as a ready string; nothing in this interface derives it from the other
   * arguments.
   */
  @POST("register/quick/with_psw")
  Observable<LoginEnvelope> registerQuickWithPassword(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Form("password") String password,
      @Query("timestamp") int timestamp, @Query("sign") String sign,
      @Query("mumu_uuid") String mumuUuid);

  /**
   * sceneType and payType are bare ints with no constants defined here. The same scene_type key
   * appears on both coupon choice calls, and pay_type appears on getConsumeLimit and
   * getCouponsChoice.
   */
  @GET("get_pay_methods")
  Observable<PayMethodEnvelope> getPayMethods(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken,
      @Query("scene_type") int sceneType, @Query("pay_type") int payType);

  /**
   * Sends only the client version, with no client id, app id, device id or user token. It
   * therefore needs none of the device or account values that other calls require.
   */
  @GET("other/user_agreement/config")
  Observable<PrivacyDialogInfo> getUserAgreement(@Query("cv") String clientVersion);

  /**
   * The mibao calls identify the user by the mobile number instead of user_token.
   * sendMibaoMobileCode below takes the same mobile together with a type.
   */
  @POST("mibao/mobile/verify")
  Observable<CaptchaEnvelope> verifyMibaoMobile(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("mobile") String mobile,
      @Query("code") String code);

  /**
   * Beyond the common set it carries three identities: the account's user_token, the game-side
   * user id and token, and a session_id.
   */
  @GET("user/game/heartbeat")
  Observable<HeartBeatResultEnvelope> sendGameHeartbeat(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Query("game_user_id") String gameUserId, @Query("game_user_token") String gameUserToken,
      @Query("session_id") String sessionId);

  /**
   * Returns a PopupsBubblesEnvelope. hidePopup takes a popup_id under the same common arguments
   * and user_token.
   */
  @GET("user/notifications")
  Observable<PopupsBubblesEnvelope> getNotifications(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken);

  /**
   * Takes no user_token, so the call depends only on the client and device arguments.
   */
  @GET("other/get_configs")
  Observable<ConfigsEnvelop> getConfigs(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel);

  /**
   * Adds the game's version code as an int, plus its package name and package signature as
   * Strings. The signature is sent as given and is not computed here.
   */
  @GET("other/check_update")
  Observable<UpgradeEnvelope> checkUpdate(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel,
      @Query("game_version_code") int gameVersionCode,
      @Query("pkg_name") String pkgName,
      @Query("pkg_sign") String pkgSign);

  /**
   * status is a free-form String filter whose accepted values are not defined here. getCoupons
   * uses a separate coupon_status key for the same kind of filter.
   */
  @GET("user/gifts")
  Observable<GiftEnvelope> getGifts(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Query("status") String status);

  /**
   * Takes no user_token and no ticket. loginWithWechat is the login call that takes a ticket along
   * with mumu_uuid.
   */
  @POST("login/with_weixin/get_qr_code")
  Observable<WechatQrcodeEnvelope> getWechatLoginQrcode(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId);

  @POST("login/with_weixin")
  Observable<LoginEnvelope> loginWithWechat(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("mumu_uuid") String mumuUuid,
      @Query("ticket") String ticket);

  /**
   * Sends both user_token and a ticket and returns a WechatVerifyEnvelope. getWechatBindResult
   * takes exactly the same arguments, but it is a GET and returns a plain Envelope.
   */
  @POST("user/weixin/verify/ticket/get")
  Observable<WechatVerifyEnvelope> getWechatVerifyTicket(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken,
      @Query("ticket") String ticket);

  @GET("user/weixin/bind/result/get")
  Observable<Envelope> getWechatBindResult(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken,
      @Query("ticket") String ticket);

  /**
   * Unlike verifyMibaoMobile, this variant identifies the account by user_token and sends no
   * mobile number; only the code is checked against it.
   */
  @POST("user/mobile/verify")
  Observable<CaptchaEnvelope> verifyMobile(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken,
      @Query("code") String code);

  /**
   * action is sent under the key type, as in checkPayPassword, checkPassword, sendMibaoMobileCode
   * and genWechatQrcode. Its values are not constrained by this interface.
   */
  @POST("user/mobile/code")
  Observable<CaptchaEnvelope> sendMobileCode(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken,
      @Query("type") String action);

  /**
   * Returns a plain Envelope, while sendMobileCode returns a CaptchaEnvelope even though the two
   * take similar arguments.
   */
  @POST("mibao/mobile/code")
  Observable<Envelope> sendMibaoMobileCode(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("mobile") String mobile,
      @Query("type") String action);

  /**
   * mumu_uuid is an argument on every register and login call returning LoginEnvelope except
   * skipRegisterMobileBind. Of the two register/mobile_bind calls, this one also carries mobile
   * and code.
   */
  @POST("register/mobile_bind")
  Observable<LoginEnvelope> bindRegisterMobile(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("ticket") String ticket,
      @Query("mobile") String mobile, @Query("code") String code,
      @Query("mumu_uuid") String mumuUuid);

  /**
   * Differs from genWechatQrcode only in path and in lacking the type argument; both take
   * user_token and return a WechatQrcodeEnvelope.
   */
  @POST("user/weixin/bind/qrcode/gen")
  Observable<WechatQrcodeEnvelope> genWechatBindQrcode(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken);

  /**
   * Only user_token and the common arguments are sent; no ticket or code accompanies the unbind.
   */
  @POST("user/weixin/unbind")
  Observable<Envelope> unbindWechat(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken);

  @POST("login/by_pa_token")
  Observable<LoginEnvelope> loginByPaToken(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Form("pa_token") String paToken,
      @Query("mumu_uuid") String mumuUuid);

  @POST("login/by_mobile")
  Observable<LoginEnvelope> loginByMobile(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("mobile") String mobile,
      @Query("code") String code, @Query("mumu_uuid") String mumuUuid);

  @POST("login/by_psw")
  Observable<LoginEnvelope> loginByPassword(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("account") String account,
      @Form("password") String password, @Query("mumu_uuid") String mumuUuid);

  /**
   * Returns the nested LoginEnvelope.GameTokenEnvelope type. user_token is the only account input.
   */
  @POST("login/to_game")
  Observable<LoginEnvelope.GameTokenEnvelope> loginToGame(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken);

  @POST("login/log_out")
  Observable<Envelope> logOut(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken);

  /**
   * Takes the same arguments as logOut but returns a WebTokenListEnvelope.
   */
  @POST("login/get_web_token")
  Observable<WebTokenListEnvelope> getWebToken(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken);

  /**
   * Identifies the account by mobile and code with no user_token. resetPasswordByMobileCode under
   * the user path is the reverse: it sends user_token and code but no mobile.
   */
  @POST("login/password/change_by_mobile_code")
  Observable<Envelope> changeLoginPasswordByMobileCode(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("mobile") String mobile,
      @Query("code") String code, @Form("new_password") String newPassword);

  /**
   * bindMobile and changeMobile below declare identical parameter lists in the same order, with
   * user_token last. Only the path tells the two requests apart.
   */
  @POST("user/mobile_bind")
  Observable<Envelope> bindMobile(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("mobile") String mobile,
      @Query("code") String code, @Query("ticket") String ticket,
      @Query("user_token") String userToken);

  @POST("user/mobile_change")
  Observable<Envelope> changeMobile(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("mobile") String mobile,
      @Query("code") String code, @Query("ticket") String ticket,
      @Query("user_token") String userToken);

  @POST("user/password/check")
  Observable<CaptchaEnvelope> checkPassword(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Form("password") String password,
      @Query("user_token") String userToken, @Query("type") String action);

  /**
   * Sends a ticket with the new password rather than the old one; changePayPassword uses the same
   * ticket-plus-new_password shape on its own path.
   */
  @POST("user/password/change_by_ticket")
  Observable<Envelope> changePasswordByTicket(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken,
      @Query("ticket") String ticket, @Form("new_password") String newPassword);

  /**
   * Here the new password precedes user_token, the reverse of changePasswordByTicket, where
   * user_token comes before both.
   */
  @POST("user/password/change_by_mobile_code")
  Observable<Envelope> resetPasswordByMobileCode(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("code") String code,
      @Form("new_password") String newPassword, @Query("user_token") String userToken);

  @POST("user/password/change_by_old")
  Observable<Envelope> changePasswordByOld(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Form("old_password") String oldPassword,
      @Form("new_password") String newPassword, @Query("user_token") String userToken);

  /**
   * Here deviceId precedes subChannel, unlike the login-password change calls around it.
   */
  @POST("user/pay_password/change")
  Observable<Envelope> changePayPassword(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Query("ticket") String ticket, @Form("new_password") String newPassword);

  /**
   * concisely is the first parameter, ahead of clientVersion. Every other method starts with
   * clientVersion, so positional arguments here must not be copied from a neighbouring call.
   */
  @GET("user/info")
  Observable<UserCenterEnvelope> getUserInfo(
      @Query("concisely") int concisely, @Query("cv") String clientVersion,
      @Query("ci") String clientId, @Query("app_id") String appId,
      @Query("sub_channel") String subChannel, @Query("device_id") String deviceId,
      @Query("user_token") String userToken);

  /**
   * update_sn is a String and screen_time an int; the unit of screen_time is not stated by this
   * interface.
   */
  @POST("screen_time/update")
  Observable<ScreenTimeEnvelope> updateScreenTime(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Query("update_sn") String updateSn, @Query("screen_time") int screenTime);

  /**
   * order_price is an int here, while createCoinRechargeOrder declares it double and
   * createCoinPayOrder declares it int.
   */
  @GET("screen_time/consume")
  Observable<ConsumeLimitEnvelope> getConsumeLimit(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Query("order_price") int orderPrice, @Query("pay_type") int payType);

  /**
   * Takes order_price, scene_type and pay_type. getCouponsChoiceList below replaces pay_type with
   * checked_coupon_id.
   */
  @GET("coupons/order_choice")
  Observable<CouponsChoiceEnvelope> getCouponsChoice(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Query("order_price") int orderPrice, @Query("scene_type") int sceneType,
      @Query("pay_type") int payType);

  /**
   * checked_coupon_id is a String sent alongside order_price and scene_type; there is no pay_type
   * argument.
   */
  @GET("coupons/order_choice_list")
  Observable<CouponsChoiceListEnvelope> getCouponsChoiceList(
      @Query("cv") String clientVersion, @Query("ci") String clientId, @Query("app_id") String appId,
      @Query("device_id") String deviceId, @Query("sub_channel") String subChannel,
      @Query("user_token") String userToken, @Query("order_price") int orderPrice,
      @Query("checked_coupon_id") String checkedCouponId, @Query("scene_type") int sceneType);

  @POST("exchange_code/exchange")
  Observable<CouponsExchangeEnvelope> exchangeCode(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Query("exchange_code") String exchangeCode);

  /**
   * Sets a password from user_token alone, without an old password, ticket or code; compare
   * changePasswordByOld.
   */
  @POST("user/password/set")
  Observable<Envelope> setPassword(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken,
      @Form("password") String password);

  @POST("other/feedback")
  Observable<Envelope> submitFeedback(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("content") String content,
      @Query("mobile") String mobile, @Query("user_token") String userToken);

  /**
   * couponStatus is a free-form String with no defined values here.
   */
  @GET("user/coupons")
  Observable<CouponsEnvelope> getCoupons(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Query("coupon_status") String couponStatus);

  /**
   * from_id and fetch_type are ints whose meanings are not defined in this interface.
   */
  @GET("user/messages")
  Observable<MessageEnvelop> getMessages(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken,
      @Query("from_id") int fromId, @Query("fetch_type") int fetchType);

  @GET("other/get_ads")
  Observable<AdsEnvelope> getAds(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken);

  /**
   * action is sent as type. This is the only WeChat QR generator that takes it.
   */
  @POST("user/weixin/qrcode/gen")
  Observable<WechatQrcodeEnvelope> genWechatQrcode(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_id") String deviceId, @Query("user_token") String userToken,
      @Query("type") String action);

  /**
   * The only call without device_id. It sends device_info and player_uuid instead and returns a
   * DeviceEnvelope.
   */
  @POST("device_init")
  Observable<DeviceEnvelope> initDevice(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("sub_channel") String subChannel,
      @Query("device_info") String deviceInfo, @Query("player_uuid") String playerUuid);

  @GET("wallet/coin/choices")
  Observable<CoinChoicesEnvelope> getCoinChoices(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken);

  /**
   * order_price is a double here but an int in createCoinPayOrder. coin and choice_id are ints.
   */
  @POST("wallet/coin/recharge/order/create")
  Observable<SdkCoinRechargeOrderEnvelope> createCoinRechargeOrder(
      @Query("cv") String clientVersion, @Query("ci") String clientId, @Query("app_id") String appId,
      @Query("device_id") String deviceId, @Query("sub_channel") String subChannel,
      @Query("user_token") String userToken, @Query("order_price") double orderPrice,
      @Query("coin") int coin, @Query("choice_id") int choiceId);

  @POST("wallet/coin/pay/order/create")
  Observable<SdkCoinPayOrderEnvelope> createCoinPayOrder(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Query("order_price") int orderPrice, @Form("pay_password") String payPassword,
      @Query("app_orderid") String appOrderId, @Query("productid") String productId,
      @Query("product_name") String productName, @Query("product_count") int productCount,
      @Query("product_price") float productPrice, @Query("notify_url") String notifyUrl,
      @Query("serverid") String serverId, @Query("roleid") String roleId,
      @Query("reserved") String reserved);

  /**
   * Takes an order id under the key orderid, with no underscore, unlike the snake_case keys such
   * as app_orderid.
   */
  @GET("wallet/coin/pay/order/status")
  Observable<SdkCoinPayOrderResultEnvelope> getCoinPayOrderStatus(
      @Query("cv") String clientVersion, @Query("ci") String clientId, @Query("app_id")
      String appId, @Query("device_id") String deviceId, @Query("sub_channel") String subChannel,
      @Query("user_token") String userToken, @Query("orderid") String orderId);

  /**
   * Uses current_page and page_size for paging, exactly like getNormalConsumeHistoryOrders below;
   * only the path and result type differ.
   */
  @GET("wallet/coin/order/history")
  Observable<SdkCoinHistoryOrdersEnvelope> getCoinHistoryOrders(
      @Query("cv") String clientVersion, @Query("ci") String clientId, @Query("app_id")
      String appId, @Query("device_id") String deviceId, @Query("sub_channel") String subChannel,
      @Query("user_token") String userToken, @Query("current_page") int currentPage,
      @Query("page_size") int pageSize);

  @GET("wallet/order/history")
  Observable<NormalConsumeHistoryOrdersEnvelope> getNormalConsumeHistoryOrders(
      @Query("cv") String clientVersion, @Query("ci") String clientId, @Query("app_id")
      String appId, @Query("device_id") String deviceId, @Query("sub_channel") String subChannel,
      @Query("user_token") String userToken, @Query("current_page") int currentPage,
      @Query("page_size") int pageSize);

  /**
   * A POST that sends a popup_id under the user's token; getNotifications is the call here that
   * returns a PopupsBubblesEnvelope.
   */
  @POST("popups/not_show")
  Observable<Envelope> hidePopup(
      @Query("cv") String clientVersion, @Query("ci") String clientId,
      @Query("app_id") String appId, @Query("device_id") String deviceId,
      @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
      @Query("popup_id") String popupId);

}
