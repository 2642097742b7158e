// Stand-in server for the app's backend: the HTTP proxy front, TLS tunnel, request reading and reply envelope.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    /** One endpoint: reads the call, works on the model, answers data (state 1), a Reply or a Raw body. */
    public interface Api {
        Object call(Call c) throws Exception;
    }

    /** A business fault: answered as HTTP 200 with this negative state and message. */
    public static class Fault extends RuntimeException {
        final int state;

        public Fault(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    public static class Reply {
        final int state;
        final String msg;
        final Object data;

        Reply(int state, String msg, Object data) {
            this.state = state;
            this.msg = msg;
            this.data = data;
        }
    }

    /** A body outside the envelope (the pay page, Face++, the water-service host). */
    public static class Raw {
        final Object body;
        final String type;

        Raw(Object body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    public static class Upload {
        public String filename, type;
        public byte[] data;
    }

    /** One request: its parameters from the query, the form or multipart parts, and its files. */
    public static class Call {
        public final Model m;
        public final String host, path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        Call(Model m, String host, String path) {
            this.m = m;
            this.host = host;
            this.path = path;
        }

        public String p(String name) {
            return params.get(name);
        }

        public String need(String name, String what) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Fault(-1, what + "不能为空");
            }
            return v.trim();
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public Model.User user() {
            Integer id = params.get("usertoken") == null ? null : m.tokens.get(params.get("usertoken"));
            if (id == null || m.user(id) == null) {
                throw new Fault(-10015, "登录已失效，请重新登录");
            }
            return m.user(id);
        }
    }

    private static StubServer instance;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private volatile Model model;
    private final Map<String, Api> routes = new HashMap<>();
    private HttpServer http;
    private int connectPort;
    private SSLContext clientSide;
    private File trust;

    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                StubServer s = new StubServer();
                s.open();
                instance = s;
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return instance;
    }

    /**
     * Puts the seed's data back and points the JVM at this server again: a test in another
     * Robolectric sandbox (another graphics mode) has its own server, which took the JVM's settings.
     */
    public static void reset() {
        synchronized (start()) {
            instance.model = Model.load();
            instance.point();
        }
    }

    public static Model state() {
        return start().model;
    }

    /** The last SMS code the server issued for this phone. */
    public static String smsCode(String phone) {
        return state().smsCodes.get(phone);
    }

    /** Logs a seeded user in as AppLogin does and gives the new token (for tests that start behind the login). */
    public static String token(String phone) {
        synchronized (start()) {
            Model m = instance.model;
            String token = java.util.UUID.randomUUID().toString().replace("-", "");
            m.tokens.put(token, m.userByPhone(phone).id);
            return token;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void open() throws Exception {
        model = Model.load();
        Accounts.register(routes);
        Orders.register(routes);
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.start();

        char[] pass = "changeit".toCharArray();
        File dir = Files.createTempDirectory("stubserver").toFile();
        File keys = new File(dir, "server.p12"), cert = new File(dir, "server.cer");
        trust = new File(dir, "trust.p12");
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=service.example", "-ext", "SAN=dns:service.example,dns:api-cn.faceplusplus.com",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
        keytool("-exportcert", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", "changeit", "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-keystore", trust.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext serverSide = SSLContext.getInstance("TLS");
        serverSide.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverSide));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool(daemon()));
        https.start();
        ServerSocket connect = new ServerSocket(0, 50, lo);
        connectPort = connect.getLocalPort();
        Thread t = new Thread(() -> tunnel(connect, https.getAddress().getPort()), "stubserver-connect");
        t.setDaemon(true);
        t.start();

        KeyStore ts = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trust)) {
            ts.load(in, pass);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        clientSide = SSLContext.getInstance("TLS");
        clientSide.init(null, tmf.getTrustManagers(), null);
        point();
        System.out.println("stub server: http proxy 127.0.0.1:" + port() + ", https proxy 127.0.0.1:" + connectPort);
    }

    private void point() {
        SSLContext.setDefault(clientSide);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSide.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(connectPort));
        System.setProperty("http.nonProxyHosts", "");
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        };
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        cmd.addAll(java.util.Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + out);
        }
    }

    /** Answers HTTPS CONNECT on a plain socket and pipes the tunnel to the TLS server. */
    private void tunnel(ServerSocket server, int httpsPort) {
        while (true) {
            try {
                Socket client = server.accept();
                new Thread(() -> {
                    try {
                        InputStream in = client.getInputStream();
                        StringBuilder head = new StringBuilder();
                        while (!head.toString().endsWith("\r\n\r\n")) {
                            int b = in.read();
                            if (b < 0) {
                                client.close();
                                return;
                            }
                            head.append((char) b);
                        }
                        OutputStream out = client.getOutputStream();
                        if (!head.toString().startsWith("CONNECT ")) {
                            out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                            client.close();
                            return;
                        }
                        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                        Socket back = new Socket("127.0.0.1", httpsPort);
                        pipe(back.getInputStream(), out, client, back);
                        pipe(in, back.getOutputStream(), client, back);
                    } catch (Exception e) {
                        close(client);
                    }
                }, "stubserver-tunnel").start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private static void pipe(InputStream in, OutputStream out, Socket a, Socket b) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) >= 0; ) {
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (Exception ignored) {
                // the other side closed
            }
            close(a);
            close(b);
        }, "stubserver-pipe");
        t.setDaemon(true);
        t.start();
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (Exception ignored) {
            // already closed
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost() : ex.getRequestHeaders().getFirst("Host");
            Api api = routes.get(path.toLowerCase());
            byte[] body = ex.getRequestBody().readAllBytes();
            Object result;
            synchronized (this) {
                Call c = new Call(model, host, path);
                form(c, ex.getRequestURI().getRawQuery());
                read(c, ex.getRequestHeaders().getFirst("Content-Type"), body);
                if (api == null) {
                    byte[] file = model.files.get(path);
                    String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                    send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, type);
                    return;
                }
                try {
                    result = api.call(c);
                } catch (Fault f) {
                    result = new Reply(f.state, f.getMessage(), null);
                }
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(ex, 200, (raw.body instanceof String ? (String) raw.body : GSON.toJson(raw.body)).getBytes(StandardCharsets.UTF_8), raw.type);
                return;
            }
            Reply r = result instanceof Reply ? (Reply) result : new Reply(1, "成功", result);
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("state", r.state);
            env.put("msg", r.msg);
            env.put("data", r.data);
            send(ex, 200, GSON.toJson(env).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 200, ("{\"state\":-1,\"msg\":" + GSON.toJson(String.valueOf(e)) + ",\"data\":null}").getBytes(StandardCharsets.UTF_8),
                        "application/json; charset=utf-8");
            } catch (Exception ignored) {
                // the client is gone
            }
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void form(Call c, String raw) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            c.params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void read(Call c, String type, byte[] body) throws Exception {
        if (type == null || body.length == 0) {
            return;
        }
        if (!type.toLowerCase().startsWith("multipart/")) {
            form(c, new String(body, StandardCharsets.UTF_8).trim());
            return;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                Upload u = new Upload();
                u.filename = filename;
                u.data = data;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        u.type = line.substring(13).trim();
                    }
                }
                c.files.put(name, u);
            } else if (name != null) {
                c.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers shared by the endpoint files ----

    static Reply reply(int state, String msg, Object data) {
        return new Reply(state, msg, data);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String date(long ms) {
        return ms == 0 ? "" : "/Date(" + ms + ")/";
    }

    /** Reads a date the app sends: yyyy-MM-dd, with or without hh:mm[:ss], or epoch ms. */
    static long parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        String t = text.trim().replace('/', '-').replace('T', ' ');
        if (t.matches("\\d{10,}")) {
            return Long.parseLong(t);
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMdd"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f);
                df.setLenient(false);
                return df.parse(t.length() > f.length() && f.length() > 10 ? t.substring(0, f.length()) : t).getTime();
            } catch (Exception ignored) {
                // try the next form
            }
        }
        throw new Fault(-1, "时间格式不正确：" + text);
    }

    static String month(long ms) {
        return new SimpleDateFormat("yyyyMM").format(new Date(ms));
    }

    static <T> List<T> page(List<T> all, int index, int size) {
        if (size <= 0) {
            return all;
        }
        int from = Math.max(index - 1, 0) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    /** Keeps an uploaded file and gives the path it is served at on any host. */
    static String store(Model m, String prefix, Upload u) {
        String name = u.filename == null || u.filename.isEmpty() ? "file" : u.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        if (!name.contains(".")) {
            name += u.type != null && u.type.contains("jpeg") ? ".jpg" : ".png";
        }
        String path = "/upload/" + prefix + "_" + (m.nextId++) + "_" + name;
        m.files.put(path, u.data);
        return path;
    }

    static Object json(String text) {
        return GSON.fromJson(text, Object.class);
    }

    static Gson gson() {
        return GSON;
    }
}
