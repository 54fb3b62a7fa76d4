/*
 * Parses each JSON message into a DTO and handles connect replies, heartbeat replies, server
 * pushes and server requests. Other replies go to a waiting caller through result and the latch:
 * resetLatch installs a fresh latch, channelRead stores the reply and counts down, and getResult
 * returns it. Inactivity and exceptions also count down with a null result, so a waiter is
 * released on failure. An accepted connect message is kept in a static field that
 * ConnectionWatchdog resends after reconnecting.
 */
package com.normevik.client.netty.netty;

import com.alibaba.fastjson.JSON;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ReqResponse;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.AswPushCommMsg;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommMsgBase;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommReqBase;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommReqRequest;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommReqResponse;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.ConnectCommMsg;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.HeartbeatCommMsg;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.PushCommMsg;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;
import com.normevik.client.framework.sdi.intellect.util.DtoUtil;
import com.normevik.client.framework.sdi.intellect.util.ScanningDto;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.AttributeKey;
import io.netty.util.ReferenceCountUtil;

import java.util.concurrent.CountDownLatch;

/**
 * 发送心跳类,共享类
 * 
 *
 */
@ChannelHandler.Sharable
public class HeartBeatClientHandler extends ChannelInboundHandlerAdapter {

	/**
	 * The handler is sharable, so this holds the context of whichever channel became active most
	 * recently.
	 */
	private ChannelHandlerContext ctx = null;
	/**
	 * Holds true after an accepted connect, the message of another reply, or null on failure.
	 */
	private Object result;

	private CountDownLatch lathc;
	private OnCliChanelEvent onCliChanelEvent;

	/**
	 * One value for every instance and channel, written only when a connect reply is accepted.
	 */
	private static ConnectCommMsg curconnectCommMsg;

	public static ConnectCommMsg getConnectCms() {
		return curconnectCommMsg;
	}

	public HeartBeatClientHandler(CountDownLatch lathc,OnCliChanelEvent onCliChanelEvent) {
		this.lathc = lathc;
		this.onCliChanelEvent=onCliChanelEvent;
	}

