/*
 * Base reply that the model classes extend: two flags and an error message, each with plain
 * accessors, to which subclasses add their payload fields.
 */
package com.taldedor.sdk.net;

import com.taldedor.framework.base.IEntity;

/**
 * 服务器返回基础数据实体
 */
public class HttpResponse implements IEntity{
	public static final long serialVersionUID = -1334485101032541334L;
 
	/**
	 * Both flags start false, so a fresh instance reads as failed and not from the server until
	 * they are set.
	 */
	public boolean isOk; // 请求是否成功

	public boolean isResponse; // 是否是服务器响应的数据

	public String errorMsg; // 错误信息


	
	public String getErrorMsg() {
		return errorMsg;
	}

	public boolean isOk() {
		return isOk;
	}
	
	public boolean isResponse() {
		return isResponse;
	}
	
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setOk(boolean isOk) {
		this.isOk = isOk;
	}
	
	public void setResponse(boolean isResponse) {
		this.isResponse = isResponse;
	}
}
