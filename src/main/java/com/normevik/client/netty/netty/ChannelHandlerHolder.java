/*
 * Supplies the handlers a reconnecting pipeline is rebuilt from.
 */
package com.normevik.client.netty.netty;

import io.netty.channel.ChannelHandler;

/**
 * 自定义支持的处理程序的接口
 * 
 *
 */
public interface ChannelHandlerHolder {

	ChannelHandler[] handlers();


}