	public ChannelHandlerContext getCtx() {
		return this.ctx;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// Stores this handler on the channel once, under a fixed key, so code holding the channel
		// can find it.
		AttributeKey<HeartBeatClientHandler> heartBeatClientHandlerKey=AttributeKey.valueOf("dev.heartBeatClientHandler");
		this.ctx = ctx;
		if (!ctx.channel().hasAttr(heartBeatClientHandlerKey)) {
			ctx.channel().attr(heartBeatClientHandlerKey).set(this);
		}
		ctx.fireChannelActive();

	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		// Clears the result before releasing the waiter, so it sees null for a dropped connection.
		this.result = null;
		this.lathc.countDown();
		this.onCliChanelEvent.onDisconnect();
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		//处理连接请求响应、心跳请求响应及服务端推送
		//C->S连接请求
		//S->C连接请求响应
		//C->S心跳请求
		this.result=null;
		AttributeKey<String> tokenKey=AttributeKey.valueOf("dev.token");
		AttributeKey<String> accountKey=AttributeKey.valueOf("dev.account");
		Object obj=DtoUtil.genDtoByJson(JSON.parseObject(msg.toString()));
		// Token and account default to empty strings unless the channel already holds them.
		String token="";
		if ((ctx.channel().hasAttr(tokenKey))) {
			token=ctx.channel().attr(tokenKey).get();
		}
		String account="";
		if ((ctx.channel().hasAttr(accountKey))) {
			account=ctx.channel().attr(accountKey).get();
		}
		/*CommReqResponse*/
		if((CommReqResponse.class.isAssignableFrom(obj.getClass()))){
			// The reply names its request's message class, which is resolved so the branches below
			// can tell connect, heartbeat and other replies apart.
			Class<?> requCommMsgClass=Class.forName(ScanningDto.getDtoClassName(((CommReqResponse)obj)
                      .getRequCommMsgClass()));
			//连接请求响应——连接成功（ConnectCommMsg）
			if(ConnectCommMsg.class.isAssignableFrom(requCommMsgClass)){
				// Example: para "acct01" stores the reply's token and "acct01" on the channel,
				// records the message and sets result to true. A null or empty para is left as the
				// result.
				this.result=((ConnectCommMsg)((CommReqResponse)obj).getMsg()).getPara();
				if (this.result!=null&&!this.result.equals("")) {
					ConnectCommMsg connectCommMsg =((ConnectCommMsg)((CommReqResponse)obj).getMsg());
					token=((CommReqResponse)obj).getToken();
					account=this.result.toString();
					ctx.channel().attr(tokenKey).set(token);
					ctx.channel().attr(accountKey).set(account);
					curconnectCommMsg=connectCommMsg;
					this.result=true;
				}
			}else if(HeartbeatCommMsg.class.isAssignableFrom(requCommMsgClass)){//心跳响应不是 send() 等待的回复
				// Returns without counting down, so a heartbeat reply never releases a waiter.
				return;
			}else {
				this.result=((CommReqResponse)obj).getMsg();
			}

		}

		/*CommReqRequest*/
		if((CommReqRequest.class.isAssignableFrom(obj.getClass()))){
			Object reqMsg=(((CommReqBase)obj).getMsg());
			if(reqMsg!=null) {
				// A push goes to the callback, whose return value becomes the answer's data.
				if ((PushCommMsg.class.isAssignableFrom(reqMsg.getClass()))) {
					//callBack 返回 aswPushCommMsg 主体数据
					Object aswData = onCliChanelEvent.onPushCommMsg((PushCommMsg)reqMsg);
					PushCommMsg pushCommMsg=(PushCommMsg)reqMsg;
					// No answer is sent unless the push asks for one.
					if (!pushCommMsg.getAsw()) {
						return;
					}
					AttributeKey<String> tokenKey1=AttributeKey.valueOf("dev.token");
					AttributeKey<String> accountKey1=AttributeKey.valueOf("dev.account");

					if ((ctx.channel().hasAttr(tokenKey1))) {
						token=ctx.channel().attr(tokenKey1).get();
					}
					if ((ctx.channel().hasAttr(accountKey1))) {
						account=ctx.channel().attr(accountKey1).get();
					}
					CommReqRequest r = new CommReqRequest();
					AswPushCommMsg aswmsg=new AswPushCommMsg();
					aswmsg.setAccount(pushCommMsg.getAccount());
					aswmsg.setDevid(pushCommMsg.getDevid());
					aswmsg.setData(aswData);
					aswmsg.setPushCommMsgClass(pushCommMsg.getClass().getName());
					ReqResponse resp = new ReqResponse();
					r.setMsg(aswmsg);
					r.setToken(token);
					// When the callback's answer is itself a message, it carries the channel's
					// account as its parameter.
					if (aswData!=null&&CommMsgBase.class.isAssignableFrom(aswData.getClass())) {
						((CommMsgBase)aswData).setPara(account);
					}
					resp.setData(JacksonTrans.oToJ((r.genJsonObj())));
					resp.setDataType(r.getClass().getName());
					ctx.writeAndFlush(JacksonTrans.oToJ(resp)+"&_^~");
				} else {
					//处理请求主体
					this.onCliChanelEvent.onCommReq(reqMsg);
				}
			}
			//服务端的推送和请求不是 send() 等待的回复：不动 result 和 lathc
			return;
		}
		// Reached by every reply except heartbeats, and by objects of neither envelope type, which
		// leave result null.
		ReferenceCountUtil.release(msg);
	    this.lathc.countDown();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		cause.printStackTrace();
		// Clears the result so the waiter sees a failure.
		this.result = null;
		this.lathc.countDown();
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		// Flushes the writes made while handling the batch of reads.
		ctx.flush();
	}

	/**
	 * A counted-down latch cannot be reused, so a fresh one must be installed before each wait.
	 */
	public void resetLatch(CountDownLatch lathc) {
		this.result = null;
		this.lathc = lathc;
	}

	/**
	 * Releases a waiter with a null result without any message arriving.
	 */
	public void downLatch() {
		this.result = null;
		this.lathc.countDown();
	}

	public Object getResult() {
		return result;
	}
}
