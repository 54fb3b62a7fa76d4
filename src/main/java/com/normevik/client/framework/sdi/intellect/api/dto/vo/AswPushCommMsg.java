/*
 * Message object that adds a device id string, an untyped data payload and a pushCommMsgClass
 * string to CommMsgBase's fields; it holds no logic.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * API->应用PUSH消息报文<br>
 *<br>
 */
public class AswPushCommMsg extends CommMsgBase{
    /**
     * Unlike devid, which starts as an empty string, this field has no initializer and stays null
     * until set.
     */
    private String pushCommMsgClass;

    public String getPushCommMsgClass() {
        return pushCommMsgClass;
    }

    public void setPushCommMsgClass(String pushCommMsgClass) {
        this.pushCommMsgClass = pushCommMsgClass;
    }

    /**
* 设备id<br>
*<br>
*/
	private String devid="";
/**
* 推送消息的数据<br>
*<br>
*/
	private Object data=null;

	
public String getDevid() {
	return devid;
}
public void setDevid(String devid) {
	this.devid = devid;
}

	
public Object getData() {
	return data;
}
public void setData(Object data) {
	this.data = data;
}

}
