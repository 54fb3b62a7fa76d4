package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * Asks the server for the newest version of an app: its id and type, its versionName and package.
 */
public class VersionupgradeCommMsg extends CommMsgBase {
	private Integer appid;
	private Integer apptype;
	private String versioncode = "";
	private String apkpack = "";

	public Integer getAppid() {
		return appid;
	}
	public void setAppid(Integer appid) {
		this.appid = appid;
	}
	public Integer getApptype() {
		return apptype;
	}
	public void setApptype(Integer apptype) {
		this.apptype = apptype;
	}
	public String getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}
	public String getApkpack() {
		return apkpack;
	}
	public void setApkpack(String apkpack) {
		this.apkpack = apkpack;
	}
}
