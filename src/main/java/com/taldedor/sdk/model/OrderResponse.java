/*
 * Order reply whose fields are all public strings; payMethod is the only one with a setter.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/** 
 * SDK下单返回参数
 */
public class OrderResponse extends HttpResponse {

	public String order;
	public String token;
    public String userid;
    public String total_feel;
    public String deviceinfo;
    public String orderResult;
	public String payMethod;

    /**
     * Returns this so the call can be chained.
     */
    public OrderResponse setPayMethod(String payMethod) {
		this.payMethod=payMethod;
		return this;
    }
}
