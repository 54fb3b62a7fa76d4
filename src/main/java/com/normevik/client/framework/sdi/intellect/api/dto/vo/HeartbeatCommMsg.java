package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * 应用<->API心跳通讯消息报文<br>
 *<br>
 */
public class HeartbeatCommMsg extends CommMsgBase{
	
	/**
	 * 消息主体<br />
	 *<br />
	 */
	private String msg="Heartbeat";

	/**
	 * 消息主体<br />
	 *<br />
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * 消息主体<br />
	 *<br />
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
