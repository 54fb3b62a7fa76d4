package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * [ 说明 ]
 * 设备定时发的PUSH消息<br />
 *<br />
 */
public class DevicePubPushCommMsg extends PushCommMsg {

}
