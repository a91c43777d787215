/*
 * Stand-in for the game platform's servers (box API app_getinfo.php, the SDK gateway api.php,
 * sdkapi.php, the community DT API, file list, html pages, images, APK downloads and the QQ /
 * WeChat token endpoints). Pure JDK; listens on 127.0.0.1 and is reached by the app through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18089, so requests carry absolute URIs and are
 * dispatched on host + path + sign/action/op; https arrives through -Dhttps.proxyPort as a CONNECT
 * tunnel to a TLS side that answers the same way. Accounts and what users do live in memory; lists
 * come from the JSON files in the data folder.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public final class GameServer {
    public static final int DEFAULT_PORT = 18089;
    private static final String IMG = "http://img.gamebox.example/";
    private static final String DOWN = "http://down.gamebox.example/apk/";
    private static final Pattern MULTIPART_FIELD = Pattern.compile("name=\"([^\"]+)\"\r?\n\r?\n([^\r\n]*)");

    private final HttpServer http;
    private final ExecutorService pool;
    private final ExecutorService tunnels = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in tunnel");
        t.setDaemon(true);
        return t;
    });
    private HttpsServer tlsServer;
    private ServerSocket connect;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Object> app;
    private final List<Map<String, Object>> games;
    private final List<Map<String, Object>> gifts;
    private final List<Map<String, Object>> news;
    private final List<Map<String, Object>> openServers;
    private final Map<String, Object> footprints; // user id -> the games that user played
    private final List<Object> tags;
    private final Map<String, Object> tasks;
    private final Map<String, Object> lottery;
    private final List<Map<String, Object>> trends;
    private final File assets, pages;

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, Integer> giftLeft = new HashMap<>();
    private final Map<String, Map<String, Object>> shareTasks = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>(); // WeChat access_token -> openid it was issued for
    private int nextUserId = 20001;
    private int nextId = 1000;

    /** One user of the platform. */
    private static final class Account {
        int id;
        String user, pass, token = "", nick = "", telnum = "", pendingTel = "", realname = "", idcard = "";
        String photo = "", sex = "0", email = "", balance = "0.00", vipLevel = "0";
        int age, points, concerns, fans;
        boolean phoneUser;
        String signedDay = "";
        final Map<String, String> openids = new HashMap<>();
        final Set<String> events = new HashSet<>();
        final Set<String> claimed = new HashSet<>();
        final Map<String, String> cards = new HashMap<>();
        final List<Map<String, Object>> lotteryRecords = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    /** One SMS code sent to a phone. */
    private static final class Sms {
        String code;
        long sent;
    }

    /** One HTTP answer. */
    private static final class Reply {
        int status = 200;
        String type;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private GameServer(int port, File dataDir) throws IOException {
        app = Json.obj(read(dataDir, "app.json"));
        games = list(read(dataDir, "games.json"));
        gifts = list(read(dataDir, "gifts.json"));
        news = list(read(dataDir, "news.json"));
        openServers = list(read(dataDir, "openserver.json"));
        footprints = Json.obj(read(dataDir, "footprint.json"));
        tags = (List<Object>) Json.parse(read(dataDir, "tags.json"));
        tasks = Json.obj(read(dataDir, "tasks.json"));
        lottery = Json.obj(read(dataDir, "lottery.json"));
        trends = list(read(dataDir, "trends.json"));
        assets = new File(dataDir, "../../../src/main/assets");
        pages = new File(dataDir, "pages");
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> t : trends) {
            t.put("time", String.valueOf(now - 3600L * num(t.remove("hoursAgo"))));
            t.put("praise_list", new ArrayList<>());
            t.put("comments", new ArrayList<>());
            t.put("praise_num", "0");
            t.put("comment_num", "0");
        }
        for (Map<String, Object> g : gifts) giftLeft.put(str(g.get("giftID")), (int) num(g.get("cardall")));
        for (Map<String, Object> m : list(read(dataDir, "accounts.json"))) {
            Account a = new Account();
            a.id = (int) num(m.get("userid"));
            a.user = str(m.get("user"));
            a.pass = md5(str(m.get("pass")));
            a.nick = str(m.get("nick"));
            a.telnum = str(m.get("telnum"));
            a.points = (int) num(m.get("points"));
            a.concerns = (int) num(m.get("concern_sum"));
            a.fans = (int) num(m.get("fans_sum"));
            a.balance = m.containsKey("balance") ? str(m.get("balance")) : a.balance;
            a.vipLevel = m.containsKey("vipLevel") ? str(m.get("vipLevel")) : a.vipLevel;
            accounts.put(a.id, a);
        }

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port with the data files in dataDir. */
    public static GameServer start(int port, File dataDir) throws IOException {
        return new GameServer(port, dataDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Takes https too, as the app's https proxy (-Dhttps.proxyHost/-Dhttps.proxyPort): a CONNECT on
     * 127.0.0.1:port is answered "200 Connection established" and its tunnel joined to a TLS server on
     * another loopback port (certificate from keyStore, password "stand-in") that answers as plain HTTP does.
     */
    public GameServer https(int port, File keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "stand-in".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        tls.createSSLEngine(); // sets up the JDK's TLS tables now: they fail once a host (Robolectric) has put Conscrypt first
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.setExecutor(pool);
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        connect = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!connect.isClosed()) {
                try {
                    Socket client = connect.accept();
                    tunnels.execute(() -> tunnel(client));
                } catch (IOException closed) {
                    // stopped
                }
            }
        }, "stand-in CONNECT");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) throw new IOException("closed");
                head.append((char) c);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            Socket server = new Socket(InetAddress.getByName("127.0.0.1"), tlsServer.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            tunnels.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // gone
            }
        }
    }

    /** Copies from one socket to the other until either closes, then closes both. */
    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException closed) {
            // either side went away
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
            // gone
        }
    }

    public void stop() {
        http.stop(0);
        if (tlsServer != null) {
            tlsServer.stop(0);
            try {
                connect.close();
            } catch (IOException ignored) {
                // closed
            }
        }
        tunnels.shutdownNow();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        GameServer s = start(port, data);
        if (args.length > 3) s.https(Integer.parseInt(args[2]), new File(args[3]));
        System.out.println("[server] stand-in game platform on 127.0.0.1:" + s.port() + " data " + data.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        String host = "", path = "", tag = "";
        try {
            URI uri = ex.getRequestURI();
            host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new LinkedHashMap<>();
            form(p, uri.getRawQuery());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            if (ct.startsWith("multipart/")) {
                Matcher m = MULTIPART_FIELD.matcher(new String(body, StandardCharsets.ISO_8859_1));
                while (m.find()) p.put(m.group(1), new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else if (!text.startsWith("{") && text.contains("=")) {
                form(p, text);
            }
            tag = p.containsKey("sign") && !path.endsWith("sdkapi.php") ? p.get("sign") : p.getOrDefault("action", "");
            if (path.endsWith("/api.php")) {
                Map<String, Object> req = Json.obj(text);
                tag = str(req.get("method")) + (req.containsKey("op") ? " " + req.get("op") : "");
            }
            synchronized (this) {
                r = route(ex.getRequestMethod(), host, path, p, text, ex.getRequestHeaders().getFirst("Range"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            r = json(err(1, "server error: " + t));
            r.status = 500;
        }
        System.out.println("[server] " + ex.getRequestMethod() + " " + host + " " + path + (tag.isEmpty() ? "" : " " + tag) + " -> " + r.status);
        ex.getResponseHeaders().set("Content-Type", r.type);
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, head ? -1 : r.body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        }
        ex.close();
    }

    private Reply route(String method, String host, String path, Map<String, String> p, String body, String range) throws IOException {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.contains("/gamebox_h5/")) return html(method, host, path);
        if (lower.endsWith("/api.php")) return json(sdkGateway(Json.obj(body)));
        if (lower.endsWith("/app_getinfo.php") || lower.endsWith("/app_getinfo_h5.php")) return boxApi(p);
        if (lower.endsWith("/filelistapi.php")) return json(fileList());
        if (lower.endsWith("/sdkapi.php")) return json(sdkApi(p));
        if (host.startsWith("dtapi.") && lower.endsWith("/index.php")) return json(dtApi(p));
        if (lower.endsWith("/oauth2.0/me")) return qqMe(p);
        if (lower.startsWith("/sns/")) return json(weixin(lower, p));
        if (lower.endsWith(".gif")) return gif();
        if (lower.endsWith("/avatar.php") || lower.matches(".*\\.(png|jpe?g|gif|webp|bmp|ico)$")) return png(path);
        if (lower.endsWith(".apk")) return download(path, range);
        if (lower.endsWith(".html") || lower.endsWith(".htm") || lower.endsWith("/") || lower.endsWith(".php")) return html(method, host, path);
        if (lower.endsWith(".css") || lower.endsWith(".js")) {
            Reply r = new Reply(lower.endsWith(".css") ? "text/css" : "application/javascript", "/* stand-in */\n".getBytes(StandardCharsets.UTF_8));
            r.headers.put("Last-Modified", httpDate(num(app.get("pageTime")) * 1000));
            return r;
        }
        return notFound(method, host, path);
    }

    private Reply notFound(String method, String host, String path) {
        Reply r = json(err(404, "unknown request " + method + " " + host + path));
        r.status = 404;
        return r;
    }

    // ---------------------------------------------------------------- SDK gateway (api.php)

    /** {"method":"req","op":..,"value":..} as sent by the native library stand-in. */
    private Map<String, Object> sdkGateway(Map<String, Object> req) {
        String method = str(req.get("method"));
        if ("pay".equals(method)) {
            String order = "PAY" + (nextId++), plugin = str(app.get("payPlugin"));
            Map<String, Object> data = map("order", order, "id", str(req.get("fee_id")), "ret", 1,
                    "paid", false, "msg", "未支付");
            if (!plugin.isEmpty()) {
                // the pay plugin the SDK hands "data" to: a page for yeepay / wxpayH5, JSON with env for payeco, else key=value fields
                String fields = "out_trade_no=" + order + "&subject=" + str(req.get("item_name")) + "&total_fee=" + str(req.get("fee"));
                data.put("plugin", plugin);
                data.put("data", plugin.matches(".*(yeepay|wxpayH5)_Plugin") ? "http://pay.gamebox.example/h5pay?" + fields
                        : plugin.endsWith("payeco_Plugin") ? Json.write(map("env", "2", "order", order)) : fields);
            }
            return map("ret", 0, "method", "pay", "value", map("ret", 1, "data", data));
        }
        if ("quit_app".equals(method)) return map("ret", 0, "method", "quit_app", "value", map("ret", 0, "data", map()));
        if (!"req".equals(method)) return map("ret", 1, "value", map("ret", 1, "data", fail(1, "unknown method " + method)));
        String op = str(req.get("op"));
        Object v = req.get("value");
        Map<String, Object> in = v instanceof Map ? (Map<String, Object>) v : Json.obj(str(v));
        Map<String, Object> data = sdkOp(op, in);
        int ret = data == null || "client_login".equals(op) && Boolean.FALSE.equals(data.get("rst")) ? 1 : 0;
        if (data == null) data = fail(1, "未知请求 " + op);
        return map("ret", 0, "value", map("ret", ret, "op", op, "data", data));
    }

    private Map<String, Object> sdkOp(String op, Map<String, Object> in) {
        switch (op) {
            case "client_login": {
                Account a = accounts.get((int) num(in.get("userid")));
                if (a == null || a.token.isEmpty() || !a.token.equals(str(in.get("token")))) return fail(7, "登录已失效");
                return loginData(a, false);
            }
            case "user_login": {
                Account a = byName(str(in.get("user")));
                if (a == null) return fail(1, "用户不存在");
                if (!a.pass.equalsIgnoreCase(str(in.get("pass")))) return fail(2, "用户名或密码错误");
                return loginData(a, true);
            }
            case "user_regist": {
                String name = str(in.get("user")).trim();
                String pass = str(in.get("pass"));
                if (name.length() < 3 || pass.isEmpty()) return fail(1, "用户名或密码格式错误");
                if (byName(name) != null) return fail(4, "用户名已被注册");
                return loginData(newAccount(name, pass, false), true);
            }
            case "visitor_game":
                return loginData(newAccount("visitor" + nextUserId, md5(token()), false), true);
            case "get_verify_code":
            case "get_verify_code_app": {
                String tel = str(in.get("telnum")).trim();
                Map<String, Object> r = sendSms(tel);
                r.put("bang", byPhone(tel) == null ? 0 : 1);
                return r;
            }
            case "quick_login": {
                String tel = str(in.get("telnum")).trim();
                Account a = byPhone(tel);
                if (a == null) return fail(3, "该手机号未注册");
                if (!checkSms(tel, str(in.get("code")))) return fail(2, "验证码错误");
                return loginData(a, true);
            }
            case "quick_regist": {
                String tel = str(in.get("telnum")).trim();
                if (byPhone(tel) != null) return fail(5, "该手机号已绑定账户");
                if (!checkSms(tel, str(in.get("code")))) return fail(2, "验证码错误");
                return loginData(phoneAccount(tel), true);
            }
            case "quick_unbund": {
                String tel = str(in.get("telnum")).trim();
                if (!checkSms(tel, str(in.get("code")))) return fail(2, "验证码错误");
                Account old = byPhone(tel);
                if (old != null) old.telnum = "";
                return loginData(phoneAccount(tel), true);
            }
            case "openid_login": {
                Account a = byOpenid(kind(str(in.get("type"))), str(in.get("openid")));
                if (a == null) return fail(3, "该账号未绑定");
                return loginData(a, true);
            }
            case "login_bind":
            case "register_bind": {
                String kind = kind(str(in.get("type")));
                String openid = str(in.get("openid"));
                if (kind.isEmpty() || openid.isEmpty()) return fail(1, "参数错误");
                if (byOpenid(kind, openid) != null) return fail(6, "该第三方账号已绑定其他账户");
                Account a;
                if ("login_bind".equals(op)) {
                    a = byName(str(in.get("username")));
                    if (a == null || !a.pass.equalsIgnoreCase(str(in.get("password")))) return fail(2, "用户名或密码错误");
                    if (a.openids.containsKey(kind)) return fail(5, "账户已绑定其他第三方账号");
                } else {
                    String name = str(in.get("username")).trim();
                    if (name.length() < 3) return fail(1, "用户名格式错误");
                    if (byName(name) != null) return fail(4, "用户名已被注册");
                    a = newAccount(name, str(in.get("password")), false);
                }
                a.openids.put(kind, openid);
                return loginData(a, true);
            }
            case "set_user_openids": {
                Account a = accounts.get((int) num(in.get("userid")));
                String kind = kind(str(in.get("type")));
                String openid = str(in.get("openid"));
                if (a == null) return map("code", 1, "msg", "用户不存在");
                Account other = byOpenid(kind, openid);
                if (kind.isEmpty() || openid.isEmpty()) return map("code", 2, "msg", "参数错误");
                if (other != null && other != a) return map("code", 3, "msg", "该第三方账号已绑定其他账户");
                a.openids.put(kind, openid);
                return map("code", 0, "msg", "绑定成功");
            }
            case "user_fcminfo": {
                Account a = accounts.get((int) num(in.get("userid")));
                if (a == null) return map("code", 1, "msg", "用户不存在", "realname", "", "idcard", "");
                return map("code", 0, "realname", a.realname, "idcard", a.idcard);
            }
            case "set_user_fcminfo": {
                Account a = accounts.get((int) num(in.get("userid")));
                String name = str(in.get("realname")).trim();
                String card = str(in.get("idcard")).trim();
                if (a == null) return map("code", 1, "msg", "用户不存在");
                if (name.isEmpty() || !card.matches("\\d{15}|\\d{17}[\\dXx]")) return map("code", 2, "msg", "身份信息格式错误");
                a.realname = name;
                a.idcard = card;
                return map("code", 0, "msg", "认证成功");
            }
            case "modify_user_password": {
                Account a = accounts.get((int) num(in.get("userid")));
                if (a == null) return map("code", 1, "msg", "用户不存在");
                if (!a.pass.equalsIgnoreCase(str(in.get("oldpass")))) return map("code", 2, "msg", "原密码错误");
                String np = str(in.get("newpass"));
                if (np.isEmpty()) return map("code", 3, "msg", "新密码不能为空");
                a.pass = np.toLowerCase(Locale.ROOT);
                a.phoneUser = false;
                return map("code", 0, "msg", "密码修改成功");
            }
            default:
                return null;
        }
    }

    private Map<String, Object> loginData(Account a, boolean newToken) {
        if (newToken || a.token.isEmpty()) a.token = token();
        return map("rst", true, "code", 0, "msg", "登录成功", "uid", String.valueOf(a.id), "userid", a.id,
                "user", a.user, "uname", a.nick.isEmpty() ? a.user : a.nick, "token", a.token,
                "bang", a.telnum.isEmpty() ? "0" : "1", "pass", a.pass);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return map("rst", false, "code", code, "msg", msg);
    }

    // ---------------------------------------------------------------- box API (app_getinfo.php)

    private Reply boxApi(Map<String, String> p) {
        String sign = p.getOrDefault("sign", "");
        Account u = user(p);
        switch (sign) {
            // games
            case "getGameIndex": {
                List<Map<String, Object>> l = new ArrayList<>(games);
                l.sort((a, b) -> Long.compare(num(b.get("createTime")), num(a.get("createTime"))));
                return json(page(l, p, 10));
            }
            case "getGameRanking": {
                List<Map<String, Object>> l = new ArrayList<>(games);
                l.sort((a, b) -> Long.compare(num(b.get("downCont")), num(a.get("downCont"))));
                return json(page(l, p, 10));
            }
            case "getGameIntro": {
                Map<String, Object> g = game("hosts", p.get("host"));
                return json(g == null ? err(1, "游戏不存在") : g);
            }
            case "manageGame": {
                Map<String, Object> g = game("packName", p.get("packname"));
                return json(g == null ? err(1, "游戏不存在") : g);
            }
            case "manageAllGame": {
                List<String> packs = split(p.get("packnames"));
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> g : games) if (packs.contains(str(g.get("packName")))) l.add(g);
                return json(l);
            }
            case "getYouLikeList": {
                List<String> hosts = split(p.get("appid"));
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> g : games) if (!hosts.contains(str(g.get("hosts")))) l.add(g);
                return json(l);
            }
            case "GetGameRecom": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> g : games) if (Boolean.TRUE.equals(g.get("recom"))) l.add(g);
                return json(l);
            }
            case "getH5GameInfo": {
                Map<String, Object> g = game("hosts", p.get("host"));
                if (g == null) return json(err(1, "游戏不存在"));
                return json(map("items", Collections.singletonList(map("name", g.get("gameName"), "iconUrl", g.get("gameIco"),
                        "description", g.get("gameIntro"), "direction_screen", str(g.get("direction_screen"))))));
            }
            case "getGameStrList": {
                Map<String, Object> g = game("hosts", p.get("host"));
                return json(g == null || g.get("strategy") == null ? new ArrayList<>() : g.get("strategy"));
            }
            case "GetTags":
                return json(tags);
            case "GetTagApp": {
                String tag = first(p, "tagid", "tag_id", "tag", "id", "tid");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> g : games) {
                    boolean has = tag.isEmpty();
                    List<Object> cls = new ArrayList<>();
                    for (Object t : listOf(g.get("gametag"))) {
                        Map<String, Object> tm = (Map<String, Object>) t;
                        cls.add(map("id", tm.get("id"), "name", tm.get("name")));
                        if (tag.equals(str(tm.get("id"))) || tag.equals(str(tm.get("name")))) has = true;
                    }
                    if (!has) continue;
                    Map<String, Object> c = new LinkedHashMap<>(g);
                    c.put("gameClass", cls);
                    l.add(c);
                }
                return json(page(l, p, 10));
            }
            case "GetGameClassList":
            case "GetAllSubclass": {
                Map<String, Map<String, Object>> classes = new LinkedHashMap<>();
                for (Map<String, Object> g : games) {
                    if ("GetAllSubclass".equals(sign) && p.containsKey("dtype") && !p.get("dtype").equals(str(g.get("dtype")))) continue;
                    String name = str(g.get("gameClass"));
                    Map<String, Object> c = classes.computeIfAbsent(name, k -> map("className", k, "classId", String.valueOf(classes.size() + 1), "gameList", new ArrayList<>()));
                    ((List<Object>) c.get("gameList")).add(map("gname", g.get("gameName"), "ghost", g.get("hosts")));
                }
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> c : classes.values()) {
                    if ("GetGameClassList".equals(sign)) l.add(map("className", c.get("className"), "classId", c.get("classId")));
                    else l.add(c);
                }
                return json(l);
            }
            case "getOpenServer": {
                long now = System.currentTimeMillis() / 1000;
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> o : openServers) {
                    Map<String, Object> c = new LinkedHashMap<>(o);
                    if (c.containsKey("inHours")) c.put("openTime", String.valueOf(now + 3600L * num(c.remove("inHours"))));
                    l.add(c);
                }
                l.sort((a, b) -> Long.compare(num(a.get("openTime")), num(b.get("openTime"))));
                return json(page(l, p, 20));
            }
            // news
            case "getNewsIndex": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> n : news) if (!p.containsKey("classid") || p.get("classid").equals(str(n.get("classid")))) l.add(n);
                return json(page(l, p, 10));
            }
            case "getNewsAll":
                return json(page(news, p, 10));
            case "getAdvImgTitle": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> n : news) if ("1".equals(str(n.get("classid")))) l.add(n);
                return json(l);
            }
            case "getNewsByKeyword": {
                String k = p.getOrDefault("keyword", "");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> n : news) if (str(n.get("titles")).contains(k) || str(n.get("intro")).contains(k)) l.add(n);
                return json(page(l, p, 10));
            }
            case "GetMobileActList":
            case "GetWebActList":
            case "GetPCNewList": {
                String act = "GetMobileActList".equals(sign) ? "mobile" : "GetWebActList".equals(sign) ? "web" : "pc";
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> n : news) if (act.equals(str(n.get("act")))) l.add(n);
                return json(page(l, p, 10));
            }
            case "GetMessageList": {
                if (u == null) return json(err(1, "未登录"));
                List<Object> l = new ArrayList<>(listOf(app.get("notices")));
                for (int i = u.messages.size() - 1; i >= 0; i--) l.add(u.messages.get(i));
                return json(l);
            }
            case "getAdvImgTime":
                return text(str(app.get("advImgTime")));
            case "GetAppVersion":
                return json(map("versions", app.get("versions"), "address", app.get("address"), "upContent", app.get("upContent")));
            case "Appsafety":
                return json(map("signCode", app.get("signCode")));
            // gifts
            case "getGameGiftByHost": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> g : gifts) if (str(g.get("hosts")).equals(p.get("host"))) l.add(gift(g, u));
                return json(l);
            }
            case "getGametypeGiftAll": {
                String type = p.getOrDefault("type", "");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> g : gifts) if (type.isEmpty() || type.equals(str(g.get("type")))) l.add(gift(g, u));
                return json(page(l, p, 10));
            }
            case "getCardByKeyboard": {
                String k = p.getOrDefault("keyboard", "");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> g : gifts) {
                    Map<String, Object> v = gift(g, u);
                    if (str(v.get("giftName")).contains(k) || str(v.get("gameName")).contains(k)) l.add(v);
                }
                return json(page(l, p, 10));
            }
            case "GetFindGiftTid": {
                Map<String, Object> g = giftById(first(p, "giftid", "giftID", "tid", "id"));
                return json(g == null ? err(1, "礼包不存在") : gift(g, u));
            }
            case "GetGiftCard":
                return json(takeCard(u, first(p, "giftid", "giftID", "tid", "id")));
            // user
            case "GetUserInfo":
                return json(u == null ? err(1, "未登录") : userInfo(u));
            case "SetUserInfo":
            case "SetUserInfoOne": {
                if (u == null) return text("fail");
                if (p.containsKey("nick")) {
                    u.nick = p.get("nick");
                    u.events.add("nick");
                }
                if (p.containsKey("sex")) u.sex = p.get("sex");
                if (p.containsKey("email")) u.email = p.get("email");
                if (p.containsKey("age")) u.age = (int) num(p.get("age"));
                if (p.containsKey("icon")) u.photo = p.get("icon");
                return text("succeed");
            }
            case "GetUserRelation":
                if (u == null) return json(err(1, "未登录"));
                return json(map("concern_sum", String.valueOf(u.concerns), "fans_sum", String.valueOf(u.fans)));
            case "GetSignInfo":
                return json(map("signed", u != null && today().equals(u.signedDay) ? 1 : 0));
            case "isPhoneUser":
                return text(String.valueOf(u != null && u.phoneUser));
            case "ModPass": {
                if (u == null) return json(err(1, "未登录"));
                String pass = p.getOrDefault("pass", "");
                if (pass.length() < 6) return json(map("code", 2, "info", "密码长度6~20个字符"));
                u.pass = md5(pass);
                u.phoneUser = false;
                return json(map("code", 0, "pass", u.pass, "info", "修改成功"));
            }
            case "SendResetCode": {
                Account a = byName(p.getOrDefault("username", ""));
                if (a == null) return json(map("code", 1, "info", "用户不存在"));
                if (a.telnum.isEmpty()) return json(map("code", 111, "info", "该账号未绑定手机"));
                Map<String, Object> r = sendSms(a.telnum);
                return json(map("code", num(r.get("code")) == 3 ? 0 : 2, "info", r.get("msg")));
            }
            case "ResetPass": {
                Account a = byName(p.getOrDefault("username", ""));
                if (a == null || a.telnum.isEmpty() || !checkSms(a.telnum, p.get("code"))) return json(map("code", 2, "info", "验证码错误"));
                String np = String.valueOf(100000 + random.nextInt(900000));
                a.pass = md5(np);
                System.out.println("[server] new password for " + a.user + ": " + np);
                return json(map("code", 0, "pass", a.pass, "info", "密码已重置"));
            }
            case "SendPhoneCode": {
                if (u == null) return json(err(1, "未登录"));
                String tel = p.getOrDefault("tel", "").trim();
                if (byPhone(tel) != null) return json(map("code", 2, "info", "该手机号已绑定其他账户"));
                Map<String, Object> r = sendSms(tel);
                if (num(r.get("code")) != 3) return json(map("code", 3, "info", r.get("msg")));
                u.pendingTel = tel;
                return json(map("code", 0, "info", "验证码已发送"));
            }
            case "VerifyPhoneCode": {
                if (u == null) return json(err(1, "未登录"));
                if (u.pendingTel.isEmpty() || !checkSms(u.pendingTel, p.get("code"))) return json(map("code", 2, "info", "验证码错误"));
                u.telnum = u.pendingTel;
                u.pendingTel = "";
                return json(map("code", 0, "info", "绑定成功"));
            }
            case "ChangePhoneCode": {
                if (u == null) return json(err(1, "未登录"));
                if (u.telnum.isEmpty()) return json(map("code", 111, "info", "未绑定手机"));
                Map<String, Object> r = sendSms(u.telnum);
                return json(map("code", num(r.get("code")) == 3 ? 0 : 122, "info", r.get("msg")));
            }
            case "VerifyCPhoneCode": {
                if (u == null) return json(err(1, "未登录"));
                if (u.telnum.isEmpty() || !checkSms(u.telnum, p.get("code"))) return json(map("code", 2, "info", "验证码错误"));
                u.telnum = "";
                return json(map("code", 0, "info", "解绑成功"));
            }
            case "bindaccount": {
                Account a = byOpenid(kind(p.getOrDefault("type", "")), p.getOrDefault("id", ""));
                if (a == null) return json(map("code", 3, "msg", "未绑定账户", "data", map("mystr", "")));
                return json(map("code", 1, "msg", "已绑定", "data", map("mystr", a.pass, "userid", a.id)));
            }
            case "unbindaccount": {
                if (u == null) return json(err(1, "未登录"));
                String kind = kind(p.getOrDefault("type", ""));
                if (!u.openids.containsKey(kind)) return json(map("code", 2, "msg", "未绑定该账号"));
                u.openids.remove(kind);
                return json(map("code", 0, "msg", "解绑成功"));
            }
            case "uploadFankuiImg":
                return json(map("code", 0, "image", "yxwg/attachment/images/app/fb" + (nextId++) + ".png"));
            case "feedback":
                System.out.println("[server] feedback from " + p.get("userid") + ": " + p.get("desc"));
                return text("succ");
            case "CreateTask": {
                if (u == null) return json(err(3, "未登录"));
                String key = u.id + ":" + p.getOrDefault("taskSign", "");
                Map<String, Object> t = shareTasks.get(key);
                int code = t == null ? 0 : 1;
                if (t == null) {
                    t = map("numbers", "T" + (nextId++), "start_time", String.valueOf(System.currentTimeMillis() / 1000),
                            "tasktime", "86400", "goal", "1");
                    shareTasks.put(key, t);
                }
                Map<String, Object> r = new LinkedHashMap<>(t);
                r.put("code", String.valueOf(code));
                return json(r);
            }
            case "CallBackTask": {
                String n = p.getOrDefault("taskNumbers", "");
                for (Map.Entry<String, Map<String, Object>> e : shareTasks.entrySet()) {
                    if (n.equals(e.getValue().get("numbers"))) {
                        shareTasks.remove(e.getKey());
                        return json(map("code", 0));
                    }
                }
                return json(map("code", 1));
            }
            case "UserLeave":
                if (u == null) return json(err(1, "未登录"));
                return json(map("code", 0));
            // jufeng: tasks, footprint, lottery
            case "task_list": {
                Map<String, Object> r = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : tasks.entrySet()) {
                    if (e.getKey().startsWith("_")) continue;
                    List<Object> l = new ArrayList<>();
                    for (Object t : listOf(e.getValue())) {
                        Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) t);
                        c.put("done", taskDone(u, c));
                        l.add(c);
                    }
                    r.put(e.getKey(), l);
                }
                return json(r);
            }
            case "task_refresh": {
                Map<String, Object> t = task(p.get("task_id"));
                return json(Collections.singletonList(map("code", t == null ? 0 : taskDone(u, t))));
            }
            case "task_getreward": {
                Map<String, Object> t = task(p.get("task_id"));
                if (t == null || u == null) return json(map("code", 0));
                int done = taskDone(u, t);
                if (done == 1) {
                    u.claimed.add(str(t.get("id")));
                    for (Object rw : listOf(t.get("reward"))) u.points += (int) num(((Map<String, Object>) rw).get("value"));
                    done = 2;
                }
                return json(map("code", done));
            }
            case "GetUsedGame": {
                // the user's played games (from the footprint data), newest first; lastTime in seconds
                List<Object> l = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                for (Map<String, Object> fp : footprints(u)) {
                    Map<String, Object> g = game("hosts", str(fp.get("host")));
                    if (u == null || g == null || !seen.add(str(g.get("hosts")))) continue;
                    l.add(map("icon", g.get("gameIco"), "appName", g.get("gameName"), "host", g.get("hosts"), "type", g.get("dtype"),
                            "package", g.get("packName"), "lastTime", System.currentTimeMillis() / 1000 - 86400 * num(fp.get("daysAgo")) - 60));
                }
                return json(l);
            }
            case "game_footprint":
                if (u == null) return json(err(1, "未登录"));
                return json(footprint(u, p.get("d")));
            case "actives_lottery_list": {
                long cost = num(lottery.get("cost"));
                List<Object> awards = new ArrayList<>();
                for (Object a : listOf(lottery.get("awards"))) awards.add(a);
                Map<String, Object> r = map("errno", 0, "msg", "", "award_list", awards,
                        "en_lottery_times", u == null || cost <= 0 ? 0 : u.points / cost,
                        "vip_free_times", num(lottery.get("vip_free_times")), "vip_used_times", 0,
                        "user_data", map("balance", u == null ? "0" : u.balance, "points", u == null ? 0 : u.points));
                return json(r);
            }
            case "actives_lottery_getaward":
                return json(draw(u, p.get("user_token")));
            case "actives_lottery_record": {
                List<Object> l = new ArrayList<>();
                if (u != null) {
                    for (Map<String, Object> rec : u.lotteryRecords) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(num(rec.get("add_time")) * 1000);
                        if (p.containsKey("year") && num(p.get("year")) != c.get(Calendar.YEAR)) continue;
                        if (p.containsKey("month") && num(p.get("month")) != c.get(Calendar.MONTH) + 1) continue;
                        l.add(rec);
                    }
                }
                return json(map("errno", 0, "msg", "", "record", l));
            }
            default: {
                Reply r = json(err(404, "unknown sign " + sign));
                r.status = 404;
                return r;
            }
        }
    }

    private Map<String, Object> userInfo(Account a) {
        return map("userid", String.valueOf(a.id), "account", a.user, "nick", a.nick, "sex", a.sex, "email", a.email,
                "age", a.age, "telnum", a.telnum, "realname", a.realname, "idcard", a.idcard,
                "headIcon", a.photo.isEmpty() ? "http://uc.gamebox.example/avatar.php?uid=" + a.id : a.photo,
                "vipLevel", a.vipLevel, "points", a.points, "balance", a.balance,
                "qq", a.openids.getOrDefault("qq", ""), "wx", a.openids.getOrDefault("wx", ""), "wb", a.openids.getOrDefault("wb", ""));
    }

    private Map<String, Object> gift(Map<String, Object> g, Account u) {
        Map<String, Object> v = new LinkedHashMap<>();
        Map<String, Object> game = game("hosts", str(g.get("hosts")));
        if (game != null) {
            for (String k : new String[]{"gameName", "gameIco", "dtype", "packName", "downAddress", "gameSize", "gameVer", "downCont", "gameIntro", "gameClass"}) {
                v.put(k, game.get(k));
            }
        }
        for (Map.Entry<String, Object> e : g.entrySet()) v.put(e.getKey(), str(e.getValue()));
        v.put("cardcount", String.valueOf(giftLeft.getOrDefault(str(g.get("giftID")), 0)));
        v.put("end", v.get("cardcount"));
        v.put("content", v.get("cardinfo"));
        v.put("cardid", u == null ? "未领取" : u.cards.getOrDefault(str(g.get("giftID")), "未领取"));
        return v;
    }

    private Map<String, Object> takeCard(Account u, String giftId) {
        Map<String, Object> g = giftById(giftId);
        if (g == null) return map("code", 3, "Info", "礼包不存在", "cardid", "");
        if (u == null) return map("code", 1, "Info", "请先登录", "cardid", "");
        String have = u.cards.get(giftId);
        if (have != null) return map("code", 0, "Info", "已领取过", "cardid", have);
        int left = giftLeft.getOrDefault(giftId, 0);
        if (left <= 0) return map("code", 2, "Info", "已经发放完", "cardid", "");
        giftLeft.put(giftId, left - 1);
        String card = giftId + "-" + token().substring(0, 10).toUpperCase(Locale.ROOT);
        u.cards.put(giftId, card);
        u.events.add("gift");
        return map("code", 0, "Info", "领取成功", "cardid", card);
    }

    private int taskDone(Account u, Map<String, Object> t) {
        if (u == null) return 0;
        if (u.claimed.contains(str(t.get("id")))) return 2;
        String need = str(t.get("need"));
        boolean ok;
        switch (need) {
            case "sign": ok = today().equals(u.signedDay); break;
            case "phone": ok = !u.telnum.isEmpty(); break;
            case "realname": ok = !u.idcard.isEmpty(); break;
            default: ok = u.events.contains(need);
        }
        return ok ? 1 : 0;
    }

    private Map<String, Object> task(String id) {
        for (Map.Entry<String, Object> e : tasks.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            for (Object t : listOf(e.getValue())) if (str(((Map<String, Object>) t).get("id")).equals(id)) return (Map<String, Object>) t;
        }
        return null;
    }

    /** The games the user played (footprint.json by user id); none for a new user. */
    private List<Map<String, Object>> footprints(Account u) {
        Object l = u == null ? null : footprints.get(String.valueOf(u.id));
        return l == null ? new ArrayList<>() : (List<Map<String, Object>>) l;
    }

    private Map<String, Object> footprint(Account u, String day) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long dayMs = 86400000L;
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> fp : footprints(u)) {
            long at = now - dayMs * num(fp.get("daysAgo"));
            String d = f.format(new Date(at));
            if (day == null || day.isEmpty()) {
                if (!out.contains(d)) out.add(d);
            } else if (day.equals(d)) {
                Map<String, Object> g = game("hosts", str(fp.get("host")));
                long last = at - 60000L;
                out.add(map("firstdateline", String.valueOf(last - 60000L * num(fp.get("minutes"))), "lastdateline", String.valueOf(last),
                        "icon", g == null ? "" : g.get("gameIco"), "game", g == null ? fp.get("host") : g.get("gameName"),
                        "achievement", fp.get("achievement")));
            }
        }
        return map("code", 0, "data", out);
    }

    private Map<String, Object> draw(Account u, String userToken) {
        if (u == null || u.token.isEmpty() || !u.token.equals(userToken)) return map("errno", 2, "msg", "请先登录");
        int cost = (int) num(lottery.get("cost"));
        if (u.points < cost) return map("errno", 1, "msg", "积分不足");
        List<Object> awards = listOf(lottery.get("awards"));
        long total = 0;
        for (Object a : awards) total += num(((Map<String, Object>) a).get("probability"));
        if (total <= 0) return map("errno", 3, "msg", "暂无奖品");
        long roll = (long) (random.nextDouble() * total);
        Map<String, Object> award = null;
        for (Object a : awards) {
            award = (Map<String, Object>) a;
            roll -= num(award.get("probability"));
            if (roll < 0) break;
        }
        u.points -= cost;
        u.points += (int) num(award.get("points"));
        u.events.add("lottery");
        String card = "";
        if (Boolean.TRUE.equals(award.get("card"))) card = "LT-" + token().substring(0, 10).toUpperCase(Locale.ROOT);
        String order = "LT" + System.currentTimeMillis() + (nextId++);
        Map<String, Object> info = map("name", award.get("name"), "card", card, "description", award.get("description"));
        u.lotteryRecords.add(0, map("add_time", String.valueOf(System.currentTimeMillis() / 1000), "order_sn", order, "info", info,
                "use_type", card.isEmpty() ? "0" : "1", "number", "1", "award_from", award.get("award_from")));
        return map("errno", 0, "msg", "", "order_sn", order, "cost", cost,
                "shop_prize", map("position", award.get("position"), "award_from", award.get("award_from")),
                "prize_info", map("name", award.get("name"), "gname", str(award.get("gname")), "sname", str(award.get("sname")),
                        "description", award.get("description")));
    }

    private Map<String, Object> fileList() {
        List<Object> files = new ArrayList<>();
        for (Object page : listOf(app.get("pages"))) files.add(map(str(page), str(app.get("pageTime"))));
        return map("count", files.size(), "filePar", files);
    }

    // ---------------------------------------------------------------- sdkapi.php

    private Map<String, Object> sdkApi(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        Account u = accounts.get((int) num(p.get("user_id")));
        if (u != null && (u.token.isEmpty() || !u.token.equals(p.get("token")))) u = null;
        String mod = p.getOrDefault("mod", "");
        switch (action) {
            case "send_phone_code": {
                String tel;
                if ("res".equals(mod)) {
                    tel = p.getOrDefault("tel", "").trim();
                    if (byPhone(tel) == null) return map("code", 111, "info", "该手机号未绑定账户");
                } else if ("bin".equals(mod)) {
                    if (u == null) return map("code", 1, "info", "请先登录");
                    tel = p.getOrDefault("tel", "").trim();
                    if (byPhone(tel) != null) return map("code", 2, "info", "该手机号已绑定其他账户");
                    u.pendingTel = tel;
                } else {
                    if (u == null) return map("code", 1, "info", "请先登录");
                    if (u.telnum.isEmpty()) return map("code", 111, "info", "未绑定手机");
                    tel = u.telnum;
                }
                Map<String, Object> r = sendSms(tel);
                return map("code", num(r.get("code")) == 3 ? 0 : 3, "info", r.get("msg"));
            }
            case "verify_phone_code": {
                if ("res".equals(mod)) {
                    String tel = p.getOrDefault("tel", "").trim();
                    Account a = byPhone(tel);
                    if (a == null) return map("code", 111, "info", "该手机号未绑定账户");
                    if (!checkSms(tel, p.get("code"))) return map("code", 2, "info", "验证码错误");
                    if (p.getOrDefault("pass", "").length() < 6) return map("code", 3, "info", "密码长度6~20个字符");
                    a.pass = md5(p.get("pass"));
                    return map("code", 0, "info", "密码重置成功");
                }
                if (u == null) return map("code", 1, "info", "请先登录");
                String tel = "bin".equals(mod) ? u.pendingTel : u.telnum;
                if (tel.isEmpty() || !checkSms(tel, p.get("code"))) return map("code", 2, "info", "验证码错误");
                if ("bin".equals(mod)) {
                    u.telnum = tel;
                    u.pendingTel = "";
                    return map("code", 0, "info", "绑定成功");
                }
                u.telnum = "";
                return map("code", 0, "info", "解绑成功");
            }
            case "reset_pwd_idcard": {
                Account a = byName(p.getOrDefault("account", ""));
                if (a == null) return map("code", 1, "msg", "用户不存在");
                if (a.idcard.isEmpty() || !a.idcard.equalsIgnoreCase(p.get("id_num")) || !a.realname.equals(p.get("real_name"))) {
                    return map("code", 2, "msg", "实名信息不符");
                }
                if (p.getOrDefault("pass", "").length() < 6) return map("code", 3, "msg", "密码长度6~20个字符");
                a.pass = md5(p.get("pass"));
                return map("code", 0, "msg", "密码重置成功");
            }
            case "get_user_info":
                if (u == null) return map("code", 1, "msg", "请先登录");
                return map("code", 0, "account", u.user, "realname", u.realname, "vipLevel", u.vipLevel, "userid", String.valueOf(u.id),
                        "nick", u.nick, "balance", u.balance, "point", String.valueOf(u.points),
                        "photo", u.photo.isEmpty() ? "http://uc.gamebox.example/avatar.php?uid=" + u.id : u.photo);
            case "get_sign_info":
                return map("code", u == null ? 1 : 0, "signed", u != null && today().equals(u.signedDay) ? 1 : 0);
            case "set_sign":
                if (u == null) return map("code", 1, "msg", "请先登录");
                if (today().equals(u.signedDay)) return map("code", 2, "msg", "今天已签到");
                u.signedDay = today();
                u.points += 5;
                return map("code", 0, "msg", "签到成功");
            case "change_nick": {
                if (u == null) return map("code", 1, "msg", "请先登录");
                String nick = p.getOrDefault("nick", "").trim();
                if (nick.isEmpty()) return map("code", 2, "msg", "昵称不能为空");
                u.nick = nick;
                u.events.add("nick");
                return map("code", 0, "msg", "修改成功");
            }
            case "upload_screenshot":
            case "upload_head_icon": {
                if (u == null) return map("code", 1, "msg", "请先登录");
                String image = IMG + "upload/" + u.id + "/" + (nextId++) + ".jpg";
                if ("upload_head_icon".equals(action)) u.photo = image;
                return map("code", 0, "image", image);
            }
            case "get_access_token": {
                if (u == null) return map("code", 1, "info", "请先登录");
                Map<String, Object> client = (Map<String, Object>) ((Map<String, Object>) app.get("uploadClients")).get(p.getOrDefault("package", ""));
                if (client == null) return map("code", 2, "info", "应用未登记");
                return map("code", 0, "client_id", client.get("client_id"), "client_secret", client.get("client_secret"), "access_token", token());
            }
            case "get_apk_download_url":
                return map("code", 0, "apk_file", str(app.get("address")));
            default:
                return err(1, "unknown action " + action);
        }
    }

    // ---------------------------------------------------------------- DT API (index.php)

    private Map<String, Object> dtApi(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "doing_list": {
                int size = (int) Math.max(1, num(p.getOrDefault("page_size", "10")));
                List<Map<String, Object>> l = new ArrayList<>(trends);
                l.sort((a, b) -> Long.compare(num(b.get("time")), num(a.get("time"))));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> t : slice(l, (int) num(p.get("page")), size)) {
                    Map<String, Object> c = new LinkedHashMap<>(t);
                    if (!"true".equals(p.get("show_comment"))) c.remove("comments");
                    Map<String, Object> g = game("hosts", str(t.get("game_host")));
                    c.put("game_name", g == null ? "" : g.get("gameName"));
                    Account a = accounts.get((int) num(t.get("user_id")));
                    if (a != null) {
                        c.put("nick", a.nick.isEmpty() ? a.user : a.nick);
                        c.put("headIcon", a.photo.isEmpty() ? "http://uc.gamebox.example/avatar.php?uid=" + a.id : a.photo);
                    }
                    out.add(c);
                }
                return map("errno", 0, "msg", "", "data", out);
            }
            case "praise": {
                Map<String, Object> t = post(p.get("target_id"));
                Account a = accounts.get((int) num(p.get("user_id")));
                if (t == null || a == null) return dtErr(1, "动态不存在或未登录");
                List<Object> praises = (List<Object>) t.get("praise_list");
                for (Object o : praises) if (str(((Map<String, Object>) o).get("user_id")).equals(String.valueOf(a.id))) return dtErr(2, "已经赞过了");
                String id = String.valueOf(nextId++);
                praises.add(map("id", id, "user_id", String.valueOf(a.id)));
                t.put("praise_num", String.valueOf(praises.size()));
                a.events.add("praise");
                notify(t, a, "赞了你的动态");
                return map("errno", 0, "msg", "", "praiseId", id);
            }
            case "praise_cancel": {
                for (Map<String, Object> t : trends) {
                    List<Object> praises = (List<Object>) t.get("praise_list");
                    for (Object o : praises) {
                        Map<String, Object> pr = (Map<String, Object>) o;
                        if (str(pr.get("id")).equals(p.get("praise_id")) && str(pr.get("user_id")).equals(p.get("user_id"))) {
                            praises.remove(o);
                            t.put("praise_num", String.valueOf(praises.size()));
                            return map("errno", 0, "msg", "");
                        }
                    }
                }
                return dtErr(1, "没有这条点赞");
            }
            case "comment": {
                Map<String, Object> t = post(p.get("target_id"));
                Account a = accounts.get((int) num(p.get("user_id")));
                String text = p.getOrDefault("comment", "").trim();
                if (a == null) return dtErr(1, "请先登录");
                if (t == null) return dtErr(2, "动态不存在");
                if (text.isEmpty()) return dtErr(3, "评论内容不能为空");
                List<Object> comments = (List<Object>) t.get("comments");
                String id = String.valueOf(nextId++);
                comments.add(map("id", id, "parent_id", p.getOrDefault("parent_id", "0"), "user_id", String.valueOf(a.id), "nick", a.nick.isEmpty() ? a.user : a.nick,
                        "comment", text, "time", String.valueOf(System.currentTimeMillis() / 1000)));
                t.put("comment_num", String.valueOf(comments.size()));
                a.events.add("comment");
                notify(t, a, "评论了你的动态：" + text);
                return map("errno", 0, "msg", "", "id", id);
            }
            case "dynamic_public": {
                Account a = accounts.get((int) num(p.get("user_id")));
                String text = p.getOrDefault("dynamic", "").trim();
                if (a == null) return dtErr(1, "请先登录");
                Object att = p.containsKey("attachment") ? safeParse(p.get("attachment")) : null;
                List<Object> attachments = att instanceof List ? (List<Object>) att : new ArrayList<>();
                if (text.isEmpty() && attachments.isEmpty()) return dtErr(3, "内容不能为空");
                StringBuilder image = new StringBuilder();
                for (Object o : attachments) {
                    Map<String, Object> m = (Map<String, Object>) o;
                    if (!m.containsKey("thumbnails")) m.put("thumbnails", str(m.get("thum")));
                    if (image.length() > 0) image.append('#');
                    image.append(str(m.get("attach_url")));
                }
                String id = String.valueOf(nextId++);
                trends.add(map("target_id", id, "type", "1", "user_id", String.valueOf(a.id), "nick", a.nick, "level", a.vipLevel,
                        "content", text, "image", image.toString(), "from_device", p.getOrDefault("from_device", ""),
                        "game_type", p.getOrDefault("game_type", ""), "game_host", p.getOrDefault("game_host", ""),
                        "attachment", attachments, "time", String.valueOf(System.currentTimeMillis() / 1000),
                        "praise_list", new ArrayList<>(), "comments", new ArrayList<>(), "praise_num", "0", "comment_num", "0"));
                a.events.add("post");
                return map("errno", 0, "msg", "", "id", id);
            }
            default:
                return dtErr(404, "unknown action " + action);
        }
    }

    private static Map<String, Object> dtErr(int errno, String msg) {
        return map("errno", errno, "msg", msg, "MessageActivity", msg);
    }

    /** A message to the post's author about what another user did with it. */
    private void notify(Map<String, Object> post, Account from, String what) {
        Account to = accounts.get((int) num(post.get("user_id")));
        if (to == null || to == from) return;
        to.messages.add(map("title", "动态消息", "content", (from.nick.isEmpty() ? from.user : from.nick) + what,
                "time", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    private Map<String, Object> post(String id) {
        for (Map<String, Object> t : trends) if (str(t.get("target_id")).equals(id)) return t;
        return null;
    }

    // ---------------------------------------------------------------- QQ / WeChat

    private Reply qqMe(Map<String, String> p) {
        String t = p.getOrDefault("access_token", "");
        String id = md5("qq" + t).substring(0, 16).toUpperCase(Locale.ROOT);
        return text("callback( " + Json.write(map("client_id", "stand-in", "openid", id, "unionid", "UID_" + id)) + " );");
    }

    private Map<String, Object> weixin(String path, Map<String, String> p) {
        if (path.endsWith("/oauth2/access_token")) {
            String code = p.getOrDefault("code", ""); // "<WeChat user>.<one-time part>" from the WeChat stand-in
            String id = md5("wx" + code.replaceAll("\\..*", "")).substring(0, 16);
            String token = token();
            wxTokens.put(token, "o" + id);
            return map("access_token", token, "expires_in", 7200, "refresh_token", token(), "openid", "o" + id,
                    "scope", "snsapi_userinfo", "unionid", "u" + id);
        }
        if (path.endsWith("/auth")) {
            String openid = wxTokens.get(p.getOrDefault("access_token", ""));
            if (openid == null) return map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            if (!openid.equals(p.get("openid"))) return map("errcode", 40003, "errmsg", "invalid openid");
            return map("errcode", 0, "errmsg", "ok");
        }
        return map("errcode", 40001, "errmsg", "unknown request");
    }

    // ---------------------------------------------------------------- files

    private Reply png(String path) {
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(solid(new Color(rgb), 64, 64), "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Reply r = new Reply("image/png", out.toByteArray());
        r.headers.put("Last-Modified", httpDate(num(app.get("advImgTime")) * 1000));
        return r;
    }

    private static BufferedImage solid(Color c, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    /** A 64x48 animated GIF of two solid frames, red then blue, 100 ms each. */
    private Reply gif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (javax.imageio.stream.ImageOutputStream ios = javax.imageio.ImageIO.createImageOutputStream(out)) {
            javax.imageio.ImageWriter w = javax.imageio.ImageIO.getImageWritersByFormatName("gif").next();
            w.setOutput(ios);
            w.prepareWriteSequence(null);
            for (Color c : new Color[] {Color.RED, Color.BLUE}) {
                BufferedImage img = solid(c, 64, 48);
                javax.imageio.metadata.IIOMetadata meta = w.getDefaultImageMetadata(new javax.imageio.ImageTypeSpecifier(img), null);
                javax.imageio.metadata.IIOMetadataNode root = new javax.imageio.metadata.IIOMetadataNode("javax_imageio_gif_image_1.0");
                javax.imageio.metadata.IIOMetadataNode gce = new javax.imageio.metadata.IIOMetadataNode("GraphicControlExtension");
                gce.setAttribute("disposalMethod", "none");
                gce.setAttribute("userInputFlag", "FALSE");
                gce.setAttribute("transparentColorFlag", "FALSE");
                gce.setAttribute("delayTime", "10");
                gce.setAttribute("transparentColorIndex", "0");
                root.appendChild(gce);
                meta.mergeTree("javax_imageio_gif_image_1.0", root);
                w.writeToSequence(new javax.imageio.IIOImage(img, null, meta), null);
            }
            w.endWriteSequence();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply("image/gif", out.toByteArray());
    }

    /**
     * A download with Range support (200, 206, 416): the game's small APK that the build makes from games.json
     * (target/stub-apks/HOSTS.apk, carrying its packName and gameVer), else a stand-in body of 64 KiB.
     */
    private Reply download(String path, String range) {
        File apk = new File("target/stub-apks", path.substring(path.lastIndexOf('/') + 1));
        byte[] all = new byte[64 * 1024];
        byte[] seed = ("stand-in download " + path + "\n").getBytes(StandardCharsets.UTF_8);
        for (int k = 0; k < all.length; k++) all[k] = seed[k % seed.length];
        try {
            if (apk.isFile()) all = Files.readAllBytes(apk.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Reply r = new Reply("application/vnd.android.package-archive", all);
        r.headers.put("Accept-Ranges", "bytes");
        r.headers.put("Last-Modified", httpDate(num(app.get("pageTime")) * 1000));
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", 2);
            long s = se[0].isEmpty() ? 0 : Long.parseLong(se[0].trim());
            long e = se.length < 2 || se[1].trim().isEmpty() ? all.length - 1 : Math.min(all.length - 1, Long.parseLong(se[1].trim()));
            if (s >= all.length || s > e) {
                r.status = 416;
                r.body = new byte[0];
                r.headers.put("Content-Range", "bytes */" + all.length);
                return r;
            }
            byte[] part = new byte[(int) (e - s + 1)];
            System.arraycopy(all, (int) s, part, 0, part.length);
            r.status = 206;
            r.body = part;
            r.headers.put("Content-Range", "bytes " + s + "-" + e + "/" + all.length);
        }
        return r;
    }

    /** …/gamebox_h5/<name> from the app's own src/main/assets, any other page from data/pages/<host><path>. */
    private Reply html(String method, String host, String path) throws IOException {
        int h5 = path.indexOf("/gamebox_h5/");
        File f = h5 >= 0 ? new File(assets, path.substring(h5 + "/gamebox_h5/".length())) : new File(pages, host + path);
        if (!f.isFile()) return notFound(method, host, path);
        String name = f.getName();
        Reply r = new Reply(name.endsWith(".css") ? "text/css" : name.endsWith(".js") ? "application/javascript" : "text/html; charset=utf-8",
                Files.readAllBytes(f.toPath()));
        r.headers.put("Last-Modified", httpDate(num(app.get("pageTime")) * 1000));
        return r;
    }

    // ---------------------------------------------------------------- accounts and SMS

    private Account user(Map<String, String> p) {
        String id = first(p, "userid", "user_id", "userID", "uid");
        Account a = accounts.get((int) num(id));
        if (a == null) return null;
        String mystr = first(p, "mystr");
        String tok = first(p, "token", "user_token");
        if (!mystr.isEmpty() && a.pass.equalsIgnoreCase(mystr)) return a;
        if (!tok.isEmpty() && tok.equals(a.token)) return a;
        return mystr.isEmpty() && tok.isEmpty() ? a : null;
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) if (a.user.equalsIgnoreCase(name)) return a;
        return null;
    }

    private Account byPhone(String tel) {
        if (tel == null || tel.isEmpty()) return null;
        for (Account a : accounts.values()) if (tel.equals(a.telnum)) return a;
        return null;
    }

    private Account byOpenid(String kind, String openid) {
        if (kind.isEmpty() || openid.isEmpty()) return null;
        for (Account a : accounts.values()) if (openid.equals(a.openids.get(kind))) return a;
        return null;
    }

    private Account newAccount(String name, String passMd5, boolean phoneUser) {
        Account a = new Account();
        a.id = nextUserId++;
        a.user = name;
        a.pass = passMd5.toLowerCase(Locale.ROOT);
        a.phoneUser = phoneUser;
        accounts.put(a.id, a);
        return a;
    }

    private Account phoneAccount(String tel) {
        String name = tel;
        for (int k = 2; byName(name) != null; k++) name = tel + "_" + k;
        Account a = newAccount(name, md5(token()), true);
        a.telnum = tel;
        return a;
    }

    /** Sends (prints) a 6-digit code: code 3 sent, 2 wait (time = seconds left), 1 bad number. */
    private Map<String, Object> sendSms(String tel) {
        if (tel == null || !tel.matches("1\\d{10}")) return map("code", 1, "time", 0, "msg", "手机号格式错误");
        Sms s = sms.get(tel);
        long now = System.currentTimeMillis();
        if (s != null && now - s.sent < 60000) {
            long left = (60000 - (now - s.sent)) / 1000 + 1;
            return map("code", 2, "time", left, "msg", "请" + left + "秒后再试");
        }
        s = new Sms();
        s.code = String.valueOf(100000 + random.nextInt(900000));
        s.sent = now;
        sms.put(tel, s);
        System.out.println("[server] SMS to " + tel + ": code " + s.code);
        return map("code", 3, "time", 60, "msg", "验证码已发送");
    }

    /** The code last sent to tel and not yet used, as the user would read it on the phone (for tests). */
    public synchronized String smsCode(String tel) {
        Sms s = sms.get(tel);
        return s == null ? null : s.code;
    }

    private boolean checkSms(String tel, String code) {
        Sms s = sms.get(tel);
        if (s == null || code == null || !s.code.equals(code.trim()) || System.currentTimeMillis() - s.sent > 600000) return false;
        sms.remove(tel);
        return true;
    }

    private static String kind(String type) {
        String t = type.toLowerCase(Locale.ROOT);
        if (t.startsWith("qq")) return "qq";
        if (t.startsWith("wx")) return "wx";
        if (t.startsWith("wb")) return "wb";
        return "";
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> game(String key, String value) {
        if (value == null) return null;
        for (Map<String, Object> g : games) if (value.equals(str(g.get(key)))) return g;
        return null;
    }

    private Map<String, Object> giftById(String id) {
        for (Map<String, Object> g : gifts) if (str(g.get("giftID")).equals(id)) return g;
        return null;
    }

    private static <T> List<T> page(List<T> l, Map<String, String> p, int defNumber) {
        int number = (int) num(p.getOrDefault("number", String.valueOf(defNumber)));
        return slice(l, (int) num(p.get("page")), number <= 0 ? defNumber : number);
    }

    /** Page 0 and 1 are both the first page. */
    private static <T> List<T> slice(List<T> l, int page, int size) {
        int from = Math.max(0, page - 1) * size;
        if (from >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) for (String x : s.split("[|,]")) if (!x.isEmpty()) l.add(x);
        return l;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        return "";
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put(String.valueOf(kv[k]), kv[k + 1]);
        return m;
    }

    private static Map<String, Object> err(int code, String msg) {
        return map("code", code, "info", msg, "msg", msg);
    }

    private static Reply json(Object o) {
        return new Reply("application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String s) {
        return new Reply("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Object> listOf(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static Object safeParse(String s) {
        try {
            return Json.parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String httpDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void form(Map<String, String> p, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static List<Map<String, Object>> list(String text) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object o : listOf(Json.parse(text))) l.add((Map<String, Object>) o);
        return l;
    }
}
