/*
 * Serializable record of one stored account: the SDK user's identity and tokens, the game's own
 * gameUid and gameToken, and flags for login state and account setup. convert() is the only logic.
 * It turns the record into the immutable MuMuLoginInfo handed to the game, so gameUid, gameToken
 * and token must be filled before it is called. The rest are plain accessors. platformToken,
 * gameToken, register, setPsw and bindWechat have setters but no getters, matrixToken has neither,
 * and these are read through the public fields.
 */
package com.mumu.services.data.bean;

import com.mumu.services.external.MuMuLoginInfo;

import java.io.Serializable;

/**
 * One SDK account as stored on the device (serialized into the account database): the SDK user,
 * its tokens and the game's uid and token for it.
 */
public class LoginInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping any field changes it, and records stored under the old shape will then no longer
     * deserialize.
     */
    public int uid;
    public String username;
    public String mobile;
    public String token;
    public String platformToken;
    public String gameToken;
    public String gameUid;
    public String matrixToken;
    public boolean login;
    public boolean priorLogin;
    public boolean register;
    public boolean bindMobile;
    public boolean setPsw;
    public boolean bindWechat;
    public boolean lastSignInWithPassword;

    /** The login as the game sees it: the game's uid and token, code 0. */
    public MuMuLoginInfo convert() {
        // The arguments go in order: code, uid, gameUserToken, userToken. So gameUid becomes the
        // game's uid, gameToken its token and token the SDK user's token, while the int uid and
        // every flag are dropped.
        return new MuMuLoginInfo(0, gameUid, gameToken, token);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isPriorLogin() {
        return priorLogin;
    }

    public void setPriorLogin(boolean priorLogin) {
        this.priorLogin = priorLogin;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setSetPsw(boolean setPsw) {
        this.setPsw = setPsw;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public boolean isLastSignInWithPassword() {
        return lastSignInWithPassword;
    }

    public void setLastSignInWithPassword(boolean lastSignInWithPassword) {
        this.lastSignInWithPassword = lastSignInWithPassword;
    }
}
