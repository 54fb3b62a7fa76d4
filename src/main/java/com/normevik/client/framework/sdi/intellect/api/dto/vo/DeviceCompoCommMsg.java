package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * 设备组合请求消息报<br />
 *<br />
 *
 */
public class DeviceCompoCommMsg extends CommMsgBase{
	/**
	 * 设备ID
	 */
	String devid="";

	/**
	 * 获取devid
	 *
	 * @return String
	 */
	public String getDevid() {
		return devid;
	}

	/**
	 * 设置devid
	 * @param devid 设备Id
	 */
	public void setDevid(String devid) {
		this.devid = devid;
	}

}
