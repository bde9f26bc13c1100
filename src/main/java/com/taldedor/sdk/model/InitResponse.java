/*
 * Server reply to initialisation that adds the game id, secret, login picture and message to the
 * base status fields; only those four strings have accessors.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

public class InitResponse  extends HttpResponse {
    // 服务器游戏id
    public String gameId;
    //服务器返回秘钥
    public String apisecret;
    //登录页图片
    public String login_pic;
    public String msg;

    /**
     * These int flags have no accessors and stay 0 until something sets them.
     */
    public int auto_login;

    public int w_red_envelopes;
    public int fast_reg;
    public int reg_open;

    public String getApisecret() {
        return apisecret;
    }

    public String getGameId() {
        return gameId;
    }

    public String getLogin_pic() {
        return login_pic;
    }

    public String getMsg() {
        return msg;
    }

    public void setApisecret(String apisecret) {
        this.apisecret = apisecret;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setLogin_pic(String login_pic) {
        this.login_pic = login_pic;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
