/*
 * Extends HttpResponse with three public strings: phone, qq and time.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * 客服信息
 */
public class ContactInfoResponse extends HttpResponse {
    public String phone;
    public String qq;
    public String time;
}
