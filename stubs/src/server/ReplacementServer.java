/*
 * Stand-in for the app's own servers (the *.example hosts, the CMCC store host, Baidu PCS storage):
 * one small HTTP server on this machine that routes by Host header and path and answers each request
 * the app makes from a data folder (books, chapters, users, posted comments), computed from that folder.
 * Runs and tests resolve the hosts to 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts.
 * Start: java -cp target/classes server.ReplacementServer stubs/data [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** One group of routes; answers null when the request is not its own. */
    public interface Routes {
        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method, host, path;
        public final Map<String, String> params;
        public final byte[] body;
        public final File data;
        /** Request headers by lower-case name (first value). */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        Request(String method, String host, String path, Map<String, String> params, byte[] body, File data) {
            this.method = method; this.host = host; this.path = path; this.params = params; this.body = body; this.data = data;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status; this.contentType = contentType; this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Route groups, asked in order. */
    static final List<Routes> ROUTES = new ArrayList<Routes>();

    private static HttpServer running;

    /** Starts the server once per JVM (port 80 unless given) and returns it. */
    public static synchronized HttpServer ensureStarted(File data, int port) throws IOException {
        if (running == null) {
            running = start(data, port);
        }
        return running;
    }

    public static HttpServer start(final File data, int port) throws IOException {
        // each area's route group
        CmccAccountRoutes.install();
        ParamsRoutes.install();
        UserCenterRoutes.install();
        AnimationPortalRoutes.install();
        StoreRoutes.install();
        AccountsRoutes.install();
        CommunityRoutes.install();
        TradeRoutes.install();
        ResStoreRoutes.install();
        UnicomRoutes.install();
        AppSiteRoutes.install();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, data));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    static void serve(HttpExchange exchange, File data) throws IOException {
        Response response;
        try {
            Request request = parse(exchange, data);
            response = null;
            for (Routes routes : ROUTES) {
                response = routes.handle(request);
                if (response != null) {
                    break;
                }
            }
            if (response == null) {
                response = Response.text(404, "no route for " + request.host + request.path);
            }
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    static Request parse(HttpExchange exchange, File data) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<String, String>();
        addParams(params, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addParams(params, new String(body, StandardCharsets.UTF_8));
        }
        Request request = new Request(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(), params, body, data);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        return request;
    }

    static void addParams(Map<String, String> params, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(data, port);
        TlsEndpoint.ensureStarted(data, 443);
        System.out.println("replacement server on ports " + port + " and 443, data " + data.getAbsolutePath());
    }
}
