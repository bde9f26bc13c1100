/*
 * Extends HttpResponse with four public strings: gift_code, gift_icon, gift_name and gift_info.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * 绑定手机礼包
 */
public class GiftInfo extends HttpResponse {
    public String gift_code;
    public String gift_icon;
    public String gift_name;
    public String gift_info;
}
