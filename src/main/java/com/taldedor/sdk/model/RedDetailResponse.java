/*
 * Reply carrying a list of PayConfig entries besides the base status fields.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

import app.model.account.PayConfig;

import java.util.List;

public class RedDetailResponse extends HttpResponse {

    public List<PayConfig> list;
}
