/*
 * Keeps one TCP link to a server over Netty and turns it into a blocking request and reply call.
 * connect builds a fresh event loop group and bootstrap and installs a pipeline: the watchdog,
 * write-idle detection, frame splitting on "&_^~", a UTF-8 string codec, then the reply handler.
 * It then waits until that handler has its channel context. send wraps a message with the token
 * and account stored on the channel, writes it with the same delimiter and blocks until the
 * handler releases the reply latch. The connected flag is shared with the channel event object,
 * which flips it through onStatsChanged, while disconnetc clears the handler state that chkActive
 * and send read.
 */
package com.normevik.client.netty.netty;

import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ReqResponse;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommMsgBase;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommReqRequest;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.AttributeKey;
import io.netty.util.HashedWheelTimer;

import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HeartBeatsClient {

    /**
     * Set by each connect; disconnetc does nothing while this is still null, that is before the
     * first connect.
     */
    private ChannelFuture future;
    private Bootstrap boot;
    private HeartBeatClientHandler handler;
    private ChannelHandlerContext ctx;
    /**
     * Replaced on every connect, shut down by a failed connect or by disconnetc, which also sets
     * it to null.
     */
    private EventLoopGroup group;
    /**
     * The same trigger instance is placed in every pipeline this client builds, across reconnects.
     */
    private final ConnectorIdleStateTrigger idleStateTrigger = new ConnectorIdleStateTrigger();
    /**
     * Handed to each watchdog; created once per client and not replaced on reconnect.
     */
    protected final HashedWheelTimer timer = new HashedWheelTimer();
    private static final String APPROOTPATH = "";
    /**
     * Raised when a connect is issued, dropped on failure or disconnect, and flipped by the
     * channel event object through onStatsChanged; volatile so chkActive sees writes made on other
     * threads.
     */
    private volatile Boolean connectStats = false;
    /**
     * Also passed to the handler; disconnetc counts it down, and once it reaches zero further
     * calls leave it there.
     */
    private CountDownLatch lathc;
    private OnCliChanelEvent onCliChanelEvent;

    public HeartBeatsClient(CountDownLatch lathc, OnCliChanelEvent onCliChanelEvent) {
        this.lathc = lathc;
        this.onCliChanelEvent = onCliChanelEvent;
        // Registers back so the event object's onDisconnect and reConnect reach onStatsChanged.
        this.onCliChanelEvent.setHeartBeatsClient(this);
    }

    public void onStatsChanged(boolean event)
    {
        connectStats=event;
    }


    /**
     * Each call builds a new event loop group and bootstrap. A failed connect shuts its group down
     * and is reported through onError("-1", ...) instead of being thrown.
     */
    public void connect(int port, String host,int timeout) throws Exception {
            group = new NioEventLoopGroup();
            boot = new Bootstrap();

        boot.group(group)
                .channel(NioSocketChannel.class)
                .handler(new LoggingHandler(LogLevel.INFO));

        // A new handler per connect, so chkActive and send see no context until this connect's
        // channel is up.
        handler = new HeartBeatClientHandler(lathc, onCliChanelEvent);
        // The watchdog gets the same bootstrap, timer, host and port, and puts itself first in the
        // pipeline through handlers().
        final ConnectionWatchdog watchdog = new ConnectionWatchdog(boot, timer, port, host, true,onCliChanelEvent) {

            @Override
            public ChannelHandler[] handlers() {

                // Inbound bytes are cut into frames at the delimiter (113920 is the decoder's
                // maximum frame length), decoded as UTF-8 and reach the handler as strings, while
                // writes from the handler's context pass back through the StringEncoder.
                // IdleStateHandler fires a writer-idle event after timeout seconds with no write,
                // for the trigger placed right after it.
                return new ChannelHandler[]{
                        this,
                        new IdleStateHandler(0, timeout, 0, TimeUnit.SECONDS),
                        HeartBeatsClient.this.idleStateTrigger,
                        new DelimiterBasedFrameDecoder(113920, Unpooled.copiedBuffer("&_^~".getBytes())),
                        new StringDecoder(Charset.forName("UTF-8")),
                        new StringEncoder(Charset.forName("UTF-8")),
                        HeartBeatsClient.this.handler
                };
            }
        };

        try {

            // Locks the bootstrap, which the watchdog also holds, while its handler is swapped and
            // the connect is issued.
            synchronized (boot) {
                boot.handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) throws Exception {
                        // Each channel created from this bootstrap gets a fresh pipeline built by
                        // handlers().
                        ch.pipeline().addLast(watchdog.handlers());
                    }
                });
                //连接服务端
                future = boot.connect(host, port);
                // Set before the outcome is known; the catch below clears it if the connect fails.
                connectStats=true;
            }
            // Blocks until the connect succeeds, or rethrows its failure into the catch.
            future.sync();
            // The connect completes just before channelActive gives the handler its ctx: wait for that too.
            future.channel().eventLoop().submit(() -> { }).sync();
        } catch (Throwable t) {
            connectStats=false;
            group.shutdownGracefully();
            onCliChanelEvent.onError("-1","connects to  fails");
        }
    }


    public Boolean chkActive()
    {
        // All three must hold: a handler, its channel context and the flag; unlike send, this does
        // not ask the channel whether it is active.
        if(handler==null || handler.getCtx()==null || !connectStats)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Returns null when there is no channel context, the link is down or anything throws.
     * Otherwise it waits, with no timeout, until the handler counts down the reply latch, then
     * returns the handler's result. One call at a time: a second caller waits until the first has its reply.
     */
    public synchronized Object send(Object o){
        try {
            // Unlike chkActive, this checks the channel's own active state and ignores
            // connectStats.
            if (handler == null || handler.getCtx()==null || !handler.getCtx().channel().isActive()) {
                return null;
            }
            AttributeKey<String> devtoken =AttributeKey.valueOf("dev.token");
            AttributeKey<String> devaccount =AttributeKey.valueOf("dev.account");

            // A missing attribute becomes an empty string, so the request still goes out without
            // token or account.
            String token = handler.getCtx().channel().hasAttr(devtoken) ? handler.getCtx().channel().attr(devtoken).get() :"";
            String account = handler.getCtx().channel().hasAttr(devaccount) ? handler.getCtx().channel().attr(devaccount).get():"";


            CommReqRequest commReqRequest = new CommReqRequest();
            ReqResponse reqResponse=new ReqResponse();
            commReqRequest.setMsg(o);
            commReqRequest.setToken(token);

            // Only CommMsgBase messages get the account, written into both para and account before
            // serialization.
            if(CommMsgBase.class.isAssignableFrom(o.getClass()))
            {
                ((CommMsgBase) o).setPara(account);
                ((CommMsgBase) o).setAccount(account);
            }
            // The request wrapping o is serialized to JSON, and the envelope carries that JSON
            // plus the request's class name as its data type.
            reqResponse.setData(JacksonTrans.oToJ(commReqRequest.genJsonObj()));
            reqResponse.setDataType(commReqRequest.getClass().getName().replace(APPROOTPATH, ""));

            handler.downLatch();
            CountDownLatch resultLatch = new CountDownLatch(1);
            // The new latch is installed before the write, so a reply cannot count down a latch
            // this call is not waiting on.
            handler.resetLatch(resultLatch);
            // The appended delimiter is the same one the frame decoder splits on.
            handler.getCtx().writeAndFlush(JacksonTrans.oToJ(reqResponse) + "&_^~");
            resultLatch.await();
            return handler.getResult();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return  null;
        }
    }

    public void disconnetc() {
        // A client that never called connect has nothing to close.
        if (future != null) {
            try {
                // The group shuts down before the close, so the watchdog does not reconnect.
                group.shutdownGracefully();
                if (handler != null && handler.getCtx() != null) {
                    // Closing through the handler's context closes its channel.
                    handler.getCtx().close();
                }
                // Releases anyone waiting on the latch handed in at construction.
                lathc.countDown();
                connectStats=false;
                // With handler null, chkActive returns false and send returns null until connect
                // runs again.
                group=null;
                handler=null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
