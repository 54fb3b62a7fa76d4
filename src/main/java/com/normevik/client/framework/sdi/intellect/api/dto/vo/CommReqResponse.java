package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * API -> 应用应答类消息报文
 * 注意事项：
 * 1.	仅适用于能够立即获得处理结果的，无延迟的消息报文，类似于RESTful服务<br>
 * 2.    XXXXXCommMsg收到后进行回答<br>
 *
 */
public class CommReqResponse extends CommReqBase {
	/**
	 * 原始MSG的消息ID<br>
	 *<br>
	 */
	private String requestmsgid="";
	/**
	 * 原始MSG信息类名<br />
	 *<br />
	 */
	private String requCommMsgClass="";
	/**
	* @return the requCommMsgClass<br />
	*/
	public String getRequCommMsgClass() {
		return requCommMsgClass;
	}
	/**
	* @param requCommMsgClass the requCommMsgClass to set<br />
	*/
	public void setRequCommMsgClass(String requCommMsgClass) {
		this.requCommMsgClass = requCommMsgClass;
	}
	/**
	* @return the requestmsgid<br>
	*/
	public String getRequestmsgid() {
		return requestmsgid;
	}
	/**
	* @param requestmsgid the requestmsgid to set<br>
	*/
	public void setRequestmsgid(String requestmsgid) {
		this.requestmsgid = requestmsgid;
	}
	
}
