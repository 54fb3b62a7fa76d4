package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * [ 说明 ]用于非容器方式通讯服务器<br />
 * 
 *<br />
 *
 */
public class SrvLiveProbeCommMsg extends CommMsgBase {

}
