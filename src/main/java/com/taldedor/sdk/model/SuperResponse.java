/*
 * Extends HttpResponse with public fields sing, a boolean, and time, a string.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * 超级会员自动续费状态
 */
public class SuperResponse extends HttpResponse {
    public boolean sing;
    public String time;
}
