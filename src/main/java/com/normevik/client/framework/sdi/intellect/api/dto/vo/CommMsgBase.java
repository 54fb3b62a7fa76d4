/*
 * Base message object on top of StandDto with an untyped para payload, null by default, and an
 * account string, empty by default; the shown message classes extend it to add device fields.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.vo;

import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.StandDto;

/**
 * 通讯消息DTO<br />
 *<br />
 */
public class CommMsgBase extends StandDto {
	/**
	 * 消息内容参数<br />
	 *<br />
	 */
	private Object para=null;
	/**
	 * 登录账号<br />
	 *<br />
	 */
	private String account="";
	
	
	public Object getPara() {
		return para;
	}
	public void setPara(Object para) {
		this.para = para;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	
	
}
