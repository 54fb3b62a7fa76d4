package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * API->应用PUSH消息报文<br>
 *<br>
 */
public class PushCommMsg extends CommMsgBase{

	/**
	 * 设备ID<br>
	 *<br>
	 */
	private String devid="";
	/**
	 * 此消息是否需要应答<br>
	 *<br>
	 */
	private Boolean isAsw=false;
	/**
	 * 推送的消息正文<br>
	 *<br>
	 */
	private Object data=null;
	
/**
* @return the devid<br>
*/
public String getDevid() {
	return devid;
}
/**
* @param devid the devid to set<br>
*/
public void setDevid(String devid) {
	this.devid = devid;
}
/**
* 此消息是否需要应答<br />
*<br />
*/
public Boolean getAsw() {
	return isAsw;
}
public void setAsw(Boolean isAsw) {
	this.isAsw = isAsw;
}
/**
* 推送的消息正文<br>
*<br>
*/
public Object getData() {
	return data;
}
/**
* @param data the data to set<br>
*/
public void setData(Object data) {
	this.data = data;
}

}
