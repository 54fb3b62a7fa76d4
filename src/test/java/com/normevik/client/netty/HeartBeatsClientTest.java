/*
 * Drives NettyClientManger through whole sessions against a DisplayServer started fresh for each
 * test. The first test covers login by the first send after star, one request and its answer, the
 * update check, a server push and its answer, heartbeats, reconnecting after dropped links and
 * after a server restart on the same port, and the end of netty's event-loop threads after stop.
 * The second test covers a refused connect, two concurrent sends that must each get their own
 * answer, and a send that waits until stop ends it. Every blocking send runs through offMain on
 * the worker pool, so a hung answer fails the test instead of hanging it.
 */
package com.normevik.client.netty;

import static com.normevik.client.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.normevik.client.TestSupport;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.AswPushCommMsg;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommMsgBase;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.ConnectCommMsg;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.DeviceCommMsg;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.DevicePublishCommMsg;
import com.normevik.client.netty.netty.NettyClientManger;
import com.normevik.client.netty.update.NettyUpdateUtil;

import displayserver.DisplayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The display-server TCP client (NettyClientManger over HeartBeatsClient) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatsClientTest {
    private static final String SCREEN = "SD-NS-0101";
    /**
     * Two threads, so the second test can keep a DeviceCommMsg and a DevicePublishCommMsg in
     * flight at the same time.
     */
    private final ExecutorService worker = Executors.newFixedThreadPool(2);
    private DisplayServer server;
    /**
     * Set by a test that has already called NettyClientManger.stop itself, so tearDown does not
     * stop the client a second time.
     */
    private boolean stopped;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        if (!stopped) {
            NettyClientManger.stop();
        }
        // shutdownNow interrupts any send still blocked in a worker thread; it runs after the
        // client stop so that stop can end such a send first.
        worker.shutdownNow();
        server.stop();
    }

    /** send() waits for the answer without a timeout, so it runs off the main thread. */
    private <T> T offMain(Callable<T> call) throws Exception {
        // A send that never returns becomes a TimeoutException after 10 s and fails the test,
        // though the worker thread stays blocked until shutdownNow.
        return worker.submit(call).get(10, TimeUnit.SECONDS);
    }

    /**
     * Netty's default thread factory names NioEventLoopGroup threads with this prefix, so none
     * left alive means every group the client started has shut down.
     */
    private static boolean noEventLoops() {
        return Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("nioEventLoopGroup"));
    }

    /**
     * Runs star and the ConnectCommMsg send in one worker task, so no other send can come between
     * the connect and the login; the tests expect true for an accepted login.
     */
    private Object login() throws Exception {
        ConnectCommMsg connect = new ConnectCommMsg();
        connect.setDevid(SCREEN);
        return offMain(() -> {      // the first send right after the connect
            NettyClientManger.star("127.0.0.1", server.tcpPort());
            return NettyClientManger.send(connect);
        });
    }

    @Test
    public void logsInSendsBeatsAnswersPushesAndReconnects() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);   // ready before the 4 s idle beat
        assertEquals(true, login());
        assertTrue(server.loggedIn(SCREEN));

        DeviceCommMsg msg = new DeviceCommMsg();
        msg.setDevid(SCREEN);
        CommMsgBase answer = (CommMsgBase) offMain(() -> NettyClientManger.send(msg));
        assertEquals("DeviceCommMsg received from " + SCREEN, answer.getPara());

        // checkUpdate is expected to return false, and to log under the tag TAG a line ending with
        // the client version; ShadowLog keeps Log output so it can be searched.
        assertFalse(offMain(() -> NettyUpdateUtil.checkUpdate(activity)));
        assertTrue(ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(l -> l.msg.endsWith("====Display client 1.1")));

        // The true argument asks for an answer; waitFor polls until the client's AswPushCommMsg
        // reaches the server, and that answer must carry the screen's devid.
        assertTrue(server.push(SCREEN, "show faces", true));
        waitFor(() -> server.pushAnswers().size() == 1);
        assertEquals(SCREEN, server.pushAnswers().get(0).get("devid"));

        // A heartbeat must have arrived before the links are dropped; after the drop the client
        // has to log in again with no call from the test.
        waitFor(() -> server.heartbeats() > 0);
        server.dropConnections();
        waitFor(() -> server.loggedIn(SCREEN) && NettyClientManger.chkActive());

        int port = server.tcpPort();       // down for a while, then back on the same port: the watchdog keeps trying
        server.stop();
        // Stopping the server closes the link, and the client must see it as inactive before the
        // next send is tried.
        waitFor(() -> !NettyClientManger.chkActive());
        assertNull(offMain(() -> NettyClientManger.send(msg)));     // no waiting on a link that is down
        Thread.sleep(5000);
        // HTTP starts on a free port (0) and TCP on the old port, with the same data, so the
        // client can find the server again only by retrying that port.
        server = DisplayServer.start(TestSupport.DATA, 0, port);
        waitFor(() -> server.loggedIn(SCREEN) && NettyClientManger.chkActive());

        NettyClientManger.stop();       // no reconnecting after a stop: the client's event loops end
        stopped = true;
        assertFalse(NettyClientManger.chkActive());
        waitFor(HeartBeatsClientTest::noEventLoops);
    }

    @Test
    public void failedConnectEndsItsLoopsAndEachSendGetsItsOwnAnswer() throws Exception {
        // Binds a free port and closes it at once, so a connect to it is expected to be refused.
        int down;
        try (ServerSocket s = new ServerSocket(0)) {
            down = s.getLocalPort();
        }
        NettyClientManger.star("127.0.0.1", down);     // nothing listens there
        // Right after star returns from the refused connect, the link is expected to be down, and
        // the event loops that attempt started must end.
        assertFalse(NettyClientManger.chkActive());
        waitFor(HeartBeatsClientTest::noEventLoops);

        // A failed attempt must not block a later successful one.
        assertEquals(true, login());
        for (int i = 0; i < 10; i++) {      // two callers at once
            Future<Object> device = worker.submit(() -> NettyClientManger.send(new DeviceCommMsg()));
            Future<Object> publish = worker.submit(() -> NettyClientManger.send(new DevicePublishCommMsg()));
            // Each answer must name its own message type, so an answer is never handed to the
            // other caller while both are waiting.
            assertEquals("DeviceCommMsg received from " + SCREEN,
                    ((CommMsgBase) device.get(10, TimeUnit.SECONDS)).getPara());
            assertEquals("DevicePublishCommMsg received from " + SCREEN,
                    ((CommMsgBase) publish.get(10, TimeUnit.SECONDS)).getPara());
        }

        // The stand-in answers no AswPushCommMsg: this send waits, and neither a beat's answer nor a push ends it.
        Future<Object> waiting = worker.submit(() -> NettyClientManger.send(new AswPushCommMsg()));
        // The server records the AswPushCommMsg sent above as a push answer, so a count of 1 shows
        // it arrived.
        waitFor(() -> server.pushAnswers().size() == 1);
        int beats = server.heartbeats();
        waitFor(() -> server.heartbeats() >= beats + 1);
        waitFor(() -> server.heartbeats() >= beats + 2);      // so the first beat's answer went out before the pushes
        // A push with false asks for no answer, so only the following "show faces" push raises the
        // answer count from 1 to 2.
        assertTrue(server.push(SCREEN, "lock", false));
        assertTrue(server.push(SCREEN, "show faces", true));
        waitFor(() -> server.pushAnswers().size() == 2);    // the client has read all of the above
        assertFalse(waiting.isDone());
        NettyClientManger.stop();
        stopped = true;
        // stop is expected to end the waiting send with null rather than leave it blocked.
        assertNull(waiting.get(10, TimeUnit.SECONDS));
    }
}
