/*
 * Cached user-centre snapshot for one user, built by convert() from a user-info envelope. convert
 * copies each field across and turns the uid into its text form, which is what the cache keys on.
 * Only uid and vipInfo carry serialization keys. Setters exist only for the three account flags
 * setPsw, setPayPsw and bindWechat, so those can be changed on the cached copy in place.
 */
package com.mumu.services.data.bean;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;
import com.mumu.services.api.envelope.UserCenterEnvelope;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user centre's data of one user, cached per uid.
 */
public class UserCenterInfo implements Serializable {
    @Expose
    @SerializedName("uid")
    public String uid;

    @Expose
    @SerializedName("vip_info")
    public VipInfo vipInfo;

    /**
     * The fields below have no SerializedName key; they are filled only by convert or by the
     * setters.
     */
    public String nickName;
    public String mobile;
    public boolean bindMobile;
    public boolean bindMobileAfterPay;
    public boolean setPsw;
    public boolean setPayPsw;
    public boolean bindWechat;
    public int unreadMsgCount;
    public ArrayList<UserCenterItem> items;

    /** The user/info reply as the cache keeps it (keyed by its uid); null for no reply. */
    public static UserCenterInfo convert(UserCenterEnvelope envelope) {
        if (envelope == null) {
            return null;
        }
        UserCenterInfo info = new UserCenterInfo();
        // The cache key is the text form of the envelope's uid; a uid of 1024 becomes "1024".
        info.uid = String.valueOf(envelope.uid);
        info.vipInfo = envelope.vipInfo;
        info.nickName = envelope.nickName;
        info.mobile = envelope.mobile;
        info.bindMobile = envelope.bindMobile;
        info.bindMobileAfterPay = envelope.bindMobileAfterPay;
        info.setPsw = envelope.setPsw;
        info.setPayPsw = envelope.setPayPsw;
        info.bindWechat = envelope.bindWechat;
        info.unreadMsgCount = envelope.unreadMsgCount;
        // items and vipInfo are plain field assignments, so this object and the envelope share the
        // same list and VipInfo, and a change to either shows in both.
        info.items = envelope.items;
        return info;
    }

    public String getUid() {
        return uid;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public boolean isBindMobileAfterPay() {
        return bindMobileAfterPay;
    }

    public boolean isSetPsw() {
        return setPsw;
    }

    public void setSetPsw(boolean setPsw) {
        this.setPsw = setPsw;
    }

    public boolean isSetPayPsw() {
        return setPayPsw;
    }

    public void setSetPayPsw(boolean setPayPsw) {
        this.setPayPsw = setPayPsw;
    }

    public boolean isBindWechat() {
        return bindWechat;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public ArrayList<UserCenterItem> getItems() {
        return items;
    }
}
