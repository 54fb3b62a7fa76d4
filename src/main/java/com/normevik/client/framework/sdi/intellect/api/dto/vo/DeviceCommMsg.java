package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * 应用-API 设备相关的消息报文<br />
 * 
 *<br />
 *
 */
public class DeviceCommMsg extends CommMsgBase {
	/**
	 * 设备ID
	 */
	private String devid = "";

	/**
	 * 设备ID<br />
	 *<br />
	 */
	public String getDevid() {
		return devid;
	}

	/**
	 * 设备ID<br />
	 *<br />
	 */
	public void setDevid(String devid) {
		this.devid = devid;
	}

}
