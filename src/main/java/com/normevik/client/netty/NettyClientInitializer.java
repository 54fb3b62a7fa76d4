/*
 * Builds the pipeline of each new client channel. Incoming bytes are split into frames at the
 * delimiter and decoded to strings; outgoing strings are encoded as UTF-8; NettyClientHandler,
 * which holds the listener and client, gets each decoded message.
 */
package com.normevik.client.netty;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.nio.charset.Charset;

/**
 * Frames like HeartBeatsClient: messages are UTF-8 strings ending in "&_^~"; each whole message
 * goes on to NettyClientHandler.
 */
public class NettyClientInitializer extends ChannelInitializer<SocketChannel> {

    private final NettyListener listener;
    private final NettyClient client;

    public NettyClientInitializer(NettyListener listener, NettyClient client) {
        this.listener = listener;
        this.client = client;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        // Up to 113920 bytes are allowed before the delimiter; a longer frame is rejected by the
        // decoder. The delimiter is stripped from incoming frames, and StringEncoder adds none, so
        // outgoing text must already carry it.
        ch.pipeline().addLast(
                new DelimiterBasedFrameDecoder(113920, Unpooled.copiedBuffer("&_^~".getBytes())),
                new StringDecoder(Charset.forName("UTF-8")),
                new StringEncoder(Charset.forName("UTF-8")),
                new NettyClientHandler(listener, client));
    }
}
