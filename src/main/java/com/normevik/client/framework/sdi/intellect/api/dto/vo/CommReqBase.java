package com.normevik.client.framework.sdi.intellect.api.dto.vo;

import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.StandDto;

/**
 * Request/answer envelope of the TCP protocol: msg carries the business CommMsg (serialised with
 * its own class name), token the login token the server issued.
 */
public class CommReqBase extends StandDto {
	private Object msg = null;
	private String token = "";

	public Object getMsg() {
		return msg;
	}
	public void setMsg(Object msg) {
		this.msg = msg;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
