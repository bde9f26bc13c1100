/*
 * A super account row stored through LitePal: extending LitePalSupport gives each instance its
 * save and query methods, with account and time as its two text columns.
 */
package com.taldedor.sdk.entity;

import org.litepal.crud.LitePalSupport;

//超级账号

public class SuperUser extends LitePalSupport {
    public String account;
    public String time;

    /**
     * The only constructor takes both values, so each instance starts with account and time set,
     * though either may be null.
     */
    public SuperUser(String account,String time){
        this.account=account;
        this.time=time;
    }

    public String getAccount() {
        return account;
    }

    public String getTime() {
        return time;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SuperUser{" +
                "account='" + account + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
