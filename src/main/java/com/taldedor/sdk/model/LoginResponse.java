/*
 * Login reply that adds the user to the base status fields.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.net.HttpResponse;

/** 
 * SDK用户登录返回参数
 */
public class LoginResponse extends HttpResponse {

	public static final long serialVersionUID = 1L;
	
	public SDKUser user;
	/**
	 * This field hides the base errorMsg; the overridden accessors use it, not
	 * HttpResponse.errorMsg.
	 */
	public String errorMsg;

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}

	public SDKUser getUser() {
		return user;
	}

	@Override
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setUser(SDKUser user) {
		this.user = user;
	}

}
