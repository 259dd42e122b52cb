/*
 * Stand-in for the freight platform's server that the app talks to. It is not the real server:
 * it keeps its data in memory (seeded from stubs/server/data/*.json), answers the endpoints the
 * app's tasks call, and stores what the app sends, so that later calls return it.
 * Start alone: mvn -q test-compile exec:exec@start -Dport=8080 (see README).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** Answers one endpoint. */
    public interface Endpoint {
        JSONObject handle(Call call) throws Exception;
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Store store;
    private HttpServer http;

    public StubServer(File dataDir) {
        store = new Store(dataDir);
        UserHandler.register(this);
        SysHandler.register(this);
        EnclosureHandler.register(this);
        BaseDataHandler.register(this);
        GoodsHandler.register(this);
        WaybillHandler.register(this);
        InsuranceHandler.register(this);
        SearchGoodsHandler.register(this);
        InquirySheetHandler.register(this);
        DriverHandler.register(this);
        AuthHandler.register(this);
        WalletHandler.register(this);
        NoticeHandler.register(this);
        OilCardHandler.register(this);
    }

    /** Starts a server on the given port (0: a free one) with the seed data of stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(new File(System.getProperty("stubserver.data", "stubs/server/data")));
        s.listen(port);
        return s;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app's server setting takes (share_key_serverip). */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** A URL on this server where a file can be PUT and later read with GET. */
    public String fileUrl(String fid) {
        return getUrl() + "/files/" + fid;
    }

    public byte[] file(String fid) {
        return files.get(fid);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        byte[] answer;
        int status = 200;
        if (path.startsWith("/files/")) {
            String fid = path.substring("/files/".length());
            if ("PUT".equals(ex.getRequestMethod())) {
                files.put(fid, body);
                ex.getResponseHeaders().add("ETag", "\"" + Store.md5(body) + "\"");
                answer = new byte[0];
            } else if (files.containsKey(fid)) {
                answer = files.get(fid);
            } else {
                status = 404;
                answer = new byte[0];
            }
        } else {
            JSONObject reply;
            Endpoint e = endpoints.get(path);
            try {
                if (e == null) {
                    status = 404;
                    reply = Call.reply(404, "no such endpoint: " + path, null);
                } else {
                    String text = new String(body, StandardCharsets.UTF_8);
                    String query = ex.getRequestURI().getRawQuery();
                    if (text.trim().isEmpty() && query != null) { // a GET's parameters stand for its body
                        JSONObject params = new JSONObject();
                        for (String kv : query.split("&")) {
                            String[] p = kv.split("=", 2);
                            params.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                        }
                        text = params.toString();
                    }
                    Call call = new Call(this, path, text);
                    reply = e.handle(call);
                }
            } catch (Call.NoAccount err) {
                reply = Call.reply(102, "\u8bbe\u5907\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", null);
            } catch (Exception err) {
                err.printStackTrace();
                reply = Call.reply(500, "server error: " + err, null);
            }
            System.out.println("stubserver " + path + " <- " + new String(body, StandardCharsets.UTF_8));
            System.out.println("stubserver " + path + " -> " + reply);
            answer = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 && !args[0].isEmpty() && !args[0].startsWith("$") ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("stubserver listening on " + s.getUrl());
        Thread.currentThread().join();
    }
}
