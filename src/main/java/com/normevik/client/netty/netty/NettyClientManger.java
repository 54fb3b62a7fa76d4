/*
 * Holds one process-wide HeartBeatsClient behind static methods and decides when it is created,
 * reconnected or stopped.
 */
package com.normevik.client.netty.netty;

import java.util.concurrent.CountDownLatch;

public class NettyClientManger {


    private static int srvport = 8090;
    private static String srvurl = "www.display-server.example";
    private static Boolean connected = false;
    /**
     * Last address passed to star; the lazy start in send uses srvurl and srvport instead.
     */
    private static String url = srvurl;
    private static int port = srvport;

    /**
     * Seconds without a write before the pipeline's idle handler fires; passed to every connect.
     */
    private static int timeout = 4;
    private static HeartBeatsClient beatsClient = null;

    private static OnCliChanelEvent onCliChanelEvent = new OnCliChanelEvent();


    public static void star(String url, int port) {
        NettyClientManger.url = url;
        NettyClientManger.port = port;
        if (beatsClient == null) {
            CountDownLatch lathc = new CountDownLatch(1);
            beatsClient = new HeartBeatsClient(lathc, onCliChanelEvent);
        } else {
            // A repeated star reuses the client and its latch, closing the old link before
            // connecting to the new address.
            beatsClient.disconnetc();
        }

        try {
            beatsClient.connect(NettyClientManger.port, NettyClientManger.url, timeout);
            // connect reports failures through onError instead of throwing, so this flag is set
            // even after a failed attempt, which is why chkActive also asks the client.
            connected = true;
        } catch (Exception e) {
            e.printStackTrace();
            connected=false;
        }
    }

    public static Object send(Object o) {
        if (beatsClient == null) {
            // Only a missing client triggers a start; after stop the client remains, so send
            // returns null instead of reconnecting.
            star(srvurl, srvport);
        }
        if (beatsClient != null) {
            return beatsClient.send(o);
        }
        return null;
    }

    public static void stop() {
        if (beatsClient != null) {
            beatsClient.disconnetc();
            connected = false;
        }
    }

   public static Boolean chkActive()
    {
        if(beatsClient==null)
        {
            return  false;
        }
        else if(!connected)
        {
            return false;
        }
        else
        {
            return beatsClient.chkActive();
        }
    }

}
