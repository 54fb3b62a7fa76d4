/*
 * Lazily creates one shared instance using double-checked locking on a volatile field; it keeps
 * its own connection state, separate from NettyClientSend's.
 */
package com.normevik.client.netty;

/**
 * netty发送消息的方法类
 *
 */
public class NettyClientPro extends NettyClient{
    private static final String TAG = "NettyClientPro";

    private static volatile NettyClientPro instance;
    public static NettyClientPro getInstance() {
        if (instance == null) {
            synchronized (NettyClientPro.class) {
                if (instance == null) {
                    instance = new NettyClientPro();
                }
            }
        }
        return instance;
    }
}
