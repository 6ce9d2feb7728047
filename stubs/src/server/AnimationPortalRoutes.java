/*
 * Stand-in for the comic/animation portal server (api.animation.example, the test host
 * api.unit.test.animation.example) that the bundled SDK com.welravia.sdk.main talks to, as a route
 * group of ReplacementServer. Answers from the data folder's animation/ files:
 *   apps.properties     app_id=secret (requests are signed with the secret, see Utils.getSig)
 *   products.tsv        productid, name, price, description, content ids (comma separated)
 *   viewhistory.tsv     uid, content_id, contenttype, setid, sortid, title, viewtime, page, playtime
 *   orders.tsv          uid, productid (written by the portal's order state; the billing stand-in
 *                       never orders, so it only changes through this file)
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class AnimationPortalRoutes implements ReplacementServer.Routes {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Tokens handed out by token.json. */
    private final Map<String, Boolean> tokens = new ConcurrentHashMap<String, Boolean>();
    /** access_token -> uid (identifier) from use_identifier.json. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

    private static AnimationPortalRoutes installed;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new AnimationPortalRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        if (!r.host.equals("api.animation.example") && !r.host.equals("api.unit.test.animation.example")) {
            return null;
        }
        File dir = new File(r.data, "animation");
        if (r.path.equals("/index.html")) {
            return page(dir, r);
        }
        if (!r.path.endsWith(".json")) {
            return null;
        }
        String appId = r.header("app_id");
        String secret = appId == null ? null : load(new File(dir, "apps.properties")).getProperty(appId);
        if (secret == null || !sig(r.params, secret).equals(r.param("sig"))) {
            return ReplacementServer.Response.text(403, "bad app or signature");
        }
        String uid = accessTokens.get(String.valueOf(r.header("access_token")));
        switch (r.path) {
        case "/v1/auth/token.json":
        case "/v1/token.json": {
            String token = newToken();
            tokens.put(token, true);
            return ReplacementServer.Response.json("{\"res_code\":\"0\",\"token\":\"" + token + "\"}");
        }
        case "/ydx/auth/use_identifier.json":
        case "/ydx/auth/accesstoken.json": {
            if (tokens.remove(String.valueOf(r.param("token"))) == null || r.param("identifier") == null) {
                return ReplacementServer.Response.text(403, "unknown token");
            }
            String access = newToken();
            String user = r.param("identifier");
            accessTokens.put(access, user);
            return ReplacementServer.Response.json("{\"access_token\":\"" + access + "\",\"timestamp\":"
                    + System.currentTimeMillis() / 1000 + ",\"uid\":\"" + esc(user) + "\",\"is_month\":"
                    + (orders(dir, user).isEmpty() ? 0 : 1) + "}");
        }
        case "/v1/products/auth.json": {
            if (uid == null) {
                return ReplacementServer.Response.text(403, "no access token");
            }
            String[] product = product(dir, r.param("content_id"));
            if (product == null) {
                product = product(dir, r.param("setid"));
            }
            if (product == null) {
                return ReplacementServer.Response.json("{\"resultcode\":\"-1\",\"extension\":\"\",\"status\":\"0\","
                        + "\"trackid\":\"" + newToken() + "\",\"products\":[]}");
            }
            boolean ordered = orders(dir, uid).contains(product[0]);
            return ReplacementServer.Response.json("{\"resultcode\":\"" + (ordered ? "0" : "-1") + "\",\"extension\":\"\","
                    + "\"status\":\"" + (ordered ? "1" : "0") + "\",\"trackid\":\"" + newToken() + "\",\"products\":[{"
                    + "\"productid\":\"" + esc(product[0]) + "\",\"productname\":\"" + esc(product[1])
                    + "\",\"productdesc\":\"" + esc(product[3]) + "\",\"prodcutdescription\":\"" + esc(product[3])
                    + "\",\"producttype\":\"1\",\"billtype\":\"1\",\"productno\":\"" + esc(product[0])
                    + "\",\"productprice\":\"" + esc(product[2]) + "\",\"paytype\":\"1\"}]}");
        }
        case "/v1/products/unsubscribe.json": {
            if (uid == null) {
                return ReplacementServer.Response.text(403, "no access token");
            }
            boolean removed = removeOrder(dir, uid, r.param("param_id"));
            return ReplacementServer.Response.json("{\"resultcode\":\"" + (removed ? "0" : "1") + "\"}");
        }
        case "/ydx/user/viewhistory.json": {
            StringBuilder data = new StringBuilder();
            long start = parseLong(r.param("starttime"));
            if (uid != null) {
                for (String[] v : rows(new File(dir, "viewhistory.tsv"))) {
                    if (v.length < 9 || !v[0].equals(uid) || parseLong(v[6]) <= start) {
                        continue;
                    }
                    if (data.length() > 0) data.append(',');
                    data.append("{\"uid\":\"").append(esc(v[0])).append("\",\"userid\":\"").append(esc(v[0]))
                            .append("\",\"content_id\":\"").append(esc(v[1])).append("\",\"contenttype\":").append(parseLong(v[2]))
                            .append(",\"setid\":\"").append(esc(v[3])).append("\",\"sortid\":\"").append(esc(v[4]))
                            .append("\",\"sortcount\":1,\"title\":\"").append(esc(v[5])).append("\",\"viewtime\":\"")
                            .append(esc(v[6])).append("\",\"createtime\":\"").append(esc(v[6])).append("\",\"page\":\"")
                            .append(esc(v[7])).append("\",\"playtime\":\"").append(esc(v[8])).append("\",\"is_free\":\"1\"}");
                }
            }
            return ReplacementServer.Response.json("{\"data\":[" + data + "]}");
        }
        default:
            return null;
        }
    }

    /** The portal's page: the products with their order, unsubscribe and play links. */
    private ReplacementServer.Response page(File dir, ReplacementServer.Request r) throws IOException {
        String base = "http://" + r.host + "/index.html";
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Comics</title></head><body>");
        String uid = r.param("uid");
        html.append("<p>").append(uid == null ? "guest" : "user " + html(uid)).append("</p><ul>");
        for (String[] p : rows(new File(dir, "products.tsv"))) {
            html.append("<li>").append(html(p[1])).append(" ").append(html(p[2]))
                    .append(" <a href=\"").append(base).append("?type=order&productid=").append(p[0]).append("\">order</a>")
                    .append(" <a href=\"").append(base).append("?type=unsubscribe&productid=").append(p[0]).append("\">unsubscribe</a>");
            if (p.length > 4) {
                for (String c : p[4].split(",")) {
                    html.append(" <a href=\"").append(base).append("?type=play_comic&contentid=").append(c).append("\">").append(c).append("</a>");
                }
            }
            html.append("</li>");
        }
        html.append("</ul></body></html>");
        return new ReplacementServer.Response(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** MD5 (lower-case hex) of the parameters but sig, sorted, "k=v" joined by '&', then the secret. */
    static String sig(Map<String, String> params, String secret) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        sorted.remove("sig");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(secret);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[] product(File dir, String id) throws IOException {
        if (id == null) return null;
        for (String[] p : rows(new File(dir, "products.tsv"))) {
            if (p[0].equals(id)) return p;
        }
        return null;
    }

    private static synchronized List<String> orders(File dir, String uid) throws IOException {
        List<String> ids = new ArrayList<String>();
        for (String[] o : rows(new File(dir, "orders.tsv"))) {
            if (o.length > 1 && o[0].equals(uid)) ids.add(o[1]);
        }
        return ids;
    }

    private static synchronized boolean removeOrder(File dir, String uid, String productId) throws IOException {
        File f = new File(dir, "orders.tsv");
        List<String> kept = new ArrayList<String>();
        boolean removed = false;
        for (String[] o : rows(f)) {
            if (o.length > 1 && o[0].equals(uid) && o[1].equals(productId)) {
                removed = true;
            } else {
                kept.add(String.join("\t", o));
            }
        }
        if (removed) Files.write(f.toPath(), kept, StandardCharsets.UTF_8);
        return removed;
    }

    private static List<String[]> rows(File f) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        if (!f.exists()) return rows;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
        }
        return rows;
    }

    private static Properties load(File f) throws IOException {
        Properties p = new Properties();
        if (f.exists()) {
            try (java.io.Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                p.load(in);
            }
        }
        return p;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String newToken() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '<') sb.append("\\u003c");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
