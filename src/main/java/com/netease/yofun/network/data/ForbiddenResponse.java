/*
 * Holds three flags, keyed "register", "login" and "payment", as plain booleans. A field that is
 * never assigned keeps Java's default of false, so a reply without that key reads as not set.
 */
package com.netease.yofun.network.data;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

public class ForbiddenResponse extends Response {

    @SerializedName("register")
    @Expose
    public boolean register;

    @SerializedName("login")
    @Expose
    public boolean login;

    @SerializedName("payment")
    @Expose
    public boolean payment;

    public boolean isLogin() {
        return login;
    }

    public boolean isPayment() {
        return payment;
    }

    public boolean isRegister() {
        return register;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }
}
