/*
 * SMS code reply that adds an int state and the code text, with plain accessors.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/** 
 * 短信验证码返回参数
 */

public class SmsCodeResponse extends HttpResponse {

	public static final long serialVersionUID = 1L;
	
	/**
	 * State reads 0 until set; this class gives its values no meaning.
	 */
	public int state;
	public String smsCode;

	public String getSmsCode() {
		return smsCode;
	}

	public int getState() {
		return state;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public void setState(int state) {
		this.state = state;
	}

}
