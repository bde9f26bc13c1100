/*
 * Extends HttpResponse with public fields: amount and bind_alipay_val as strings, and bindType,
 * isBindAlipay and isBindWechat as ints.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * 用户中心信息
 */
public class UserCenterResponse extends HttpResponse {
    public String amount;
    public int bindType;
    public int isBindAlipay;
    public int isBindWechat;
    public String bind_alipay_val;
}
