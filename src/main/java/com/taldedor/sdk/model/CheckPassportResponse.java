/*
 * Extends HttpResponse with a single public boolean field, is_passport.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * 手机号是否已是通行证
 */
public class CheckPassportResponse extends HttpResponse {
    public boolean is_passport;
}
