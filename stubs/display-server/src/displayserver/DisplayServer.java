// Stand-in for the display server (not the real one): the app's HTTP API, the OSS objects its OSS SDK
// downloads (path style /<bucket>/<key> for an IP endpoint) and, through TcpSide, the netty protocol.
package displayserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class DisplayServer {
    private static final String[] REGION = {"regcountry", "regprovince", "regcity", "regcseat", "regtown", "adrress"};
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    final List<Map<String, Object>> users;
    final List<Map<String, Object>> shops;
    final Map<String, Object> version;
    private final Path objects;
    private final TreeSet<String> buckets = new TreeSet<String>();
    /** macaddress (the screen's Bluetooth name) -> state; registerDevice sets 1. */
    private final Map<String, Integer> states = new ConcurrentHashMap<String, Integer>();
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    private volatile String lastCaptchaKey;
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** STS security token -> the access key id issued with it. */
    private final Map<String, String> stsKeys = new ConcurrentHashMap<String, String>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;
    private TcpSide tcp;

    /** One stored upload: the URL path and query, the multipart field and file name, the bytes. */
    public static final class Upload {
        public final String path, field, fileName;
        public final Map<String, String> params;
        public final byte[] content;

        Upload(String path, Map<String, String> params, String field, String fileName, byte[] content) {
            this.path = path;
            this.params = params;
            this.field = field;
            this.fileName = fileName;
            this.content = content;
        }
    }

    @SuppressWarnings("unchecked")
    private DisplayServer(Path dataDir) throws IOException {
        users = Wire.JSON.readValue(dataDir.resolve("users.json").toFile(), List.class);
        shops = Wire.JSON.readValue(dataDir.resolve("shops.json").toFile(), List.class);
        version = Wire.JSON.readValue(dataDir.resolve("version.json").toFile(), Map.class);
        objects = dataDir.resolve("objects").toAbsolutePath().normalize();
        try (Stream<Path> dirs = Files.list(objects)) {
            dirs.filter(Files::isDirectory).forEach(p -> buckets.add(p.getFileName().toString()));
        }
        for (Map<String, Object> shop : shops) {
            for (Map<String, Object> screen : screens(shop)) {
                states.put((String) screen.get("macaddress"), ((Number) screen.get("state")).intValue());
            }
        }
    }

    /** Starts on free ports (tests). */
    public static DisplayServer start(Path dataDir) throws IOException {
        return start(dataDir, 0, 0);
    }

    public static DisplayServer start(Path dataDir, int httpPort, int tcpPort) throws IOException {
        System.setProperty("java.awt.headless", "true");
        DisplayServer s = new DisplayServer(dataDir);
        s.pool = Executors.newCachedThreadPool();
        s.http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(s.pool);
        s.http.start();
        s.tcp = new TcpSide(s, tcpPort);
        return s;
    }

    /** Ports and data folder from args: [httpPort=8080] [tcpPort=8090] [dataDir]. */
    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 2 ? args[2] : "stubs/display-server/data");
        DisplayServer s = start(data, args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("Display server stand-in: HTTP " + s.httpUrl() + ", TCP 127.0.0.1:" + s.tcpPort()
                + ", OSS bucket " + s.bucket() + ", data " + data.toAbsolutePath());
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        tcp.stop();
    }

    public String bucket() {
        return buckets.isEmpty() ? "" : buckets.first();
    }

    public String captchaFor(String key) {
        return captchas.get(key);
    }

    /** The key of the captcha issued last: the one whose image a person sees on the login screen. */
    public String lastCaptchaKey() {
        return lastCaptchaKey;
    }

    public Integer screenState(String macaddress) {
        return states.get(macaddress);
    }

    public List<Upload> uploads() {
        return uploads;
    }

    /** Sends a PushCommMsg to the TCP client logged in as account; false when there is none. */
    public boolean push(String account, Object data, boolean asw) {
        return tcp.push(account, data, asw);
    }

    /** The AswPushCommMsg answers received: their properties (lower-case names) in arrival order. */
    public List<Map<String, Object>> pushAnswers() {
        return tcp.answers;
    }

    public boolean loggedIn(String account) {
        return tcp.loggedIn(account);
    }

    public int heartbeats() {
        return tcp.heartbeats.get();
    }

    /** Frames from the second client (netty/NettyClient), as text. */
    public List<String> rawFrames() {
        return tcp.raw;
    }

    /** Closes every TCP client link (the clients' watchdog then reconnects). */
    public void dropConnections() {
        tcp.dropConnections();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> screens(Map<String, Object> shop) {
        return (List<Map<String, Object>>) shop.get("screens");
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String field, Object value) {
        for (Map<String, Object> m : list) {
            if (m.get(field).equals(value)) {
                return m;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(ex.getRequestMethod())) {
                object(ex, path);
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8);
            String user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            Object answer;
            if (path.equals("/api/security/genRandcode")) {
                answer = listEnvelope(genRandcode());
            } else if (path.equals("/api/security/login")) {
                answer = listEnvelope(login(Wire.items(text)));
            } else if (path.equals("/")) {
                answer = confirm(user, query(text).get("companyId"));
            } else if (user == null) {
                answer = Wire.envelope(Wire.DTO + "AuthorityResultDto", "login token missing or unknown");
            } else if (path.equals("/api/device/app/getShopDevinfo")) {
                answer = listEnvelope(shopScreens(Wire.items(text)));
            } else if (path.equals("/api/device/getSTSToken")) {
                answer = listEnvelope(stsToken(ex.getRequestHeaders().getFirst("Host")));
            } else if (path.equals("/api/controlconsole/version/versionupgrade")) {
                Map<String, Object> req = Wire.items(text);
                answer = Wire.envelope(Wire.DTO + "VersionupgradeDto",
                        versionRecord((String) req.get("versioncode"), req.get("apptype"), req.get("appid")));
            } else if (path.equals("/api/device/device/registerDevice")) {
                answer = listEnvelope(register(Wire.props(Wire.parse(text))));
            } else if (path.equals("/api/device/app/chkDevinfo")) {
                answer = listEnvelope(chkDevinfo(String.valueOf(Wire.items(text).get("devid"))));
            } else if (path.equals("/api/publish/deliveryaddr/getDeliveryaddrList")) {
                Wire.ListDto list = new Wire.ListDto();
                for (Map<String, Object> shop : shops) {
                    list.add((String) shop.get("shopid"), Wire.DTO + "DeliveryaddrDto",
                            Wire.bean("id", shop.get("shopid"), "adrress", shop.get("adrress")));
                }
                answer = listEnvelope(list);
            } else {
                answer = upload(ex, path, body);
            }
            send(ex, 200, "application/json;charset=utf-8", Wire.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> listEnvelope(Wire.ListDto list) {
        return Wire.envelope(Wire.DTO + "ListDto", list.json());
    }

    private Wire.ListDto genRandcode() throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        String key = UUID.randomUUID().toString();
        captchas.put(key, code.toString());
        lastCaptchaKey = key;
        return new Wire.ListDto().add("key", null, key)
                .add("img", null, Base64.getEncoder().encodeToString(captchaPng(code.toString())));
    }

    private byte[] captchaPng(String code) throws IOException {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(236, 240, 245));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            AffineTransform t = g.getTransform();
            g.rotate((random.nextDouble() - 0.5) * 0.5, 18 + i * 27, 22);
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 27, 32);
            g.setTransform(t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** code 1 + token; -5 wrong captcha, -6 wrong password, -7 unknown user, -8/-9/-10 locked/disabled/expired. */
    private Wire.ListDto login(Map<String, Object> req) {
        String key = String.valueOf(req.get("key"));
        String expected = captchas.get(key);
        Map<String, Object> user = find(users, "userid", req.get("userid"));
        Integer blocked = user == null ? null
                : Map.of("locked", -8, "disabled", -9, "expired", -10).get(String.valueOf(user.get("status")));
        int code;
        String data;
        if (expected == null || !expected.equalsIgnoreCase(String.valueOf(req.get("randcode")).trim())) {
            captchas.remove(key);
            code = -5;
            data = "wrong verification code";
        } else if (user == null) {
            code = -7;
            data = "unknown user " + req.get("userid");
        } else if (!user.get("pwd").equals(req.get("pwd"))) {
            code = -6;
            data = "wrong password";
        } else if (blocked != null) {
            code = blocked;
            data = "account " + user.get("status");
        } else {
            captchas.remove(key);
            code = 1;
            data = UUID.randomUUID().toString().replace("-", "");
            tokens.put(data, (String) user.get("userid"));
        }
        return new Wire.ListDto().add("code", null, code).add("data", null, data);
    }

    /** The screens of the shop matching the most region fields in order (country, province, city at least). */
    private Wire.ListDto shopScreens(Map<String, Object> req) {
        Map<String, Object> best = null;
        int bestScore = 2;
        for (Map<String, Object> shop : shops) {
            int score = 0;
            while (score < REGION.length && req.get(REGION[score]) != null
                    && String.valueOf(req.get(REGION[score])).trim()
                    .equalsIgnoreCase((String) shop.get(REGION[score]))) {
                score++;
            }
            if (score > bestScore) {
                best = shop;
                bestScore = score;
            }
        }
        Wire.ListDto list = new Wire.ListDto();
        for (Map<String, Object> screen : best == null ? new ArrayList<Map<String, Object>>() : screens(best)) {
            String mac = (String) screen.get("macaddress");
            list.add(mac, Wire.DTO + "ShopDevInfoDto", Wire.bean("macaddress", mac, "spic", screen.get("spic"),
                    "dmname", screen.get("dmname"), "state", states.get(mac)));
        }
        return list;
    }

    private Wire.ListDto stsToken(String host) {
        String keyId = "STS." + hex(8);
        String token = "CAIS" + hex(24);
        stsKeys.put(token, keyId);
        String endPoint = host != null && host.matches("[0-9.]+(:\\d+)?") ? "http://" + host : httpUrl();
        return new Wire.ListDto().add("SecurityToken", null, token).add("AccessKeyId", null, keyId)
                .add("AccessKeySecret", null, hex(16))
                .add("Expiration", null,
                        Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString())
                .add("EndPoint", null, endPoint).add("Bucket", null, bucket())
                .add("RequestId", null, UUID.randomUUID().toString().toUpperCase());
    }

    /** VersionupgradeDto properties: versiontype 2 when asked >= the record, 3 below "forcedbelow", else its own. */
    Map<String, Object> versionRecord(String asked, Object apptype, Object appid) {
        String current = (String) version.get("versioncode");
        int type = compareVersions(asked, current) >= 0 ? 2
                : compareVersions(asked, (String) version.get("forcedbelow")) < 0 ? 3
                : ((Number) version.get("versiontype")).intValue();
        return Wire.bean("id", version.get("id"), "apptype", apptype, "appid", appid, "appcode", version.get("appcode"),
                "versioncode", current, "versioncodebefore", asked, "versiontype", type,
                "versionbig", version.get("versionbig"), "filename", version.get("filename"),
                "fileupurl", version.get("fileupurl"), "upgradetitle", version.get("upgradetitle"),
                "upgradepoint", version.get("upgradepoint"), "status", 1);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\D+");
        String[] y = b == null ? new String[0] : b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private Wire.ListDto register(Map<String, Object> info) {
        String devid = String.valueOf(info.get("devid"));
        if (!states.containsKey(devid)) {
            return new Wire.ListDto().add("code", null, -1).add("data", null, "unknown screen " + devid);
        }
        states.put(devid, 1);
        return new Wire.ListDto().add("code", null, 1).add("data", null, devid);
    }

    private Wire.ListDto chkDevinfo(String devid) {
        Wire.ListDto list = new Wire.ListDto();
        if (states.containsKey(devid)) {
            list.add(devid, Wire.DTO + "ChkDeviceInfoDto", Wire.bean("devid", devid, "state", states.get(devid)));
        }
        return list;
    }

    /** IAppService.confirm: BaseEntity ret 0 and the shop name for a known shop id, -1 unknown, -3 no login. */
    private Map<String, Object> confirm(String user, String companyId) {
        Map<String, Object> shop = find(shops, "shopid", companyId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ret", user == null ? -3 : shop == null ? -1 : 0);
        m.put("msg", user == null ? "please log in" : shop == null ? "unknown company " + companyId : "ok");
        m.put("data", user == null || shop == null ? null : shop.get("shopname"));
        return m;
    }

    /** Stores every multipart file part (other parts and the query string become params). */
    private Map<String, Object> upload(HttpExchange ex, String path, byte[] body) {
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        List<Map<String, Object>> stored = new ArrayList<Map<String, Object>>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : b.find() ? raw.split(Pattern.quote("--" + b.group(1))) : new String[0]) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || part.startsWith("--")) {
                continue;
            }
            String field = attr(part.substring(0, head), "name");
            String file = attr(part.substring(0, head), "filename");
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2))
                    .getBytes(StandardCharsets.ISO_8859_1);
            if (file == null) {
                params.put(field, new String(content, StandardCharsets.UTF_8));
                continue;
            }
            uploads.add(new Upload(path, params, field, file, content));
            Map<String, Object> s = new LinkedHashMap<String, Object>();
            s.put("field", field);
            s.put("filename", file);
            s.put("size", content.length);
            stored.add(s);
        }
        if (stored.isEmpty()) {
            uploads.add(new Upload(path, params, null, null, new byte[0]));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("path", path);
        m.put("params", params);
        m.put("stored", stored);
        return m;
    }

    private static String attr(String headers, String name) {
        Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** GET /<bucket>/<key> signed with an STS token this server issued. */
    private void object(HttpExchange ex, String path) throws Exception {
        String requestId = hex(12).toUpperCase();
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        String[] parts = path.replaceFirst("^/", "").split("/", 2);
        String keyId = stsKeys.get(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token")));
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        Path file = parts.length < 2 ? null : objects.resolve(parts[0]).resolve(parts[1]).normalize();
        // Only the access-key-id prefix of the Authorization header is checked, and the token's
        // Expiration is never looked at; OSS itself also verifies the request signature and
        // rejects an expired token.
        if (keyId == null || !auth.startsWith("OSS " + keyId + ":")) {
            ossError(ex, 403, "InvalidAccessKeyId", "The STS token or access key id was not issued here.", requestId);
        } else if (!buckets.contains(parts[0])) {
            ossError(ex, 404, "NoSuchBucket", "The specified bucket does not exist.", requestId);
        } else if (file == null || !file.startsWith(objects.resolve(parts[0])) || !Files.isRegularFile(file)) {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.", requestId);
        } else {
            // Range and conditional headers are ignored, so the whole file always comes back with
            // status 200, whereas OSS honours a Range request with a partial answer.
            byte[] data = Files.readAllBytes(file);
            StringBuilder md5 = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                md5.append(String.format("%02X", x));
            }
            ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            send(ex, 200, "application/octet-stream", data);
        }
    }

    private static void ossError(HttpExchange ex, int status, String code, String message, String requestId)
            throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>"
                + ex.getLocalAddress().getAddress().getHostAddress() + "</HostId>\n</Error>\n";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format(Locale.ROOT, "%02x", x));
        }
        return s.toString();
    }
}
