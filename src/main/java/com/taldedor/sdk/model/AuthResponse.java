/*
 * Extends HttpResponse with a single public boolean field, immaturity.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * 实名认证返回
 */
public class AuthResponse extends HttpResponse {
    public boolean immaturity;
}
