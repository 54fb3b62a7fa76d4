/*
 * Reports channel activation to the NettyListener and routes each incoming message by its first
 * characters. An exception closes the channel, which lets the client's connect loop run its retry
 * step.
 */
package com.normevik.client.netty;

import com.normevik.client.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 通道处理类
 */

public class NettyClientHandler extends ChannelInboundHandlerAdapter {

    private static final String TAG = "NettyClientHandler";

    private NettyListener listener;
    private NettyClient nettyClient;
    public NettyClientHandler(NettyListener listener, NettyClient nettyClient) {
        this.listener = listener;
        this.nettyClient = nettyClient;
    }

    /**
     * 通道激活时更新连接状态并通知监听器
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        nettyClient.setConnectStatus(true);
        // True once the client has entered its retry step, so every activation after the first
        // failure or close reports a reconnect.
        if(nettyClient.isReconnect()){
            listener.onServiceStatusConnectChanged(NettyListener.STATUS_RECONNECT_SUCCESS);
        } else {
            listener.onServiceStatusConnectChanged(NettyListener.STATUS_CONNECT_SUCCESS);
        }
        Log.i(TAG, "channelActive: ==========================" + nettyClient.isReconnect());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Log.i(TAG, "======================channelInactive: ");
    }

    /**
     * 读取来自服务端的数据
     */
    @Override
    public void channelRead(ChannelHandlerContext channelHandlerContext, Object msg) throws Exception {
        // Expects an upstream decoder to deliver Strings; any other type fails this cast and goes
        // to exceptionCaught.
        String data = (String) msg;
        // Text starting with a brace followed by a quote is treated as a JSON command reply.
        if (data.startsWith("{\"")) {
            listener.onAudioCmdResponse(data);
        } else {
            // msg is typed Object here, so the Object overload is called, not the byte[] one.
            listener.onAudioDataResponse(msg);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        ctx.close();
    }

}
