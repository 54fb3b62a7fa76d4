/*
 * Runs NettyClientPro against a DisplayServer: connect on a thread of its own, a raw command frame
 * to the server, the JSON answer passed to the listener, and a reconnect after the server drops
 * the link. The listener adds every callback value to heard in arrival order, so indexes in the
 * asserts count callbacks. tearDown disconnects, expects the connect thread to end within 10 s,
 * then stops the server.
 */
package com.normevik.client.netty;

import static com.normevik.client.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normevik.client.TestSupport;

import displayserver.DisplayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The second TCP client (NettyClientPro, its handler and listener) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NettyClientTest {
    /**
     * Filled by netty's threads and read by the test thread, so the list has to be thread-safe.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<Object>();
    private DisplayServer server;
    private Thread connecting;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        NettyClientPro.getInstance().socketDisconnect();
        // connect returns only when the link closes, so the join waits for that; a thread still
        // alive after 10 s fails the test.
        connecting.join(10000);
        assertFalse(connecting.isAlive());
        server.stop();
    }

    @Test
    public void connectsHearsJsonLinesAndSends() throws Exception {
        // host is a static field, so it stays set for any later test in the same JVM.
        NettyClient.host = "127.0.0.1";
        NettyClientPro client = NettyClientPro.getInstance();
        client.setListener(new NettyListener() {
            @Override
            public void onAudioCmdResponse(String data) {
                heard.add(data);
            }

            @Override
            public void onAudioDataResponse(Object msg) {
                heard.add(msg);
            }

            @Override
            public void onAudioDataResponse(byte[] data) {
                heard.add(data);
            }

            @Override
            public void onServiceStatusConnectChanged(int statusCode) {
                heard.add(statusCode);
            }
        });
        // connect() holds its thread until the link closes
        connecting = new Thread(() -> client.connect(server.tcpPort()));
        connecting.start();
        // contains compares boxed values, so the constant is cast to int to match the Integer that
        // onServiceStatusConnectChanged added.
        waitFor(() -> heard.contains((int) NettyListener.STATUS_CONNECT_SUCCESS));

        assertTrue(client.sendCmdToServer("volume 7".getBytes(StandardCharsets.UTF_8), f -> { }));
        // heard already holds the connect status, so a size of 2 means exactly one answer has
        // followed it.
        waitFor(() -> heard.size() == 2);
        assertEquals("volume 7", server.rawFrames().get(0));
        // The JSON answer echoes the text, its UTF-8 length (8 bytes for "volume 7") and a frame
        // count of 1 so far.
        assertEquals("{\"received\":\"volume 7\",\"length\":8,\"count\":1}", heard.get(1));

        server.dropConnections();       // the reconnect runs in the same connect call, not a deeper one
        waitFor(() -> heard.contains((int) NettyListener.STATUS_RECONNECT_SUCCESS));
        // Counts NettyClient.connect frames on the connecting thread's stack; exactly one means
        // the reconnect looped inside the first call rather than calling connect again.
        assertEquals(1, Arrays.stream(connecting.getStackTrace()).filter(f -> f.getMethodName().equals("connect")
                && f.getClassName().equals(NettyClient.class.getName())).count());
    }
}
