/*
 * Connect message object that carries device identifiers (devid, dmid, mcode, sid, macaddress),
 * coordinates, region and address strings, a store string and a change-status flag, on top of
 * CommMsgBase's para and account. Each String field declared here starts as an empty string, the
 * coordinates start at 0.0 and the flag starts at true, so these getters return non-null values
 * until a setter stores null. The inherited para still starts as null. It holds no logic; every
 * accessor reads or writes its field directly.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * API->应用连接类消息报文 <br>
 *      用于实现设备激活的信息<br>
 * 
 */
public class ConnectCommMsg extends CommMsgBase {
	
	/**
	 * 设备的唯一识别号<br />
	 *<br />
	 */
	private String devid="";
	/**
	 * 设备激活码<br />
	 *<br />
	 */
	private String dmid="";

	
	/**
	 * 码<br />
	 *<br />
	 */
	private String mcode="";
	/**
	 * 门店序列号<br />
	 *<br />
	 */
	private String sid="";
	
	/**
	 * 设备的mac地址<br />
	 *<br />
	 */
	private String macaddress="";

	/**
	 * Latitude and longitude are boxed Doubles, so after setLatitude(null) or setLongitude(null) a
	 * caller that unboxes to double gets a NullPointerException.
	 */
	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 纬度<br/>
	 *<br />
	 */
	private Double latitude = 0.0;
	/**
	 * 经度<br/>
	 *<br />
	 */
	private Double longitude = 0.0;
	/**
	 * 国家<br />
	 *<br />
	 */
	private String regcountry="";
	/**
	 * 省<br />
	 *<br />
	 */
	private String regprovince="";
	/**
	 * 市<br />
	 *<br />
	 */
	private String regcity="";
	/**
	 * 区<br />
	 *<br />
	 */
	private String regcseat="";
	/**
	 * 街<br />
	 *<br />
	 */
	private String regtown="";
		/**
	 * 地址<br />
	 *<br />
	 */
	private String adrress="";
	/**
	 * 门店和门店序列号<br />
	 *<br />
	 */
	private String store="";
	/**
	 * 变更状态<br />
	 *<br />
	 */
	private Boolean isChgStatus=true;
	

	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}
	
	public String getDmid() {
		return dmid;
	}
	public void setDmid(String dmid) {
		this.dmid = dmid;
	}
	
	

	
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	
	/**
	 * These accessors keep the field's spelling adrress; bean-property mappers derive the property
	 * name from it, so renaming the accessors changes the property name they read and write.
	 */
	public String getAdrress() {
		return adrress;
	}
	public void setAdrress(String adrress) {
		this.adrress = adrress;
	}
	
	
	
	public String getRegcountry() {
		return regcountry;
	}
	public void setRegcountry(String regcountry) {
		this.regcountry = regcountry;
	}
	
	public String getRegprovince() {
		return regprovince;
	}
	public void setRegprovince(String regprovince) {
		this.regprovince = regprovince;
	}
	
	public String getRegcity() {
		return regcity;
	}
	public void setRegcity(String regcity) {
		this.regcity = regcity;
	}
	
	public String getRegcseat() {
		return regcseat;
	}
	public void setRegcseat(String regcseat) {
		this.regcseat = regcseat;
	}
	
	public String getRegtown() {
		return regtown;
	}
	public void setRegtown(String regtown) {
		this.regtown = regtown;
	}
	
	public String getStore() {
		return store;
	}
	public void setStore(String store) {
		this.store = store;
	}
	
	
	public String getMcode() {
		return mcode;
	}
	public void setMcode(String mcode) {
		this.mcode = mcode;
	}
	/**
	 * The accessors drop the is prefix, so bean tools see a property named chgStatus; because the
	 * type is a boxed Boolean, null can be stored and returned.
	 */
	public Boolean getChgStatus() {
		return isChgStatus;
	}
	public void setChgStatus(Boolean isChgStatus) {
		this.isChgStatus = isChgStatus;
	}
	public String getMacaddress() {
		return macaddress;
	}
	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}
	
}
