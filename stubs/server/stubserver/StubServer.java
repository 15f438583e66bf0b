// Stand-in for the EInsurance app's backend (the real service can't be had): a small in-process HTTP
// server on the JDK's com.sun.net.httpserver that speaks the transport of req/CommonTask (POST HOST/<path>,
// body {"data": AES text}, plain JSON envelope {code, res{resultCode,resultMsg}, pageData} back) and
// answers from the in-memory state of Store. Not part of the app.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    /** The key literal of req/CommonTask (EncryptTool: AES/ECB/PKCS5Padding, Base64). */
    static final String AES_KEY = "AES_KEY_16_CHARS";
    /** Every image the server hands out: 64x64, one colour (the app scales shared icons down a few pixels). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAT0lEQVR42u3PQQkAAAgEsOtkWjsZygi+hcEKLNXzWgQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQELgutloF4sZoNBgAAAABJRU5ErkJggg==");

    interface Api {
        Reply call(Call c) throws Exception;
    }

    private static final class Route {
        final boolean login;
        final boolean raw;
        final Api api;

        Route(boolean login, boolean raw, Api api) {
            this.login = login;
            this.raw = raw;
            this.api = api;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    final Store st;
    final File uploads;
    /** Objects the COS stand-in (stubs/lib/com/tencent/cos) PUTs, by path; served back on GET. */
    private final Map<String, byte[]> objects = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        uploads = Files.createTempDirectory("stubserver-files").toFile();
        st = new Store(System.getProperty("stub.seed", "stubs/server/seed.json"), baseUrl());
        AgentApi.register(this);
        CustomerApi.register(this);
        OrderApi.register(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the stand-in on the port (0 = any free port), in this process. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub-server] listening on " + s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] files = uploads.listFiles();
        if (files != null) for (File f : files) f.delete();
        uploads.delete();
    }

    // ---- test hooks ------------------------------------------------------------------------------

    /** The last SMS / identity-check code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (st) {
            return st.lastSms.get(phone);
        }
    }

    /** Marks an order (orderNo or orderId) paid: policy and commission are created. */
    public boolean setOrderPaid(String orderNo) {
        synchronized (st) {
            return st.payOrder(orderNo);
        }
    }

    /** Makes an order for a test: a copy of a stored one (orderNo or orderId), made now, with new numbers and the given fields. */
    public String addOrder(String likeOrderNo, String... keyValues) {
        synchronized (st) {
            JSONObject o = JSON.parseObject(st.order(likeOrderNo).toJSONString());
            String n = st.next("");
            o.put("orderId", "T" + n);
            o.put("orderNo", "OT" + n);
            o.put("insuOrderNo", "INST" + n);
            o.remove("contNo");
            o.put("createDate", Store.now());
            for (int i = 0; i + 1 < keyValues.length; i += 2) o.put(keyValues[i], keyValues[i + 1]);
            st.orders.add(o);
            return o.getString("orderNo");
        }
    }

    /** Sets the withdrawal-contract signing state: 25023 in progress, 25024 signed, 25025 failed, 25026 not signed. */
    public boolean setSignState(String agentCode, String resultCode) {
        synchronized (st) {
            JSONObject a = Store.find(st.agents, "agentCode", agentCode);
            if (a != null) a.put("signState", resultCode);
            return a != null;
        }
    }

    /** What the stand-in answers the agent on path now ({resultCode, pageData}), for tests to compare a screen with. */
    public JSONObject answer(String path, String agentCode, String... params) {
        synchronized (st) {
            Call c = new Call(this, path, null);
            for (int i = 0; i + 1 < params.length; i += 2) c.p.put(params[i], params[i + 1]);
            c.agent = Store.find(st.agents, "agentCode", agentCode);
            try {
                Reply r = routes.get(path).api.call(c);
                return Store.obj("resultCode", r.resultCode, "pageData", r.pageData);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Moves a withdrawal on: 0 in progress, 1 succeeded, 2 failed, 3 arrived, 4 not arrived. */
    public boolean setWithdrawalStatus(String disposeNumber, String transStatus) {
        synchronized (st) {
            JSONObject w = Store.find(st.withdrawals, "disposeNumber", disposeNumber);
            if (w == null) return false;
            w.put("transStatus", transStatus);
            w.put("arriveTime", "3".equals(transStatus) ? Store.now() : "");
            return true;
        }
    }

    /** The feedbacks sent so far, oldest first (id, agentCode, types, content, imgUrls, createDate). */
    public List<JSONObject> feedbacks() {
        synchronized (st) {
            return new ArrayList<JSONObject>(st.feedbacks);
        }
    }

    /** Ends the agent's sessions (as the backend does when they expire): requests with them then answer 401. */
    public void endSessions(String phone) {
        synchronized (st) {
            JSONObject a = st.agentByPhone(phone);
            if (a != null) st.sessions.values().removeIf(a.getString("agentCode")::equals);
        }
    }

    /** Publishes a new app release (versionNumber, e.g. "1.0.5"); the seed's release is the installed one. */
    public void setLatestVersion(String versionNumber) {
        synchronized (st) {
            st.seed.getJSONObject("appVersion").put("versionNumber", versionNumber);
        }
    }

    // ---- routing ---------------------------------------------------------------------------------

    void on(String path, boolean login, Api api) {
        routes.put(path, new Route(login, false, api));
    }

    /** Raw-POST tasks (GetBannerTask…): no body, no headers; they read rData.hData. */
    void onRaw(String path, Api api) {
        routes.put(path, new Route(false, true, api));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Route r = routes.get(path);
            if ("PUT".equals(ex.getRequestMethod())) {
                objects.put(path, readAll(ex.getRequestBody()));
                send(ex, "text/plain", new byte[0]);
                return;
            }
            if (r == null && "GET".equals(ex.getRequestMethod())) {
                page(ex, path);
                return;
            }
            Reply rep;
            if (r == null) {
                rep = Reply.of("40404", "unknown path " + path).code("404");
            } else {
                Call c = new Call(this, path, ex.getRequestHeaders().getFirst("Authorization"));
                readParams(ex, c);
                synchronized (st) {
                    c.agent = st.agentByToken(c.token);
                    rep = r.login && c.agent == null ? Reply.of("401", "未登录或登录已失效").code("401") : r.api.call(c);
                }
            }
            for (Map.Entry<String, String> h : rep.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            send(ex, "application/json;charset=UTF-8", rep.body(r != null && r.raw).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, "application/json;charset=UTF-8",
                    Reply.of("50000", String.valueOf(e)).code("500").body(false).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private void readParams(HttpExchange ex, Call c) throws Exception {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, type, c);
        } else {
            c.p = params(new String(body, StandardCharsets.UTF_8));
        }
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            String[] p = kv.split("=", 2);
            if (!c.p.containsKey(p[0])) c.p.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
    }

    /** {"data": AES/ECB/PKCS5 Base64} → the parameter object; a plain JSON body is taken as is. */
    static JSONObject params(String body) throws Exception {
        if (body.trim().isEmpty()) return new JSONObject();
        JSONObject o = JSON.parseObject(body);
        Object d = o.get("data");
        if (o.size() != 1 || d == null) return o;
        if (d instanceof JSONObject) return (JSONObject) d;
        String s = d.toString().trim();
        if (s.startsWith("{")) return JSON.parseObject(s);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return JSON.parseObject(new String(cipher.doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8));
    }

    /** multipart/form-data: text parts become parameters, file parts are stored and listed by URL. */
    private void multipart(byte[] body, String type, Call c) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int hdrEnd = indexOf(body, crlf2, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            String name = attr(headers, "(?<![a-z])name"), file = attr(headers, "filename");
            int from = hdrEnd + 4, len = Math.max(0, next - 2 - from);
            if (name != null && file == null) {
                c.p.put(name, new String(body, from, len, StandardCharsets.UTF_8));
            } else if (name != null) {
                String stored = st.next("F") + "_" + file.replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(uploads, stored).toPath(), java.util.Arrays.copyOfRange(body, from, from + len));
                List<String> urls = c.files.get(name);
                if (urls == null) c.files.put(name, urls = new ArrayList<String>());
                urls.add(baseUrl() + "/files/" + stored);
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- pages the server hands out (pay / sign / upload URLs, uploaded files, images, PDFs) --------

    private void page(HttpExchange ex, String path) throws IOException {
        String q = ex.getRequestURI().getQuery();
        if (objects.containsKey(path)) {
            String t = URLConnection.guessContentTypeFromName(path);
            send(ex, t == null ? "application/octet-stream" : t, objects.get(path));
            return;
        }
        if (path.startsWith("files/")) {
            File f = new File(uploads, new File(path.substring(6)).getName());
            if (f.isFile()) {
                String t = URLConnection.guessContentTypeFromName(f.getName());
                send(ex, t == null ? "application/octet-stream" : t, Files.readAllBytes(f.toPath()));
                return;
            }
        }
        if (path.startsWith("img/") || path.endsWith(".png") || path.endsWith(".jpg")) {
            send(ex, "image/png", PNG);
            return;
        }
        File apk = new File("target/resources.ap_"); // the release to update to: the package this build made (no code)
        if (path.endsWith(".apk") && apk.isFile()) {
            send(ex, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            return;
        }
        if (path.endsWith(".pdf") || path.startsWith("pdf/")) {
            send(ex, "application/pdf", pdf("EInsurance stand-in document: " + path));
            return;
        }
        String text;
        synchronized (st) {
            text = st.describePage(path, q == null ? "" : URLDecoder.decode(q, "UTF-8"));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>stand-in</title></head><body>"
                + "<h3>EInsurance stand-in page</h3><p>" + text.replace("&", "&amp;").replace("<", "&lt;")
                + "</p></body></html>";
        send(ex, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF showing the text (ASCII). */
    static byte[] pdf(String text) {
        String t = text.replaceAll("[^ -~]", "?").replace("\\", "/").replace("(", "[").replace(")", "]");
        String content = "BT /F1 12 Tf 40 780 Td (" + t + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int at = sb.length();
        sb.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- request / reply ---------------------------------------------------------------------------

    static final class Call {
        final StubServer srv;
        final Store st;
        final String path;
        final String token;
        JSONObject p = new JSONObject();
        JSONObject agent;
        final Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();

        Call(StubServer srv, String path, String token) {
            this.srv = srv;
            this.st = srv.st;
            this.path = path;
            this.token = token;
        }

        /** The parameter as a trimmed string, "" when missing. */
        String s(String key) {
            Object v = p.get(key);
            return v == null ? "" : v.toString().trim();
        }

        /** The first non-empty of several aliases. */
        String any(String... keys) {
            for (String k : keys) if (!s(k).isEmpty()) return s(k);
            return "";
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String ac() {
            return agent.getString("agentCode");
        }
    }

    static final class Reply {
        String code = "20000";
        final String resultCode;
        final String resultMsg;
        final Object pageData;
        boolean realObject;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        private Reply(String resultCode, String resultMsg, Object pageData) {
            this.resultCode = resultCode;
            this.resultMsg = resultMsg;
            this.pageData = pageData;
        }

        static Reply ok(Object pageData) {
            return new Reply(Store.OK, "成功", pageData);
        }

        static Reply of(String resultCode, String msg, Object pageData) {
            return new Reply(resultCode, msg, pageData);
        }

        static Reply of(String resultCode, String msg) {
            return new Reply(resultCode, msg, null);
        }

        Reply code(String c) {
            code = c;
            return this;
        }

        /** pageData as a real JSON object (endpoints read with getJSONObject). */
        Reply obj() {
            realObject = true;
            return this;
        }

        /**
         * code a string, res a string holding the object, pageData a string for objects (read with
         * getString) and a real array for arrays — the form both Android's and the reference org.json read.
         */
        String body(boolean raw) {
            JSONObject res = new JSONObject(true);
            res.put("resultCode", resultCode);
            res.put("resultMsg", resultMsg);
            JSONObject o = new JSONObject(true);
            o.put("code", code);
            o.put("res", res.toJSONString());
            Object pd = pageData == null ? new JSONObject() : pageData;
            if (raw) {
                o.put("rData", JSON.toJSONString(pd));
            } else {
                o.put("pageData", pd instanceof JSONArray || pd instanceof String || realObject ? pd : JSON.toJSONString(pd));
            }
            return o.toJSONString();
        }
    }
}
