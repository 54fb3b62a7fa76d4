package com.normevik.client.framework.sdi.intellect.api.dto.vo;

/**
 * 应用->API应答类消息报文
 * 注意事项：
 * 1.	仅适用于能够立即获得处理结果的，无延迟的消息报文，类似于RESTful服务<br>
 * 2.    XXXXXCommMsg收到后进行回答<br>
 *
 */
public class CommReqRequest extends CommReqBase {

}
