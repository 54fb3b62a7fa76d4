package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * [ 说明 ]应用-API 请求发布针对设备的广告报文<br />
 * 
 *<br />
 *
 */
public class DevicePublishCommMsg extends CommMsgBase{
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
