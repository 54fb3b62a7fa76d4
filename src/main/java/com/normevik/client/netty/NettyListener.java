/*
 * Callbacks the client handler uses to deliver incoming text and data and to report connection
 * status as one of the byte codes declared here, widened to int.
 */
package com.normevik.client.netty;

/**
 * 监听器
 *
 */

public interface NettyListener {

    byte STATUS_CONNECT_ERROR = 0;      //连接错误
    byte STATUS_CONNECT_SUCCESS = 1;    //连接成功
    byte STATUS_CONNECT_CLOSED = 2;     //关闭连接
    byte STATUS_RECONNECT_SUCCESS = 3;    //重新连接

    /**
     * 消息回调
     */
    void onAudioCmdResponse(String data);

    void onAudioDataResponse(Object msg);

    void onAudioDataResponse(byte[] data);
    /**
     * 服务连接状态回调
     */
    void onServiceStatusConnectChanged(int statusCode);

}
