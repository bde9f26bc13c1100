/*
 * Carries the outcome of a login or registration. It holds the SDK user's uid and tokens, the
 * game's uid and tokens for that user, flags for what the account has set up, and a
 * WebUrlMapEnvelope with the user centre pages. When the step is not finished, ticket, cancelable
 * and url describe the verification instead. GameTokenEnvelope repeats the game-side half of these
 * keys for a user who is already logged in and reuses the same page map type.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.io.Serializable;

/**
 * Reply of the login and register endpoints: the SDK user's token and ids, the game's token for
 * that user, and the web pages of the user centre. Code 3001 carries a ticket and a verify page
 * instead.
 */
public class LoginEnvelope extends Envelope implements Serializable {
    /**
     * The SDK's own numeric user id; the game's id for the same user is the separate string
     * gameUid.
     */
    @Expose
    @SerializedName("uid")
    public int uid;

    @Expose
    @SerializedName("user_token")
    public String userToken;

    @Expose
    @SerializedName("platform_token")
    public String platformToken;

    @Expose
    @SerializedName("game_token")
    public String gameToken;

    @Expose
    @SerializedName("game_uid")
    public String gameUid;

    @Expose
    @SerializedName("matrix_token")
    public String matrixToken;

    @Expose
    @SerializedName("nick_name")
    public String nickName;

    /**
     * These four flags describe the account: whether this call created it, and whether a mobile
     * number, a password and WeChat are already linked.
     */
    @Expose
    @SerializedName("register")
    public boolean register;

    @Expose
    @SerializedName("bind_mobile")
    public boolean bindMobile;

    @Expose
    @SerializedName("set_psw")
    public boolean setPsw;

    /**
     * The field is named isBindWechat while the key is bind_wechat. It has no getter, so code
     * reads the public field.
     */
    @Expose
    @SerializedName("bind_wechat")
    public boolean isBindWechat;

    /**
     * With the verify code, ticket names the pending verification and url is its page. cancelable
     * says whether the user may back out of it.
     */
    @Expose
    @SerializedName("ticket")
    public String ticket;

    @Expose
    @SerializedName("cancelable")
    public boolean cancelable;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("web_url_map")
    public WebUrlMapEnvelope webUrlMapEnvelope;

    public String getUrl() {
        return url;
    }

    /**
     * Reply of <code>POST login/to_game</code>: the game's token for an SDK user already logged in.
     */
    public static class GameTokenEnvelope extends Envelope {
        /**
         * Uses the same field names as the outer class, so code can read gameToken, gameUid,
         * matrixToken and the verification trio from either reply. It extends Envelope, not
         * LoginEnvelope, so one cannot stand in for the other.
         */
        @Expose
        @SerializedName("game_token")
        public String gameToken;

        @Expose
        @SerializedName("game_uid")
        public String gameUid;

        @Expose
        @SerializedName("matrix_token")
        public String matrixToken;

        @Expose
        @SerializedName("ticket")
        public String ticket;

        @Expose
        @SerializedName("cancelable")
        public boolean cancelable;

        @Expose
        @SerializedName("url")
        public String url;

        @Expose
        @SerializedName("web_url_map")
        public WebUrlMapEnvelope webUrlMapEnvelope;

        public String getUrl() {
            return url;
        }
    }

    /**
     * The user centre's web pages for this user.
     */
    public static class WebUrlMapEnvelope implements Serializable {
        /**
         * Each address starts null and holds only what the reply gives. entryUrl opens the centre
         * itself, and the others open its wallet, VIP, coupon and gift pages.
         */
        @Expose
        @SerializedName("entry_url")
        public String entryUrl;

        @Expose
        @SerializedName("wallet_url")
        public String walletUrl;

        @Expose
        @SerializedName("vip_url")
        public String vipUrl;

        @Expose
        @SerializedName("coupon_url")
        public String couponUrl;

        @Expose
        @SerializedName("gift_url")
        public String giftUrl;
    }
}
