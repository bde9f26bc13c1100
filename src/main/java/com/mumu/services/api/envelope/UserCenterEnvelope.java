/*
 * Carries the user centre's data: the uid, nickname and mobile number, the binding and password
 * flags, the unread message count, a VipInfo and the menu entries as UserCenterItem objects. Only
 * the nickname and the mobile binding flag have getters; every other value is read as a public
 * field.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;
import com.mumu.services.data.bean.UserCenterItem;
import com.mumu.services.data.bean.VipInfo;

import java.util.ArrayList;

/**
 * Reply of <code>GET user/info</code>: the account's bindings, VIP level, unread messages and the
 * user centre's menu.
 */
public class UserCenterEnvelope extends Envelope {
    @Expose
    @SerializedName("uid")
    public int uid;

    @Expose
    @SerializedName("nick_name")
    public String nickName;

    @Expose
    @SerializedName("mobile")
    public String mobile;

    @Expose
    @SerializedName("bind_mobile")
    public boolean bindMobile;

    @Expose
    @SerializedName("bind_mobile_after_pay")
    public boolean bindMobileAfterPay;

    @Expose
    @SerializedName("set_psw")
    public boolean setPsw;

    /**
     * The payment password flag, distinct from setPsw, the login password flag.
     */
    @Expose
    @SerializedName("set_pay_psw")
    public boolean setPayPsw;

    @Expose
    @SerializedName("bind_wechat")
    public boolean bindWechat;

    @Expose
    @SerializedName("unread_msg_count")
    public int unreadMsgCount;

    @Expose
    @SerializedName("vip_info")
    public VipInfo vipInfo;

    @Expose
    @SerializedName("items")
    public ArrayList<UserCenterItem> items;

    public String getNickName() {
        return nickName;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }
}
