/*
 * Runs a blocking connect-and-retry loop to a TCP server and writes raw byte messages over the
 * channel it opens. Each pass of connect builds a fresh event loop group and bootstrap, then waits
 * until the channel closes, then asks reconnect whether to go again. The isConnect, isReconnect
 * and reconnectNum fields are shared with the pipeline's handler through the public accessors.
 * host is static, so every subclass instance connects to the same host, each on its own port.
 */
package com.normevik.client.netty;

import android.os.SystemClock;

import com.normevik.client.util.Log;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * netty发送消息的方法类
 *
 */
public class NettyClient {

    private static final String TAG = "NettyClient";

    private boolean isConnect = false;              //是否连接
    /**
     * Decremented once per retry; the maximum int keeps retries going until socketDisconnect sets
     * it to 0.
     */
    private int reconnectNum = Integer.MAX_VALUE;   //重连次数
    /**
     * Set before the first retry and read by the channel handler to report a reconnect rather than
     * a first connect.
     */
    private boolean isReconnect = false;
    /**
     * Chooses the sleep length in reconnect and is reset to 0 only when a connect succeeds.
     */
    private int reconnectCount = 0;

    private Channel channel;
    private NettyListener listener;
    private EventLoopGroup group;
    private int port;
    /** The display server; runs and tests may point it elsewhere before connect. */
    public static String host = "www.display-server.example";

    /**
     * Blocks the calling thread for the whole life of the connection: each pass waits for the
     * connect, then for the channel to close, and only then loops. Returns at once if already
     * connected.
     */
    void connect(final int port) {
        this.port = port;
        if (isConnect) {
            return;
        }

        do {
            ChannelFuture channelFuture = null;
            try {
                // A new group is needed each pass because reconnect shuts the previous one down.
                group = new NioEventLoopGroup();
                Bootstrap bootstrap = new Bootstrap().group(group)
                        .option(ChannelOption.SO_KEEPALIVE, true)
                        .option(ChannelOption.TCP_NODELAY, true)
                        .channel(NioSocketChannel.class)
                        .handler(new NettyClientInitializer(listener, this));
                channelFuture = bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        if (future.isSuccess()) {
                            reconnectCount = 0;
                            isConnect = true;
                            Log.i(TAG, "连接成功" + port);
                            channel = future.channel();
                        } else {
                            Log.e(TAG, "连接失败" + port);
                            isConnect = false;
                        }
                    }
                });
                // A failed connect makes sync() throw, so both a failure and a later close pass
                // through finally and then into reconnect.
                channelFuture.sync().channel().closeFuture().sync();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared on every exit so sendData stops writing, since the channel field still
                // refers to the old channel.
                isConnect = false;
            }
        } while (reconnect());
    }


    /**
     *  需要重连则返回 true，由 connect 循环再连（不递归）
     */
    private boolean reconnect() {
        // Marking the reconnect state first makes the next activation report
        // STATUS_RECONNECT_SUCCESS; the old group is shut down before sleeping.
        setReconnect();
        disconnect();

        reconnectCount++;
        // Failures 1 to 19 since the last success wait 1 second each; from the 20th on, each wait
        // is 20 seconds.
        if (reconnectCount < 20) {
            SystemClock.sleep(1 * 1000);
        } else {
            SystemClock.sleep(20 * 1000);
        }

        // Continues only while the count is still above zero after the decrement; once
        // socketDisconnect has set it to 0, the loop ends after this one sleep.
        if (reconnectNum > 0 && !isConnect) {
            reconnectNum--;
            Log.i(TAG, "重新连接" + port + ",num = " + reconnectNum);

            return reconnectNum > 0;
        }
        return false;
    }

    /**
     * Zeroes the retry budget before shutting the group down, so the close that follows makes
     * reconnect return false.
     */
    public void socketDisconnect() {
        setReconnectNum(0);
        isReconnect = false;
        disconnect();
    }

    private void setReconnectNum(int reconnectNum) {
        this.reconnectNum = reconnectNum;
    }

    /**
     * 断开连接
     */
    private void disconnect() {
        try {
            if (null != group) {
                // shutdownGracefully does not wait; the channel closes asynchronously, which
                // releases connect from its close wait.
                group.shutdownGracefully();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息到服务器（未启用，始终返回 false）
     *
     * @param listener 这个是发送成功之后的回调
     */
    public synchronized boolean sendMsgToServer(byte[] data, ChannelFutureListener listener) {
        return false;
    }

    public synchronized boolean sendCmdToServer(byte[] data, ChannelFutureListener listener) {
        return sendData(data, listener);
    }

    /**
     * Copies the bytes into a new unpooled buffer and reports the finished write to the listener.
     * Returns false and only logs when there is no channel or the connection flag is down.
     */
    private boolean sendData(byte[] data, ChannelFutureListener listener){
        boolean flag = channel != null && isConnect;
        if (flag) {
            ByteBuf buf = Unpooled.copiedBuffer(data);
            channel.writeAndFlush(buf).addListener(listener);
        } else {
            Log.i(TAG, "net send: ==================================================" + isConnect + ", ====" + (channel != null));
        }
        return flag;
    }

    public boolean getConnectStatus() {
        return isConnect;
    }

    /**
     * Called by the channel handler on activation, which can set the flag before connect's own
     * listener does.
     */
    public void setConnectStatus(boolean status) {
        this.isConnect = status;
    }

    public void setListener(NettyListener listener) {
        this.listener = listener;
    }

    /**
     * 设置需要重链操作状态
     */
    public synchronized void setReconnect() {
        isReconnect = true;
    }

    /**
     * 判断需不需要重连
     */
    public synchronized boolean isReconnect() {
        return isReconnect;
    }

}
