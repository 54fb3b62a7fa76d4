/*
 * Reconnects a channel on a timer whenever it goes inactive. Subclasses provide handlers(), and
 * each attempt gives the bootstrap an initializer that installs those handlers in the new
 * pipeline. On success it resends the last accepted connect message recorded by
 * HeartBeatClientHandler, so the server receives a fresh connect request. A failed attempt
 * schedules another try. The handler is sharable, and one attempt count serves every channel it is
 * attached to.
 */
package com.normevik.client.netty.netty;

import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ReqResponse;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommReqRequest;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.ConnectCommMsg;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.util.AttributeKey;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.util.concurrent.TimeUnit;

/**
 * 自定义作用于处理重新连接的类
 * 
 *
 */
@ChannelHandler.Sharable
public abstract class ConnectionWatchdog extends ChannelInboundHandlerAdapter implements TimerTask, ChannelHandlerHolder {

	private OnCliChanelEvent onCliChanelEvent;// 连接事件回调
	private final Bootstrap bootstrap;
	private final Timer timer;
	private final int port;

	private final String host;

	/**
	 * Fixed at construction; when false, no reconnect is ever scheduled.
	 */
	private volatile boolean reconnect = true;
	/**
	 * Reset only when a channel becomes active, so it counts consecutive attempts.
	 */
	private int attempts;

	/**
	 * 自定义用于处理重新连接的类
	 * 
	 * @param bootstrap 客户端引导类
	 * @param timer 处理重连任务的容器
	 * @param port 重新连接端口
	 * @param host 重新连接主机
	 * @param reconnect 是否需要重新连接
	 * @param onCliChanelEvent 连接事件回调
	 */
	public ConnectionWatchdog(Bootstrap bootstrap, Timer timer, int port,String host, boolean reconnect,OnCliChanelEvent onCliChanelEvent) {
		this.bootstrap = bootstrap;
		this.timer = timer;
		this.port = port;
		this.host = host;
		this.reconnect = reconnect;
		this.onCliChanelEvent=onCliChanelEvent;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// Passes activation on to the next handler before notifying the callback.
		attempts = 0;
		ctx.fireChannelActive();
		this.onCliChanelEvent.reConnect();

	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		scheduleReconnect();
		ctx.fireChannelInactive();
	}

	private void scheduleReconnect() {
		// Stops retrying once the bootstrap's group is shutting down.
		if (reconnect && !bootstrap.config().group().isShuttingDown()) {
			// Once attempts reaches this fixed cap, no further retry is scheduled.
			if (attempts < 1200000000) {
				attempts++;
				// 重连间隔 10毫秒
				int timeout = 10;
				// The watchdog is its own timer task, so run executes after the 10 ms delay.
				timer.newTimeout(this, timeout, TimeUnit.MILLISECONDS);
			}
		}
	}

	@Override
	public void run(Timeout timeout) throws Exception {
		ChannelFuture future;
		// bootstrap已经初始化好了，只需要将handler填入就可以了
		synchronized (bootstrap) {
			bootstrap.handler(new ChannelInitializer<Channel>() {
				@Override
				protected void initChannel(Channel ch) throws Exception {
					ch.pipeline().addLast(handlers());
				}
			});
			future = bootstrap.connect(host, port);
		}
		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture f) throws Exception {
				boolean succeed = f.isSuccess();
				AttributeKey<ConnectCommMsg> connectCommMsgKey=AttributeKey.valueOf("dev.connectCommMsgKey");
				// Copies the latest connect message into the new channel unless the channel
				// already holds one. While no connect reply has been accepted, the static is null
				// and nothing is resent.
				if (HeartBeatClientHandler.getConnectCms() != null&& !f.channel().hasAttr(connectCommMsgKey)) {
					f.channel().attr(connectCommMsgKey).set(HeartBeatClientHandler.getConnectCms());
				}// 从handler携带属性
				ConnectCommMsg redConnectCommMsg=f.channel().attr(connectCommMsgKey).get();
				// 如果重连失败，再次安排重连
				if (!succeed) {
					scheduleReconnect();
				}else {
					if (redConnectCommMsg!= null) {
						CommReqRequest r = new CommReqRequest();
						r.setMsg(redConnectCommMsg);
						ReqResponse resp = new ReqResponse();
						resp.setData(JacksonTrans.oToJ((r.genJsonObj())));
						resp.setDataType(r.getClass().getName());
						// Wraps the connect message in request and response envelopes, serializes
						// both to JSON and appends the terminator used by every outgoing message
						// in these handlers.
						f.channel().writeAndFlush(JacksonTrans.oToJ(resp) + "&_^~");
					}
				}
			}
		});
	}
}
