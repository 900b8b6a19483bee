// Stand-in of the app's server for tests; start: java -cp <classes> com.peltemex.stub.server.StubServer [port, 0 = free] [seed file, default stubs/server/seed.txt]
package com.peltemex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers the app's protocol: /api/<action> (the url of each entry in R.raw.travel_http_config) with the XML envelope
 * <res><hd><code/><desc/><pid/></hd><bd>...</bd></res>, /hbgj/pay|order|api?pid=N for the pay API (action "payN"), /img/<name>.png,
 * /files/<id> (uploaded files), /h5/<page> and the test controls /_stub/passcode?phone=, /_stub/reset, /_stub/dump?table=.
 * Every answer is computed from the Store, which starts from the seed file.
 */
public class StubServer {

    /** A handler of one action; it writes the inside of <bd> or throws Fail. */
    public interface Action {
        void run(Req r, X x);
    }

    /** A failed request: the code and desc go into <hd>. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static final Map<String, Action> ACTIONS = new HashMap<>();

    private static HttpServer server;
    private static ExecutorService executor;
    private static String seedFile;
    static Store store;

    static {
        HomeApi.register(ACTIONS);
        OrderApi.register(ACTIONS);
        AccountApi.register(ACTIONS);
        SocialApi.register(ACTIONS);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.txt";
        System.out.println("stub server on port " + start(port, seed));
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the state read from the seed file; returns the port. */
    public static synchronized int start(int port, String seedPath) throws IOException {
        stop();
        seedFile = seedPath;
        store = Store.load(seedPath);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return port();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Back to the state of the seed file, on the same port. */
    public static void reset() throws IOException {
        Store fresh = Store.load(seedFile);
        store = fresh;
    }

    public static int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The last passcode sent to a phone by get_phone_passcode, or null. */
    public static String passcode(String phone) {
        synchronized (store) {
            Store.Row row = store.get("passcode", phone);
            return row == null ? null : row.s("code");
        }
    }

    /** Publishes a client version as the operators would: later check_version answers offer it (force: the update is a must). */
    public static void release(String version, String info, int maxShow, boolean force) {
        synchronized (store) {
            store.get("config", "version").set("client", version).set("info", info).set("url", "/files/travel-" + version + ".apk")
                    .set("maxshow", maxShow).set("force", force ? "1" : "0");
        }
    }

    /** A copy of the rows of a table, for tests that check what the server now holds. */
    public static List<Map<String, String>> rows(String table) {
        synchronized (store) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Store.Row row : store.all(table)) {
                list.add(new LinkedHashMap<>(row));
            }
            return list;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path.substring(5)));
            } else if (path.startsWith("/files/")) {
                Store.Row file;
                synchronized (store) {
                    file = store.get("file", path.substring(7));
                }
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, file.s("type"), store.fileBytes.get(file.s("id")));
                }
            } else if (path.startsWith("/h5/")) {
                String page = path.substring(4);
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + X.esc(page) + "</title></head><body><h1>"
                        + X.esc(page) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/_stub/")) {
                send(ex, 200, "text/plain; charset=utf-8", control(path.substring(7), readParams(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                send(ex, 200, "text/xml; charset=utf-8", answer(path.substring(5), readParams(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/hbgj/")) {
                Req r = readParams(ex);
                send(ex, 200, "text/xml; charset=utf-8", answer("pay" + r.s("pid"), r).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs one action against the store and wraps its body in the envelope. */
    static String answer(String action, Req req) {
        Action a = ACTIONS.get(action);
        X x = new X();
        int code = 1;
        String desc = "ok";
        synchronized (store) {
            req.action = action;
            if (a == null) {
                code = -1;
                desc = "unknown action " + action;
            } else {
                try {
                    a.run(req, x);
                    desc = x.desc == null ? desc : x.desc;
                } catch (Fail f) {
                    code = f.code;
                    desc = f.getMessage();
                    x = new X();
                }
            }
        }
        System.err.println("stub: " + action + " " + req.p + " -> " + code + (code == 1 ? "" : " " + desc));
        if (x.document) {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + x;
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><res><hd><code>" + code + "</code><desc>" + X.esc(desc)
                + "</desc><pid>" + num(req.p.get("pid")) + "</pid></hd><bd>" + x + "</bd></res>";
    }

    private static String control(String what, Req req) throws IOException {
        synchronized (store) {
            switch (what) {
                case "passcode":
                    return String.valueOf(passcode(req.s("phone")));
                case "reset":
                    reset();
                    return "ok";
                case "dump":
                    return String.valueOf(rows(req.s("table")));
                default:
                    return "unknown";
            }
        }
    }

    private static String num(String s) {
        return s == null || !s.matches("-?\\d+") ? "0" : s;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }

    /** A small PNG whose colour follows the name, so each picture of the seed looks different. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f)));
        g.fillRect(0, 0, 160, 100);
        g.setColor(Color.WHITE);
        g.fillOval(55, 25, 50, 50);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- request parsing: query string, url-encoded form, multipart form (file parts are kept as files) ----

    private static Req readParams(HttpExchange ex) throws IOException {
        Req r = new Req();
        parseQuery(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.p);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else {
                r.body = body;
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
        return r;
    }

    private static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    String ct = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            ct = line.substring(13).trim();
                        }
                    }
                    r.files.put(name, data);
                    r.fileTypes.put(name, ct);
                    r.p.put(name, fileName);
                } else {
                    r.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf("; " + name + "=\"");
        if (i < 0) {
            return null;
        }
        int s = i + name.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: its parameters (query + form + multipart text), uploaded files by part name, and the caller. */
    public static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileTypes = new HashMap<>();
        byte[] body;
        String action;
        /** http://host:port as the app addressed this server; every URL in an answer starts with it. */
        String base;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The paging offset sent back as reservefield. */
        int page() {
            return Math.max(0, i("reservefield", 0));
        }

        /** The session of the ua, or null. */
        Store.Row session() {
            return p.get("ua") == null ? null : store.get("session", s("ua"));
        }

        /** The signed-in user, or null for guests. */
        Store.Row user() {
            Store.Row s = session();
            return s == null || s.s("user").isEmpty() ? null : store.get("user", s.s("user"));
        }

        /** The signed-in user, or -401 which sends the app to its login. */
        Store.Row needUser() {
            Store.Row u = user();
            if (u == null) {
                throw new Fail(-401, "请先登录");
            }
            return u;
        }

        String uid() {
            Store.Row u = user();
            return u == null ? "" : u.s("id");
        }

        /** Stores an uploaded part (or a Base64 text value) as a file and returns its URL path. */
        String saveFile(String key) {
            byte[] data = files.get(key);
            String type = fileTypes.get(key);
            if (data == null && !s(key).isEmpty()) {
                try {
                    data = java.util.Base64.getMimeDecoder().decode(s(key));
                    type = "image/jpeg";
                } catch (IllegalArgumentException e) {
                    return s(key);
                }
            }
            if (data == null) {
                return "";
            }
            Store.Row f = store.add("file", "type", type == null ? "application/octet-stream" : type, "name", s(key));
            store.fileBytes.put(f.s("id"), data);
            return "/files/" + f.s("id");
        }
    }
}
