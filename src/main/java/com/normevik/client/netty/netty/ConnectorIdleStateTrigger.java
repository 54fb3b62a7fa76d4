/*
 * Sends a fixed heartbeat message whenever an idle event reports that nothing has been written for
 * the configured time; other events pass on unchanged. The message is serialized once, when the
 * class loads, and every channel shares it.
 */
package com.normevik.client.netty.netty;

import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ReqResponse;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommReqRequest;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.HeartbeatCommMsg;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.CharsetUtil;

/**
 * 自定义用于发送心跳的类,共享类
 * 
 *
 */
@ChannelHandler.Sharable
public class ConnectorIdleStateTrigger extends ChannelInboundHandlerAdapter {

	/**
	 * Unreleasable, so releases after a write cannot free the shared bytes; each write sends a
	 * duplicate with its own read index.
	 */
	private static final ByteBuf HEARTBEAT_SEQUENCE = Unpooled.unreleasableBuffer(Unpooled.copiedBuffer(genheartbeatCommMsgStr(),
			CharsetUtil.UTF_8));

	private static String genheartbeatCommMsgStr(){
		HeartbeatCommMsg msg=new HeartbeatCommMsg();
		CommReqRequest r=new CommReqRequest();
		r.setMsg(msg);
		ReqResponse resp=new ReqResponse();
		resp.setData(JacksonTrans.oToJ((r.genJsonObj())));
		resp.setDataType(r.getClass().getName());
		return JacksonTrans.oToJ(resp)+"&_^~";
	}


	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
			IdleState state = ((IdleStateEvent) evt).state();
			if (state == IdleState.WRITER_IDLE) {
				// 在规定时间内没有写出数据, 主动向服务端发送一条心跳消息
				ctx.writeAndFlush(HEARTBEAT_SEQUENCE.duplicate());
			}
		} else {
			// Forwarding keeps events meant for later handlers flowing.
			super.userEventTriggered(ctx, evt);
		}
	}

}
