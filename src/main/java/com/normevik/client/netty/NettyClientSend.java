/*
 * Creates one shared instance on first call; every call takes the static lock before checking the
 * field, and the instance keeps its own connection state.
 */
package com.normevik.client.netty;

/**
 * netty发送消息的方法类
 *
 */
public class NettyClientSend extends NettyClient {
    private static final String TAG = "NettyClientSend";
    private static final String Lock = "Lock";

    private static NettyClientSend instance;
    public static NettyClientSend getInstance() {
        synchronized (Lock){
            if (instance == null) {
                instance = new NettyClientSend();
            }
        }
        return instance;
    }

}
