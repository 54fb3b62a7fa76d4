// Stand-in for the display server (not the real one): its TCP side. Frames are UTF-8 text ending in
// "&_^~". HeartBeatsClient frames are ReqResponse envelopes carrying a CommReqRequest; any other
// frame (or bytes left unterminated for 200 ms) comes from the second client and gets a JSON line.
package displayserver;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class TcpSide {
    private static final String END = "&_^~";
    private static final String STRING = "java.lang.String";

    private final DisplayServer server;
    private final ServerSocket socket;
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    /** account -> its logged-in link. */
    private final Map<String, Conn> logins = new ConcurrentHashMap<String, Conn>();
    final List<Map<String, Object>> answers = new CopyOnWriteArrayList<Map<String, Object>>();
    final List<String> raw = new CopyOnWriteArrayList<String>();
    final AtomicInteger heartbeats = new AtomicInteger();
    private final AtomicInteger msgIds = new AtomicInteger();

    /** One client link; after a ConnectCommMsg it holds the account, the token issued and the device id. */
    private final class Conn implements Runnable {
        final Socket s;
        volatile String account = "", token = "", devid = "";

        Conn(Socket s) {
            this.s = s;
        }

        @Override
        public void run() {
            try (Socket sock = s) {
                sock.setSoTimeout(200);
                InputStream in = sock.getInputStream();
                byte[] b = new byte[8192];
                // bytes kept one char each (ISO-8859-1) until a whole frame is there, then read as UTF-8
                String pending = "";
                while (true) {
                    int n;
                    try {
                        n = in.read(b);
                    } catch (SocketTimeoutException e) {
                        n = 0;
                        if (!pending.isEmpty()) {
                            frame(this, utf8(pending));
                            pending = "";
                        }
                    }
                    if (n < 0) {
                        break;
                    }
                    pending += new String(b, 0, n, StandardCharsets.ISO_8859_1);
                    for (int at = pending.indexOf(END); at >= 0; at = pending.indexOf(END)) {
                        frame(this, utf8(pending.substring(0, at)));
                        pending = pending.substring(at + END.length());
                    }
                }
            } catch (IOException | RuntimeException e) {
                // link closed or unreadable frame: drop the link
            } finally {
                conns.remove(this);
                logins.remove(account, this);
            }
        }

        synchronized void write(String text) {
            try {
                s.getOutputStream().write((text + END).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close(s);
            }
        }
    }

    TcpSide(DisplayServer server, int port) throws IOException {
        this.server = server;
        socket = new ServerSocket(port);
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Conn c = new Conn(socket.accept());
                    conns.add(c);
                    daemon(c, "display-server-tcp");
                } catch (IOException e) {
                    // server socket closed
                }
            }
        }, "display-server-accept");
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static String utf8(String isoText) {
        return new String(isoText.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    int port() {
        return socket.getLocalPort();
    }

    boolean loggedIn(String account) {
        return logins.containsKey(account);
    }

    void dropConnections() {
        for (Conn c : conns) {
            close(c.s);
        }
        logins.clear();
    }

    void stop() {
        close(socket);
        dropConnections();
    }

    @SuppressWarnings("unchecked")
    private void frame(Conn c, String text) {
        if (text.trim().isEmpty()) {
            return;
        }
        Map<String, Object> env;
        try {
            env = Wire.parse(text);
        } catch (IllegalArgumentException e) {
            env = null;
        }
        if (env == null || !(env.get("data") instanceof String)
                || !String.valueOf(env.get("dataType")).endsWith("CommReqRequest")) {
            rawFrame(c, text);
            return;
        }
        String msgClass = "";
        Map<String, Object> msg = null;
        for (Map.Entry<String, Object> e : Wire.parse((String) env.get("data")).entrySet()) {
            if (e.getKey().equalsIgnoreCase("msg") && e.getValue() instanceof Map) {
                Map<String, Object> entry = (Map<String, Object>) e.getValue();
                msgClass = String.valueOf(entry.get("dataType"));
                msg = entry.get("value") instanceof Map ? (Map<String, Object>) entry.get("value")
                        : new LinkedHashMap<String, Object>();
            }
        }
        String name = msgClass.substring(msgClass.lastIndexOf('.') + 1);
        Map<String, Object> p = Wire.props(msg);
        if (name.equals("ConnectCommMsg")) {
            connect(c, msgClass, msg, p);
        } else if (name.equals("AswPushCommMsg")) {
            answers.add(p);
        } else if (name.equals("HeartbeatCommMsg")) {
            reply(c, msgClass, msgClass, with(msg, "Para", "heartbeat " + heartbeats.incrementAndGet()));
        } else if (name.equals("VersionupgradeCommMsg")) {
            reply(c, msgClass, Wire.DTO + "VersionupgradeDto",
                    server.versionRecord((String) p.get("versioncode"), p.get("apptype"), p.get("appid")));
        } else if (msg != null) {
            reply(c, msgClass, msgClass, with(msg, "Para", name + " received from " + c.account));
        }
    }

    /** Logs in the account the message names (account, para, devid or macaddress): a user id or a screen. */
    private void connect(Conn c, String msgClass, Map<String, Object> msg, Map<String, Object> p) {
        String account = "";
        for (String key : new String[]{"account", "para", "devid", "macaddress"}) {
            if (account.isEmpty() && p.get(key) instanceof String) {
                account = (String) p.get(key);
            }
        }
        boolean known = DisplayServer.find(server.users, "userid", account) != null
                || server.screenState(account) != null;
        if (known) {
            c.account = account;
            c.token = UUID.randomUUID().toString().replace("-", "");
            String devid = p.get("devid") instanceof String ? (String) p.get("devid") : "";
            c.devid = devid.isEmpty() ? account : devid;
            logins.put(account, c);
        }
        reply(c, msgClass, msgClass, with(with(msg, "Para", known ? account : ""), "Account", known ? account : ""));
    }

    /** A copy of a StandDto property map with one property set to a String. */
    private static Map<String, Object> with(Map<String, Object> msg, String prop, String value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        String key = prop;
        for (Map.Entry<String, Object> e : msg.entrySet()) {
            m.put(e.getKey(), e.getValue());
            key = e.getKey().equalsIgnoreCase(prop) ? e.getKey() : key;
        }
        m.put(key, Wire.typed(STRING, value));
        return m;
    }

    /** A CommReqResponse to the request of class requestClass, carrying msg typed msgType. */
    private void reply(Conn c, String requestClass, String msgType, Map<String, Object> msg) {
        Map<String, Object> resp = new LinkedHashMap<String, Object>();
        resp.put("Msg", Wire.typed(msgType, msg));
        resp.put("Token", Wire.typed(STRING, c.token));
        resp.put("Requestmsgid", Wire.typed(STRING, String.valueOf(msgIds.incrementAndGet())));
        resp.put("RequCommMsgClass", Wire.typed(STRING, requestClass));
        c.write(Wire.write(Wire.envelope(Wire.VO + "CommReqResponse", Wire.write(resp))));
    }

    /** Sends a CommReqRequest carrying a PushCommMsg (data: a String, number or Boolean). */
    boolean push(String account, Object data, boolean asw) {
        Conn c = logins.get(account);
        if (c == null) {
            return false;
        }
        Map<String, Object> req = new LinkedHashMap<String, Object>();
        req.put("Msg", Wire.typed(Wire.VO + "PushCommMsg",
                Wire.bean("devid", c.devid, "asw", asw, "data", data, "para", "", "account", account)));
        req.put("Token", Wire.typed(STRING, c.token));
        c.write(Wire.write(Wire.envelope(Wire.VO + "CommReqRequest", Wire.write(req))));
        return true;
    }

    /** Second client: records the frame and answers a JSON line computed from it. */
    private void rawFrame(Conn c, String text) {
        raw.add(text);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("received", text);
        m.put("length", text.getBytes(StandardCharsets.UTF_8).length);
        m.put("count", raw.size());
        c.write(Wire.write(m));
    }
}
