package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * 应用-API 请求OSS端TOKEN请求<br />
 * 
 *<br />
 *
 */
public class OSSTokenCommMsg extends CommMsgBase{
	/**
	 * 设备ID
	 */
	private String devid="";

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
